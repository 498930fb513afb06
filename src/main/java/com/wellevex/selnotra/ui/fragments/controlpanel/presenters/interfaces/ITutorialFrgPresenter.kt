/*
 * Standalone presenter contract whose single call closes its view.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

interface ITutorialFrgPresenter {
    fun closeView()
}
