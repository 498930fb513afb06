/*
 * Adds to ICustomPlaylistFragmentView the changes-cannot-be-made dialog and the
 * routine-in-progress banner.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

interface ILumaCustomPlaylistFragmentView : ICustomPlaylistFragmentView {

    fun showChangesCannotBeMadeDialog(shouldShow: Boolean)

    fun hideChangesCannotBeMadeDialog()

    fun showRoutineInProgressBanner(shouldShow: Boolean)
}
