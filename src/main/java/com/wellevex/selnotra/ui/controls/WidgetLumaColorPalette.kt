/*
 * Shows up to three color-palette swatches from one layout and keeps a single selection in step
 * between each swatch's circle mark and the matching list entry's isSelected flag. Each
 * constructor runs init, which wires the swatches, loads the default palette list and draws it. A
 * click turns the swatch into a position code, updates the marks and flags through
 * setSelectedColorPalette, then reports the code to the registered listener. Callers can set the
 * selection with the same codes, or clear it with -1.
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
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem

class WidgetLumaColorPalette : LinearLayout, View.OnClickListener {
    /**
     * The list last passed to setColorPaletteVisible. updateSelection writes isSelected into
     * entries 0, 1 and 2, so the list needs at least three items before any selection is set.
     */
    private var mColorPaletteList: ArrayList<ColorPalette>? = null

    private var mColorPaletteOne: WidgetColorPalette? = null

    private var mColorPaletteTwo: WidgetColorPalette? = null

    private var mColorPaletteThree: WidgetColorPalette? = null


    /**
     * The default list loaded in init. It is the same object handed to setColorPaletteVisible, so
     * flag changes made through mColorPaletteList show up here too.
     */
    private var mColorList: ArrayList<ColorPalette>? = null

    private var mColorPalateChangeListener: ColorPalateChangeListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_three_color_palette, this) as LinearLayout
        mColorPaletteOne = view.findViewById(R.id.widgetColorPaletteOne)
        mColorPaletteTwo = view.findViewById(R.id.widgetColorPaletteTwo)
        mColorPaletteThree = view.findViewById(R.id.widgetColorPaletteThree)
        mColorList = LumaPresetGlobalItem.getDefaultColorPaletteList()
        mColorPaletteOne?.setOnClickListener(this)
        mColorPaletteTwo?.setOnClickListener(this)
        mColorPaletteThree?.setOnClickListener(this)
        // Runs at the end of init, after the click listeners are set, so the swatches and the list
        // are ready before any click or external selection call.
        setColorPaletteVisible(mColorList!!)
    }

    private fun setColorPaletteVisible(colorPalletelist: ArrayList<ColorPalette>) {
        mColorPaletteList = colorPalletelist
        // An empty list leaves every swatch as the layout inflated it.
        if (colorPalletelist.size > 0) {
            for (position in 0 until NO_OF_COLORS) {
                addColorToView(position, colorPalletelist)
            }
        }
    }


    /**
     * A swatch is drawn and made visible only when the list has an entry at that index and the
     * entry has color units. For example, a two-item list draws swatches one and two and leaves
     * three untouched. The circle mark copies the entry's isSelected flag.
     */
    private fun addColorToView(position: Int, colorPaletteList: ArrayList<ColorPalette>) {
        when (position) {
            0 -> if (colorPaletteList.size > position) {
                if (colorPaletteList[position].colorUnits.size > 0) {
                    mColorPaletteOne!!.setDefaultColors(context, colorPaletteList[position].colorUnits)
                    mColorPaletteOne!!.visibility = View.VISIBLE
                    if (colorPaletteList[position].isSelected){
                        mColorPaletteOne!!.setCircle(true)
                    }else{
                        mColorPaletteOne!!.setCircle(false)
                    }
                }
            }
            1 -> if (colorPaletteList.size > position) {
                if (colorPaletteList[position].colorUnits.size > 0) {
                    mColorPaletteTwo!!.setDefaultColors(context, colorPaletteList[position].colorUnits)
                    mColorPaletteTwo!!.visibility = View.VISIBLE
                    if (colorPaletteList[position].isSelected){
                        mColorPaletteTwo!!.setCircle(true)
                    }else{
                        mColorPaletteTwo!!.setCircle(false)
                    }
                }
            }

            2 -> if (colorPaletteList.size > position) {
                if (colorPaletteList[position].colorUnits.size > 0) {
                    mColorPaletteThree!!.setDefaultColors(context, colorPaletteList[position].colorUnits)
                    mColorPaletteThree!!.visibility = View.VISIBLE
                    if (colorPaletteList[position].isSelected){
                        mColorPaletteThree!!.setCircle(true)
                    }else{
                        mColorPaletteThree!!.setCircle(false)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Positions 0, 8 and 9 stand for the first, second and third palette
        val position = when (v.id) {
            R.id.widgetColorPaletteOne -> 0
            R.id.widgetColorPaletteTwo -> 8
            else -> 9
        }
        setSelectedColorPalette(position)
        // The listener gets the code 0, 8 or 9, not a list index. By then the marks and flags
        // already show the new selection.
        mColorPalateChangeListener?.onColorChange(position)
    }

    fun setSelectedColorPalette(position: Int) {
        // Codes other than 0, 8, 9 and -1 change nothing. For example, passing 1 leaves the
        // current selection as it was.
        when (position) {
            0 -> updateSelection(true, false, false)
            8 -> updateSelection(false, true, false)
            9 -> updateSelection(false, false, true)
            -1 -> updateSelection(false, false, false)
        }
    }

    /**
     * Sets each swatch's mark and its list flag together, so the view and the list never disagree.
     * The callers shown pass at most one true.
     */
    private fun updateSelection(paletteOneSelected: Boolean, paletteTwoSelected: Boolean, paletteThreeSelected: Boolean) {
        mColorPaletteOne!!.setCircle(paletteOneSelected)
        mColorPaletteList!![0].isSelected = paletteOneSelected
        mColorPaletteTwo!!.setCircle(paletteTwoSelected)
        mColorPaletteList!![1].isSelected = paletteTwoSelected
        mColorPaletteThree!!.setCircle(paletteThreeSelected)
        mColorPaletteList!![2].isSelected = paletteThreeSelected
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setColorPalateChangeListener(colorPalateChangeListener: ColorPalateChangeListener) {
        mColorPalateChangeListener = colorPalateChangeListener
    }

    interface ColorPalateChangeListener {
        fun onColorChange(position: Int)
    }

    companion object {
        /**
         * The number of indexes the loop in setColorPaletteVisible visits. addColorToView handles
         * only indexes 0 to 2.
         */
        const val NO_OF_COLORS = 3
    }
}
