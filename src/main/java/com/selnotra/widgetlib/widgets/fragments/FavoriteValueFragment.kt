/*
 * Bottom sheet that shows a list of favorite names in a wheel picker and reports the chosen one to
 * a listener as a 1-based number. onCreateView reads the list, title and saved number from the
 * arguments, then calls setFavoritePicker to fill the wheel and preselect an entry. Clicking the
 * select button turns the wheel index into that number, passes it to the listener set through
 * setSaveFavoriteListener and closes the sheet.
 */
package com.selnotra.widgetlib.widgets.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FavoriteValueFragment : BottomSheetDialogFragment(), View.OnClickListener {
    lateinit var mFragmentTitle: WidgetCustomTextView
    private var mFavoritePicker: NumberPicker? = null
    private var mFavList: ArrayList<String>? = null
    private var mSaveFavoriteListener: SaveFavoriteListener? = null
    private var mSavedFavorite: Int = 0
    private var mHomeCalled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ControlBottomDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val view = inflater.inflate(R.layout.fragment_favorite_picker, container, false)

        val button = view.findViewById<WidgetCustomButton>(R.id.btn_select_favorite)
        button.setOnClickListener(this)
        mFragmentTitle = view.findViewById(R.id.favorite_sheet_title);
        mFavoritePicker = view.findViewById(R.id.favorite_picker)
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel can be scrolled but not typed into.
        mFavoritePicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        mFavoritePicker?.setOnClickListener(View.OnClickListener { })
        mFavList = arguments?.getStringArrayList(FAVORITE_LIST)
        val title = arguments?.getString(FAVORITE_TITLE)
        // The arguments must be set before the view is created, or this throws; a missing saved
        // number reads as 0.
        mSavedFavorite = arguments!!.getInt(FAVORITE_SAVED_EXTRA, 0)
        mFragmentTitle.setText(title)
        setFavoritePicker()
        return view
    }

    private fun setFavoritePicker() {
        mFavoritePicker?.minValue = 0
        // A null list leaves a single slot at index 0.
        mFavoritePicker?.maxValue = mFavList?.size?.minus(1) ?: 0
        mFavoritePicker?.wrapSelectorWheel = false
        mFavoritePicker?.displayedValues = mFavList?.toTypedArray()
        // 0 means no favorite was saved, so the picker keeps its current value
        if (mSavedFavorite != 0) {
            // For example, a saved 1 selects index 1, the second name, and a saved 2 or any other
            // non-zero number selects index 0.
            if (mSavedFavorite == FAVORITE_ONE) {
                mFavoritePicker?.value = FAVORITE_ONE
            } else {
                mFavoritePicker?.value = 0
            }
        }

    }

    fun setSaveFavoriteListener(saveFavoriteListener: SaveFavoriteListener?) {
        mSaveFavoriteListener = saveFavoriteListener
    }


    interface SaveFavoriteListener {
        fun OnFavoriteUpdate(selectedFavorite: Int)

    }

    override fun onClick(v: View) {

        if (mSaveFavoriteListener != null) {
            // The wheel index is shifted to 1-based, so the first name reports 1, and with no
            // picker 0 is reported. The value is stored in a companion field that every instance
            // shares.
            sCurrentFavorite = mFavoritePicker?.value?.plus(1) ?: 0
            mSaveFavoriteListener?.OnFavoriteUpdate(sCurrentFavorite)
        }

        // The sheet closes whether or not a listener was set.
        dismiss()
    }


    companion object {
        const val FAVORITE_LIST = "favorite_list"
        const val FAVORITE_TITLE = "favorite_title"
        private const val FAVORITE_ONE = 1
        private const val FAVORITE_TWO = 2
        const val FAVORITE_SAVED_EXTRA = "extra_saved_favorite"
        private var sCurrentFavorite: Int = 0

    }
}
