/*
 * A compound control with a save button and an optional selection text that drives a
 * favorite-saving flow. Button clicks go to a FavoriteButtonListener. Tapping the text opens a
 * FavoriteValueFragment listing two favorite names, and that fragment reports the chosen slot back
 * through OnFavoriteUpdate. setOverrideFavorite shows a confirmation dialog, and a true result in
 * OnRestClicked reports the stored slot as an override. The control acts as listener for both
 * dialogs, and callers must register a FavoriteButtonListener to receive any of these events.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.FavoriteValueFragment
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog

/**
 * Implements both dialog listener interfaces itself so it can take results from the dialogs it
 * creates and relay them to the external FavoriteButtonListener.
 */
class ControlFavoriteSave : RelativeLayout, View.OnClickListener, FavoriteValueFragment.SaveFavoriteListener,ResetAllSettingsDialog.ResetAllListener {
    private lateinit var mFavoriteButton: Button
    private var mDashboardFavorite = false
    /**
     * Count sent to the picker as extra_saved_favorite when the text is tapped. It is set by
     * setSelectedFavorite and is 0 until then.
     */
    private var mFavoriteSavedData = 0
    /**
     * Slot reported by OnRestClicked. Both setSelectedFavorite and setOverrideFavorite overwrite
     * it, and the later call wins.
     */
    private var mSelectedFavorite = 0
    private var mFavoriteButtonListener: FavoriteButtonListener? = null
    private var mSelectedTitle: String? = null
    var mFavoriteValueFragment : FavoriteValueFragment?= null
    private var mFavoriteText: TextView?= null
    /**
     * Both listener fields point at this control after init, and they are what setNetworkStatus
     * and setOverrideFavorite register on the dialogs.
     */
    private var mListener: FavoriteValueFragment.SaveFavoriteListener? = null
    private var mResetAllListener: ResetAllSettingsDialog.ResetAllListener? = null
    var mResetAllSettingsDialog: ResetAllSettingsDialog? = null

    /**
     * Callbacks to the host: save-button click, no network when the picker is requested, slot
     * chosen in the picker, and confirmed overwrite of a slot.
     */
    interface FavoriteButtonListener {
        fun onSaveFavoriteBtnClick()
        fun onNetworkFail()
        fun onFavoriteSelected(favoriteVal: Int)
        fun onFavoriteOverride(favoriteVal: Int)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Inflates first so the button and text exist before the presetValue attribute may hide the
     * button and show the text. The finally block recycles the typed array even if reading fails.
     * The one-argument constructor skips this, so its button always stays visible.
     */
    private fun init(context: Context, attrs: AttributeSet) {
        init(context)
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.ControlPresetSave, 0, 0)
        try {
            if (array.getBoolean(R.styleable.ControlPresetSave_presetValue,false)) {
                setFavoriteTxtVisibility()
            }
        } finally {
            array.recycle()
        }
    }

    private fun init(context: Context) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the returned view is this control and the lookups search its
        // children.
        val itemView = inflater.inflate(R.layout.widget_preset_button, this, true)
        mFavoriteButton = itemView.findViewById(R.id.presetButton)
        mFavoriteButton.text = resources.getString(R.string.whisper_favorite_save_title)
        mFavoriteButton.setOnClickListener(this)

