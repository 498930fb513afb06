/*
 * Shows up to four color palettes in a row and tracks which one is selected. init inflates the
 * layout into this control, finds the four palette views, fills them from the default list in
 * BunnyPresetGlobalItem, and registers this class as their click listener. A click maps the view
 * to a position from 0 to 3. setSelectedColorPalette then redraws the selection circles, writes
 * isSelected back into the stored list, and notifies the listener. setColorPaletteVisible replaces
 * the stored list, and setSelectedColorPalette reads that list, so init must have run first.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.selnotra.widgetlib.widgets.WidgetColorPalette
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem

class WidgetBunnyColorPalette : LinearLayout, View.OnClickListener {
    private val TAG = "ColorSelector"
    // Color Change Listener
    interface ColorPalateChangeListener {
        /**
         * Receives 0 to 3 for the tapped palette, only after the circles and the list's isSelected
         * flags are already updated.
         */
        fun onColorChange(position: Int)
    }

    /**
     * Stays null until setColorPalateChangeListener is called; clicks still update the selection
     * without it.
     */
    private var mColorPalateChangeListener: ColorPalateChangeListener? = null

    /**
     * These four are filled in init and later used with !!, so the inflated layout must contain
     * all four ids.
     */
    private var mColorPaletteOne: WidgetColorPalette? = null
    private var mColorPaletteTwo: WidgetColorPalette? = null
    private var mColorPaletteThree: WidgetColorPalette? = null
    private var mColorPaletteFour: WidgetColorPalette? = null

    /**
     * Holds the default list loaded in init; mColorPaletteList holds whatever list was last shown,
     * and its ColorPalette objects are changed in place by setSelectedColorPalette.
     */
    private var mColorList: java.util.ArrayList<ColorPalette>? = null
    private var mColorPaletteList: java.util.ArrayList<ColorPalette>? = null

    companion object {
        /**
         * Caps how many list entries are shown; entries past index 3 are ignored.
         */
        const val NO_OF_COLORS = 4
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // With this as root, the layout is attached to this control and the returned view is this
        // control itself, so the cast holds.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.widget_bunny_color_palette, this) as LinearLayout

//Palette One
        mColorPaletteOne = view.findViewById(R.id.widgetColorPaletteOne)

//Palette Two
        mColorPaletteTwo = view.findViewById(R.id.widgetColorPaletteTwo)

//Palette Three
        mColorPaletteThree = view.findViewById(R.id.widgetColorPaletteThree)

//Palette Four
        mColorPaletteFour = view.findViewById(R.id.widgetColorPaletteFour)

        mColorList = BunnyPresetGlobalItem.getDefaultColorPaletteList()

        mColorPaletteOne?.setOnClickListener(this)
        mColorPaletteTwo?.setOnClickListener(this)
        mColorPaletteThree?.setOnClickListener(this)
        mColorPaletteFour?.setOnClickListener(this)

        // Fills the palettes with defaults so the control shows colors before any caller supplies
        // a list.
        setColorPaletteVisible(mColorList!!)
    }
    // Set Visiblity of Color Palette
    fun setColorPaletteVisible(colorPalletelist: java.util.ArrayList<ColorPalette>) {
        mColorPaletteList = colorPalletelist
        // With an empty list nothing is redrawn, but the empty list still becomes the stored list,
        // so later selection updates change no flags.
        if (colorPalletelist.size > 0) {
            var i = 0
            // Visits every slot; slots beyond the list size are skipped by addColorToView and keep
            // their previous colors and visibility. For example, a list of 2 leaves slots 2 and 3
            // as they were.
            while (i < NO_OF_COLORS) {
                addColorToView(i, colorPalletelist)
                i++
            }
        }
    }

    private fun addColorToView(
        position: Int,
        colorPaletteList: java.util.ArrayList<ColorPalette>
    ) {
        // Each slot takes the same steps: set colors, make the view visible, and draw the circle
        // from the entry's isSelected flag. A slot is left untouched when its entry has no color
        // units, except slot 3, which is then hidden.
        when (position) {
            0 -> if (colorPaletteList.size > position) {
                val colorPalette: ColorPalette = colorPaletteList.get(position)
                if (colorPalette.getColorUnits().size > 0) {
                    mColorPaletteOne!!.setDefaultColors(
                        getContext(),
                        colorPaletteList.get(position).getColorUnits()
                    )
                    mColorPaletteOne!!.setVisibility(View.VISIBLE)
                    if (colorPaletteList.get(position).isSelected()) {
                        mColorPaletteOne!!.setCircle(true)
                    } else {
                        mColorPaletteOne!!.setCircle(false)
                    }
                }
            }
            1 -> if (colorPaletteList.size > position) {
                val colorPalette: ColorPalette = colorPaletteList.get(position)
                if (colorPalette.getColorUnits().size > 0) {
                    mColorPaletteTwo!!.setDefaultColors(
                        getContext(),
                        colorPaletteList.get(position).getColorUnits()
                    )
                    mColorPaletteTwo!!.setVisibility(View.VISIBLE)
                    if (colorPaletteList.get(position).isSelected()) {
                        mColorPaletteTwo!!.setCircle(true)
                    } else {
                        mColorPaletteTwo!!.setCircle(false)
                    }
                }
            }
            2 -> if (colorPaletteList.size > position) {
                val colorPalette: ColorPalette = colorPaletteList.get(position)
                if (colorPalette.getColorUnits().size > 0) {
                    mColorPaletteThree!!.setDefaultColors(
                        getContext(),
                        colorPaletteList.get(position).getColorUnits()
                    )
                    mColorPaletteThree!!.setVisibility(View.VISIBLE)
                    if (colorPaletteList.get(position).isSelected()) {
                        mColorPaletteThree!!.setCircle(true)
                    } else {
                        mColorPaletteThree!!.setCircle(false)
                    }
                }
            }
            3 -> if (colorPaletteList.size > position) {
                val colorPalette: ColorPalette = colorPaletteList.get(position)
                if (colorPalette.getColorUnits().size > 0) {
                    mColorPaletteFour!!.setDefaultColors(
                        getContext(),
                        colorPaletteList.get(position).getColorUnits()
                    )
                    mColorPaletteFour!!.setVisibility(View.VISIBLE)
                    if (colorPaletteList.get(position).isSelected()) {
                        mColorPaletteFour!!.setCircle(true)
                    } else {
                        mColorPaletteFour!!.setCircle(false)
                    }
                } else {
                    //If no color available, hide palette space
                    mColorPaletteFour!!.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Only the four palette views have this listener, so any id other than the first three can
     * only be palette four.
     */
    override fun onClick(v: View) {
        var position: Int
        when (v.id) {
            R.id.widgetColorPaletteOne -> {
                position = 0
            }
            R.id.widgetColorPaletteTwo -> {
                position = 1
            }
            R.id.widgetColorPaletteThree -> {
                position = 2
            }
            else -> position = 3
        }
        // Runs before the callback so the listener already sees the new isSelected flags.
        setSelectedColorPalette(position)
        mColorPalateChangeListener?.onColorChange(position)
    }

    /**
     * set selected palette coloring. position -1 unselects all palettes
     *
     * @param position selected position
     */
    fun setSelectedColorPalette(position: Int) {
        // A position outside -1..3 leaves the circles unchanged, yet the loop below still clears
        // every flag because no index matches it.
        when (position) {
            -1 -> updateSelection(false, false, false, false)
            0 -> updateSelection(true, false, false, false)
            1 -> updateSelection(false, true, false, false)
            2 -> updateSelection(false, false, true, false)
            3 -> updateSelection(false, false, false, true)
        }
        // Relies on init having stored a list. For example, position 1 with a list of 3 sets the
        // flags to false, true, false.
        val size: Int = mColorPaletteList!!.size
        for (i in 0 until size) {
            mColorPaletteList!![i].isSelected = i == position
        }
    }

    /**
     * update selection
     */
    private fun updateSelection(
        isPaletteOneSelected: Boolean,
        isPaletteTwoSelected: Boolean,
        isPaletteThreeSelected: Boolean,
        isPaletteFourSelected: Boolean
    ) {
        // For positions 0 to 3, exactly one circle is drawn; for -1, none is.
        mColorPaletteOne!!.setCircle(isPaletteOneSelected)
        mColorPaletteTwo!!.setCircle(isPaletteTwoSelected)
        mColorPaletteThree!!.setCircle(isPaletteThreeSelected)
        mColorPaletteFour!!.setCircle(isPaletteFourSelected)
    }

    /**
     * Only one listener is held; a new one replaces the previous one.
     */
    fun setColorPalateChangeListener(colorPalateChangeListener: ColorPalateChangeListener) {
        mColorPalateChangeListener = colorPalateChangeListener
    }

}
