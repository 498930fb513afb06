/*
 * Marker view contract for the add/edit R2R screen, with nothing beyond IBaseView.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseView

interface IAddEditR2RView : IBaseView
