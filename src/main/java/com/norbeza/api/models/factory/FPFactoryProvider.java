package com.norbeza.api.models.factory;

import android.content.Context;

/**
 * Use this class to provide the proper FP model factory class
 */
public class FPFactoryProvider {

    /**
     * Return the proper factory class
     *
     * @param context - The context
     * @return - FPAbstractModelFactory
     */
    public FPAbstractModelFactory getFactory(Context context) {
        // Each call builds a new factory, and each factory keeps its own model cache.
        return new FPModelFactory(context);
    }
}
