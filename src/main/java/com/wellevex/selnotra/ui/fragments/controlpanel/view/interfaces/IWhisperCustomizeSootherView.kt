/*
 * This marker view interface adds nothing to IBaseView; implementing it only tags a view type.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseView

interface IWhisperCustomizeSootherView:IBaseView{
}
