/*
 * A presenter for the customize soother view that declares no members of its own; its behaviour
 * comes from BasePresenterImpl, which receives the view.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperCustomizeSootherViewPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomizeSootherView
import com.ellalin.common.ui.presenter.BasePresenterImpl

class WhisperCustomizeSootherViewPresenter(mWhisperHomeSootherView: IWhisperCustomizeSootherView):
        BasePresenterImpl(mWhisperHomeSootherView), IWhisperCustomizeSootherViewPresenter
