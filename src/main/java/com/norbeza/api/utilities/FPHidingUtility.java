/*
 * Loads the native library hidingutil when the class initializes; both methods are native.
 */
package com.norbeza.api.utilities;

public class FPHidingUtility {

    static {
        System.loadLibrary("hidingutil");
    }

    public native static String hide(String input);

    public native static String unhide(String input);

}
