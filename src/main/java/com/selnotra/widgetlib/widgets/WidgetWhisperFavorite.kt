/*
 * Shows a favorite-picker row made of a toggle header with an icon and a title, plus a clickable
 * layout. Tapping the layout opens a FavoriteSelectionFragment that lists the
 * whisper_favorite_options strings, with the text currently shown in mChooseFavorite preselected.
 * A non-null choice is passed to the listener set through setFavoriteSelectionListener. The widget
 * never sets mChooseFavorite's text itself, so the caller decides what it shows after a selection.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.FavoriteSelectionFragment
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView

class WidgetWhisperFavorite : ConstraintLayout {

    /**
     * Property initializers run before the constructor bodies call init, so the list is filled
     * before any click can happen.
     */
    val list: ArrayList<String>  = ArrayList(resources.getStringArray(R.array.whisper_favorite_options).toList())

    lateinit var mChooseFavorite: WidgetCustomTextView

    private lateinit var mOptionSelected: String

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout's children directly to this
        // ConstraintLayout.
        val view: View = inflater.inflate(R.layout.widget_whisper_favorite, this)

        val favHeader : WidgetToggle = view.findViewById(R.id.favorite_header)
        //Set Header Icon
        favHeader.setIcon(R.drawable.ic_controls_favorite_icon)

        //Set Header Title
        favHeader.setTitle(resources.getString(R.string.whisper_favorite_title))

        val chooseFavLayout = view.findViewById<RelativeLayout>(R.id.layout_choose_favorite)

        //Selected Favorite Location
        mChooseFavorite = view.findViewById(R.id.choose_favorite)

        chooseFavLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                 showFavoriteSelectionFragment()
            }
        })

    }

    var mFavSelectedFragment: FavoriteSelectionFragment? = null

    fun showFavoriteSelectionFragment() {
        // Taken fresh on every open, so the displayed text decides which option the dialog
        // preselects.
        mOptionSelected = mChooseFavorite.text.toString()
        val selectLabel = resources.getString(R.string.select)
        mFavSelectedFragment = FavoriteSelectionFragment.newInstance(list, selectLabel, mOptionSelected)
        mFavSelectedFragment?.setOnFavoriteSelectListener(object : FavoriteSelectionFragment.OnFavoriteSelectListener {
            override fun onFavoriteSelected(favorite: String?) {
                // Null selections are dropped, and nothing happens if no listener has been set.
                favorite?.let { mFavoriteSelectionListener?.onFavoriteSelection(it) }
            }
        })

        mFavSelectedFragment?.let {
            // Throws ClassCastException if the context is not an AppCompatActivity.
            val activity: AppCompatActivity = context as AppCompatActivity

            it.show(activity.supportFragmentManager, mFavSelectedFragment?.tag)
        }
    }

    fun hideFavoriteSelectionFragment() {
        // Only the most recently opened fragment is tracked, so dialogs opened by earlier clicks
        // are not dismissed here.
        mFavSelectedFragment?.dismiss()
    }

    private var mFavoriteSelectionListener: FavoriteSelectionListener? = null

    fun setFavoriteSelectionListener(listener: FavoriteSelectionListener) {
        mFavoriteSelectionListener = listener
    }

    interface FavoriteSelectionListener {
        fun onFavoriteSelection(favorite: String?)
    }
}
