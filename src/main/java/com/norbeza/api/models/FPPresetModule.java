/*
 * Supplies preset storage backed by shared preferences, built from the Context given at
 * construction; each call returns a new object.
 */
package com.norbeza.api.models;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class FPPresetModule {

    private final Context context;

    public FPPresetModule(Context context) {
        this.context = context;
    }

    @Provides
    FPPresetStorage provideStorage() {
        return new FPSharedPreferencesPresetStorage(context);
    }
}
