/*
 * Marker view contract for the Luma customize screen, with nothing beyond IBaseView.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseView

interface ILumaCustomizeView : IBaseView
