/*
 * Wraps FPPresetModule.provideStorage as a Factory and rejects a null result.
 */
package com.norbeza.api.models;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FPPresetModule_ProvideStorageFactory implements Factory<FPPresetStorage> {
  private final FPPresetModule module;

  public FPPresetModule_ProvideStorageFactory(FPPresetModule module) {  
    this.module = module;
  }

  @Override
  public FPPresetStorage get() {  
    return provideStorage(module);
  }

  public static FPPresetModule_ProvideStorageFactory create(FPPresetModule module) {
      return new FPPresetModule_ProvideStorageFactory(module);
  }

  public static FPPresetStorage provideStorage(FPPresetModule module) {
    // Throws with this message if the module returns null, so get and provideStorage never hand
    // back null storage.
    return Preconditions.checkNotNull(
        module.provideStorage(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
