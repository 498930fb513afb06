/*
 * Marker view contract for the Whisper tutorial screen, with nothing beyond IBaseView.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseView

interface IWhisperTutorialView : IBaseView