        // When the layout has no widget_select_preset view, findViewById yields null and no click
        // listener is attached.
        mFavoriteText = itemView.findViewById(R.id.widget_select_preset)
        if (mFavoriteText != null) {
            mFavoriteText?.setOnClickListener(this)
        }
        mDashboardFavorite = false
        //listener
        mListener = this
        mResetAllListener = this
    }

    /**
     * Two separate when blocks dispatch on the clicked id, and each id matches only one of them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.presetButton -> {
                // mResetAllListener is also set in init, so the dialog has a listener even before
                // any button click.
                mResetAllListener = this
                mFavoriteButtonListener?.onSaveFavoriteBtnClick()
            }
        }
        when (v.id) {
            R.id.widget_select_preset -> {
                // Tapping the text opens the picker with networkStatus true and the stored saved count.
                setNetworkStatus(true, mFavoriteSavedData)
            }
        }
    }

    fun setFavoriteButtonListener(favoriteButtonListener: FavoriteButtonListener?) {
        mFavoriteButtonListener = favoriteButtonListener
    }

    fun setSelectedFavorite(selectedFavorite: Int, isHome: Boolean, favoriteCount: Int) {
        mSelectedFavorite = selectedFavorite
        mDashboardFavorite = isHome
        mFavoriteSavedData = favoriteCount
    }

    fun setSelectedDeviceTitle(deviceTitle: String) {
        mSelectedTitle = deviceTitle + " " + this.resources.getString(R.string.product_card_preset_title)
    }

    /**
     * Receives the confirmation dialog's result. Only a true result is forwarded, and a false one
     * does nothing.
     */
    override fun OnRestClicked(rest: Boolean) {
        //reset all clicked
        if(rest){
            // Forwards mSelectedFavorite, last set by setOverrideFavorite or setSelectedFavorite.
            mFavoriteButtonListener?.onFavoriteOverride(mSelectedFavorite)
        }
    }

    /**
     * Records the slot first so OnRestClicked can report it. It then builds a new dialog on each
     * call, fills it with the replace strings, colors its first button red and shows it.
     */
    fun setOverrideFavorite(favoriteVal: Int) {
        mSelectedFavorite = favoriteVal
        mResetAllSettingsDialog = ResetAllSettingsDialog(context)
        mResetAllSettingsDialog?.setDialogValues(resources.getString(R.string.whisper_favorite_replace_title),
            resources.getString(R.string.whisper_favorite_replace_msg),
            resources.getString(R.string.whisper_favorite_replace_yes_btn),
            resources.getString(R.string.save_preset_cancel_button_title)
        )
        // mResetAllListener is this control, so the dialog's result lands in OnRestClicked.
        mResetAllSettingsDialog?.setResetAllListener(mResetAllListener)
        getContext()?.let {

            mResetAllSettingsDialog?.setButton1Color(ContextCompat.getColor(it, R.color.red))
        }
        mResetAllSettingsDialog?.show()
    }

    /**
     * When true, builds a new picker each call, with two labels, a title and the saved count in
     * its arguments, and shows it. When false, only onNetworkFail is reported. favoriteSaved
     * defaults to 0.
     */
    fun setNetworkStatus(networkStatus: Boolean, favoriteSaved: Int = 0) {
        if (networkStatus) {
            mFavoriteValueFragment = FavoriteValueFragment()
            val args = Bundle()
            val favoriteList = ArrayList<String>()
            val favoriteText1 = resources.getString(R.string.whisper_favorite_1)
            favoriteList.add(favoriteText1)
            val favoriteText2=resources.getString(R.string.whisper_favorite_2)
            favoriteList.add(favoriteText2)
            args.putStringArrayList("favorite_list", favoriteList)
            args.putString("favorite_title",resources.getString(R.string.whisper_favorite_save_title))
            args.putInt("extra_saved_favorite",favoriteSaved)
            mFavoriteValueFragment?.arguments = args
            mFavoriteValueFragment?.setSaveFavoriteListener(mListener)
            mFavoriteValueFragment?.let {
                // Requires the view's context to be an AppCompatActivity, since the as cast throws
                // ClassCastException otherwise.
                val supportFragmentManager = (context as AppCompatActivity).supportFragmentManager
                it.show(supportFragmentManager, mFavoriteValueFragment?.tag)
            }
        }
        else
        {
            mFavoriteButtonListener?.onNetworkFail()
        }
    }

    /**
     * Dismisses only the most recently created picker, and does nothing if none was created.
     */
    fun hideFavoriteValFragment() {
        mFavoriteValueFragment?.dismiss()
    }

    fun hideFavoriteReplaceDialog() {
        mResetAllSettingsDialog?.dismiss()
    }


    /**
     * Picker result: passes the chosen slot index unchanged to the external listener.
     */
    override fun OnFavoriteUpdate(selectedFavorite: Int) {
        mFavoriteButtonListener?.onFavoriteSelected(selectedFavorite)
    }

    /**
     * Swaps the save button for the selection text. The !! throws if the layout lacks
     * widget_select_preset.
     */
    private fun setFavoriteTxtVisibility() {
        mFavoriteButton.visibility = View.GONE
        mFavoriteText!!.visibility = View.VISIBLE
    }

    /**
     * Only the button is toggled, and the selection text keeps its click handling.
     */
    fun enableFavoriteButton(isEnabled: Boolean){
        mFavoriteButton.isEnabled = isEnabled
    }
}
