/*
 * Fills a ShortcutActivity's planktonSharing field with a PlanktonSharing taken from a Dagger
 * provider. injectMembers fetches the value and passes it to the static injectPlanktonSharing,
 * which does the plain field assignment.
 */
package com.milafen.plankton.internal;

import com.milafen.plankton.sharing.PlanktonSharing;
import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ShortcutActivityMembersInjector implements MembersInjector<ShortcutActivity> {
  public final Provider<PlanktonSharing> sharingManagerProvider;

  public ShortcutActivityMembersInjector(Provider<PlanktonSharing> sharingManagerProvider) {
    this.sharingManagerProvider = sharingManagerProvider;
  }

  public static MembersInjector<ShortcutActivity> create(
      Provider<PlanktonSharing> sharingManagerProvider) {
    return new ShortcutActivityMembersInjector(sharingManagerProvider);
  }

  /**
   * Resolves the provider on each injection; whether the same PlanktonSharing is reused depends on
   * how the provider is scoped.
   */
  @Override
  public void injectMembers(ShortcutActivity instance) {
    injectPlanktonSharing(instance, sharingManagerProvider.get());
  }

  /**
   * Usable without an injector instance when the value is already at hand; it overwrites whatever
   * the field held before.
   */
  public static void injectPlanktonSharing(ShortcutActivity instance, PlanktonSharing planktonSharing) {
    instance.planktonSharing = planktonSharing;
  }
}
