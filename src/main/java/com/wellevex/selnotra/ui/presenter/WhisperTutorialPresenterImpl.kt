/*
 * Presenter for the whisper tutorial screen; it adds no behaviour of its own and relies entirely
 * on BasePresenterImpl.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.activity.interfaces.IWhisperTutorialView
import com.wellevex.selnotra.ui.presenter.interfaces.IWhisperTutorialPresenter
import com.ellalin.common.ui.presenter.BasePresenterImpl

class WhisperTutorialPresenterImpl(mWhisperTutorialView: IWhisperTutorialView) : BasePresenterImpl(mWhisperTutorialView), IWhisperTutorialPresenter
