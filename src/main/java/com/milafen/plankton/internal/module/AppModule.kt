/*
 * Dagger module that exposes the Application as the singleton Context and opens one private
 * SharedPreferences file from it for injection.
 */
package com.milafen.plankton.internal.module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class AppModule(private val application: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("Milafen", Context.MODE_PRIVATE)
    }
}
