/*
 * Declares the injection entry points of the library's singleton graph. DaggerPlanktonComponent
 * implements each of them using AppModule and NetworkModule.
 */
package com.milafen.plankton.internal.module;

import android.app.Application;

import com.milafen.plankton.Plankton;
import com.milafen.plankton.internal.PlanktonInitProvider;
import com.milafen.plankton.internal.ShortcutActivity;

import dagger.Component;

import javax.inject.Singleton;

/** Top-level Dagger component that provides all singleton dependencies. */
@Singleton
@Component(modules = {AppModule.class, NetworkModule.class})
public interface PlanktonComponent {
  void injectApplication(Application application);
  void injectPlankton(Plankton plankton);
  void injectInitProvider(PlanktonInitProvider provider);
  void injectShortcutActivity(ShortcutActivity activity);
}
