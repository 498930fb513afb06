/*
 * Empty presenter interface that only inherits IBasePresenter.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface IWhisperCustomizeSootherViewPresenter : IBasePresenter
