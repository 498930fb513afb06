/*
 * Base bottom sheet that opens fully expanded at the display's height, minus the status bar unless
 * told to cover it. The height is applied in a show listener, because the sheet's container view
 * is found through the shown dialog. A state callback can also snap the sheet back whenever the
 * user starts dragging.
 */
package com.ellalin.common.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ellalin.common.R

open class FullScreenBottomSheet(val allowUserToDragDown: Boolean,
                                 val displayOverStatusBar: Boolean) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply the bottom sheet dialog theme
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ControlBottomDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Sizing waits until the dialog is shown, when the design_bottom_sheet container can be
        // found.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            setupFullHeight(bottomSheetDialog)
        }
        return dialog
    }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        // Throws if the dialog lacks the Material bottom sheet container.
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: throw NullPointerException()
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = getDisplayAreaHeight()
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        // Starting expanded skips the peek height, so the sheet opens at full size at once.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // setBottomSheetCallback keeps a single callback, so this replaces any set earlier on the
        // behavior.
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // A drag is cancelled the moment it starts by forcing the expanded state
                    // again.
                    if (!allowUserToDragDown)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

    }

    /**
     * getRealMetrics gives the full display height, including system bars. For example, with a
     * 2400 px display and a 63 px status bar, the result is 2337, or 2400 when
     * displayOverStatusBar is true.
     */
    private fun getDisplayAreaHeight(): Int {
        var statusBarHeight = 0
        val metrics = DisplayMetrics()

        (context as Activity?)?.windowManager?.defaultDisplay?.getRealMetrics(metrics)

        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The status bar height is only subtracted when the platform defines the dimen, since
        // getIdentifier returns 0 for a missing one.
        if (resourceId > 0 && !displayOverStatusBar) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        return metrics.heightPixels - statusBarHeight
    }

}
