/*
 * Single callback for objects that react to a back press.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

interface BackPressListener {
    fun onBackPressed()
}
