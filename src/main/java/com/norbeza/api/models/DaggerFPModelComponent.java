/*
 * Builds FPPresetManager objects and fills their preset storage from the one FPPresetModule given
 * to the builder. Both interface methods use the same injection helper, which asks the module for
 * storage on every call.
 */
package com.norbeza.api.models;

import dagger.internal.Preconditions;

public final class DaggerFPModelComponent implements FPModelComponent {
  private final FPPresetModule fPPresetModule;

  private DaggerFPModelComponent(FPPresetModule fPPresetModuleParam) {
    this.fPPresetModule = fPPresetModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectPreset(FPPresetManager fPPresetManager) {
    injectFPPresetManager(fPPresetManager);
  }

  @Override
  public FPPresetManager presetManager() {
    // Each call creates a new manager, so callers get separate instances, each with storage from
    // its own provideStorage call.
    return injectFPPresetManager(FPPresetManager_Factory.newInstance());
  }

  private FPPresetManager injectFPPresetManager(FPPresetManager instance) {
    FPPresetManager_MembersInjector.injectPresetStorage(instance, FPPresetModule_ProvideStorageFactory.provideStorage(fPPresetModule));
    return instance;
  }

  public static final class Builder {
    private FPPresetModule fPPresetModule;

    private Builder() {
    }

    public Builder fPPresetModule(FPPresetModule fPPresetModule) {
      this.fPPresetModule = Preconditions.checkNotNull(fPPresetModule);
      return this;
    }

    public FPModelComponent build() {
      // Throws if no module was set, so build always has one.
      Preconditions.checkBuilderRequirement(fPPresetModule, FPPresetModule.class);
      return new DaggerFPModelComponent(fPPresetModule);
    }
  }
}
