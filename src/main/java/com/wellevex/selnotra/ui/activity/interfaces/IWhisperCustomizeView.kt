/*
 * Marker view contract for the Whisper customize screen, adding nothing to IBaseBLEView.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseBLEView

interface IWhisperCustomizeView : IBaseBLEView
