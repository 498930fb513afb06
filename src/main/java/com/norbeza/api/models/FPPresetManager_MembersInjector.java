/*
 * Sets the preset storage field on an existing FPPresetManager. The value comes either from a held
 * Provider or from storage passed directly to the static helper.
 */
package com.norbeza.api.models;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FPPresetManager_MembersInjector implements MembersInjector<FPPresetManager> {
  private final Provider<FPPresetStorage> presetStorageProvider;

  public FPPresetManager_MembersInjector(Provider<FPPresetStorage> presetStorageProvider) {  
    this.presetStorageProvider = presetStorageProvider;
  }

  public static MembersInjector<FPPresetManager> create(Provider<FPPresetStorage> presetStorageProvider) {
      return new FPPresetManager_MembersInjector(presetStorageProvider);
  }

  @Override
  public void injectMembers(FPPresetManager instance) {  
    injectPresetStorage(instance, presetStorageProvider.get());
  }

  public static void injectPresetStorage(FPPresetManager instance, FPPresetStorage presetStorage) {
    // The field is written directly, so it must be visible in this package; a null storage is
    // stored as given.
    instance.presetStorage = presetStorage;
  }
}
