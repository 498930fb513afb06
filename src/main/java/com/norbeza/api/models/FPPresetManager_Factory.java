/*
 * Supplies FPPresetManager objects, setting each one's storage from a held Provider of
 * FPPresetStorage.
 */
package com.norbeza.api.models;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FPPresetManager_Factory implements Factory<FPPresetManager> {
  private final Provider<FPPresetStorage> presetStorageProvider;

  public FPPresetManager_Factory(Provider<FPPresetStorage> presetStorageProvider) {
    this.presetStorageProvider = presetStorageProvider;
  }

  @Override
  public FPPresetManager get() {
	// The provider is asked once per get, so managers share storage only if it returns the same
	// object.
	FPPresetManager instance = new FPPresetManager();
    FPPresetManager_MembersInjector.injectPresetStorage(instance, presetStorageProvider.get());
    return instance;
  }

  public static FPPresetManager_Factory create(Provider<FPPresetStorage> presetStorageProvider) {
    return new FPPresetManager_Factory(presetStorageProvider);
  }

  /**
   * Returns a manager whose storage is not yet set.
   */
  public static FPPresetManager newInstance() {
    return new FPPresetManager();
  }
}
