package com.norbeza.api.models;

import dagger.Component;

/**
 * Declares injection for FPPresetManager, with storage supplied by FPPresetModule.
 */
@Component(modules = FPPresetModule.class)
public
interface FPModelComponent {
    void injectPreset(FPPresetManager presetManager);

    FPPresetManager presetManager();
}
