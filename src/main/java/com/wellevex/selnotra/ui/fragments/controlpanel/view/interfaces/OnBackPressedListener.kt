/*
 * Declares a single back-press callback whose Boolean result goes back to whichever code
 * dispatches the press.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
