/*
 * Bunny playlist presenter with no behavior of its own; it passes only the view, so the inherited
 * repository stays null.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ICustomPlaylistFragmentView

class BunnyCustomPlaylistFrgPresenterImpl(mCustomPlaylistFragmentView: ICustomPlaylistFragmentView) :
    CustomPlaylistFrgmtPresenterImpl(mCustomPlaylistFragmentView)
