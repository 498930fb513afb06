/*
 * Forces the ViewPager to an exact height worked out from screen metrics, ignoring both the
 * incoming height spec and the sizes of its pages. On API 24 and above, screens at least
 * MIN_WIDTH_DP wide whose current density is no higher than the device's stable density get a
 * fixed 451 dp. Below API 24, screens at least MIN_WIDTH_DP wide and MIN_HEIGHT_DP tall get the
 * fixed height. Every other screen gets 70% of the screen height in pixels.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.selnotra.widgetlib.widgets.utils.LogUtil

class WidgetWrapContentViewPager : ViewPager {

    companion object {
        private const val TAG = "WidgetWrapContentViewPager"

        private const val MIN_WIDTH_DP = 360
        private const val MIN_HEIGHT_DP = 400

        private const val MIN_HEIGHT_PERCENTAGE = 0.7f
        private const val VIEWPAGER_FIXED_HEIGHT_DP = 451
    }

    /**
     * The !! throws NullPointerException if the context is null.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Screen width and height in dp. These are the values compared below with MIN_WIDTH_DP
        // and MIN_HEIGHT_DP.
        val width = resources.displayMetrics.widthPixels / resources.displayMetrics.density
        val height = resources.displayMetrics.heightPixels / resources.displayMetrics.density
        val density = resources.displayMetrics.density

        LogUtil.debug(TAG, "Screen Size: $width, height: $height, density: $density, ")

        val newHeight =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val densityDpi: Int = resources.displayMetrics.densityDpi
                    // A densityDpi above DENSITY_DEVICE_STABLE means the user enlarged the display
                    // size, so those screens fall back to the percentage height. The height check
                    // is skipped on this branch.
                    if (width >= MIN_WIDTH_DP && densityDpi <= DisplayMetrics.DENSITY_DEVICE_STABLE)
                        getPx(VIEWPAGER_FIXED_HEIGHT_DP)
                    else (resources.displayMetrics.heightPixels * MIN_HEIGHT_PERCENTAGE).toInt()
                } else if (width >= MIN_WIDTH_DP && height >= MIN_HEIGHT_DP)
                    getPx(VIEWPAGER_FIXED_HEIGHT_DP)
                else
                    (resources.displayMetrics.heightPixels * MIN_HEIGHT_PERCENTAGE).toInt()

        // Measure with the computed height as an exact size
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY))
    }

    /**
     * Converts a dp count to pixels and truncates the result, so 451 at density 2.625 gives 1183.
     */
    private fun getPx(px: Int): Int = (px * resources.displayMetrics.density).toInt()
}
