/*
 * Adds only an activity-finishing call to the custom playlist view contract.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

interface IWhisperCustomPlaylistFragmentView : ICustomPlaylistFragmentView {
    fun finishActivity()
}
