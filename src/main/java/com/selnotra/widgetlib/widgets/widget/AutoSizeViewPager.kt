/*
 * Makes a pager take the height of its tallest child instead of filling the height its parent
 * offers. onMeasure first measures normally. It then re-measures every child with the pager's
 * inner width and an unconstrained height. Finally it measures again with an exact height equal to
 * the largest child height found.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that sizes its height to its tallest child.
 */
class AutoSizeViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Children get the spec width minus horizontal padding, and the max with 0 keeps padding
        // wider than the spec from producing a negative size.
        val measureWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val measureWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        val width = Math.max(0, measureWidth)
        val childWidthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(width, measureWidthMode)
        var largestHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // UNSPECIFIED lets each child report its natural height. For example, children of 120
            // and 300 px leave largestHeight at 300.
            child.measure(childWidthMeasureSpec, View.MeasureSpec.UNSPECIFIED)
            val height = child.measuredHeight
            if (height > largestHeight) {
                largestHeight = height
            }
        }
        // If there are no children or every child has zero height, the original spec is kept, so
        // the pager sizes as a plain ViewPager would.
        val heightSpec =
            if (largestHeight == 0) heightMeasureSpec else View.MeasureSpec.makeMeasureSpec(
                largestHeight,
                View.MeasureSpec.EXACTLY
            )
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
