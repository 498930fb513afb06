package com.selnotra.widgetlib.widgets.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment

import com.selnotra.widgetlib.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing favorites by name. Instances should come from newInstance, which
 * supplies the list and the preselected name.
 */
class FavoriteSelectionFragment : BottomSheetDialogFragment() {

    private var mFavoritePicker: NumberPicker? = null
    private var mFavoritesList: ArrayList<String>? = null
    private var mOnFavoriteSelectListener: OnFavoriteSelectListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (arguments != null) {
            mFavoritesList = arguments!!.getStringArrayList(EXTRA_FAVORITE_LIST)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_picker, container, false)

        mFavoritePicker = view!!.findViewById(R.id.favorite_picker)
        // Keeps the picker's text field from taking focus, so entries can only be scrolled, not
        // typed.
        mFavoritePicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        setUpFavoriteList()
        arguments?.getString(EXTRA_BTN_LBL)?.let { view.findViewById<Button>(R.id.btn_select_favorite)?.text = it }

        view.findViewById<Button>(R.id.btn_select_favorite)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val selectedFavIndex = mFavoritePicker?.value
                // The picker value is used directly as a list index. With no list or an empty
                // one, nothing is reported, but the sheet still closes.
                val selectedFavorite = selectedFavIndex?.let { mFavoritesList?.getOrNull(it) }
                if (selectedFavorite != null) {
                    mOnFavoriteSelectListener?.onFavoriteSelected(selectedFavorite)
                }
                dismiss()
            }

        })

        return view
    }


    private fun setUpFavoriteList() {
        mFavoritePicker?.minValue = 0
        // Indices 0..size-1 map one to one onto list entries; for three favorites the range is
        // 0..2. The list must be in the arguments, or this throws.
        if (mFavoritesList!!.isEmpty()) return
        mFavoritePicker?.maxValue = mFavoritesList!!.size - 1
        mFavoritePicker?.wrapSelectorWheel = false
        mFavoritePicker?.displayedValues = mFavoritesList?.toTypedArray()
        // The entry is preselected only if the list contains it; otherwise the picker stays at
        // index 0.
        if (mFavoritesList!!.contains(mSelected)) mFavoritePicker?.value =
            mFavoritesList?.indexOf(mSelected)!!
    }

    fun setOnFavoriteSelectListener(listener: OnFavoriteSelectListener) {
        mOnFavoriteSelectListener = listener
    }

    companion object {
        /**
         * Shared by every instance; each newInstance call overwrites it, so the latest call
         * decides the preselection. A sheet the system recreates after a process restart finds
         * it null and preselects nothing.
         */
        var mSelected: String? = null

        val EXTRA_FAVORITE_LIST = "extra_favorite_list"
        val EXTRA_BTN_LBL = "extra_btn_lbl"
        fun newInstance(
            favoriteList : ArrayList<String>,
            buttonLabel: String,
            selected: String

        ): FavoriteSelectionFragment {
            val fragment = FavoriteSelectionFragment()
            mSelected = selected

            val args = Bundle()
            args.putStringArrayList(EXTRA_FAVORITE_LIST, favoriteList)
            args.putString(EXTRA_BTN_LBL, buttonLabel)
            fragment.arguments = args
            return fragment
        }
    }

    interface OnFavoriteSelectListener {
        fun onFavoriteSelected(addFavorite: String? )
    }
}
