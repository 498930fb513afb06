/*
 * Shows a three-column grid of avatar drawables to pick from, with the avatar currently in use
 * read from the hosting activity's intent. Each time the view is created, a fresh list of five
 * drawable ids is handed to AvatarAdapter, together with that selection string and the default
 * EventBus. The adapter does the rest. In onStart the fragment then asks its host activity to show
 * the avatar selection title and a close icon in the toolbar.
 */
package com.ellalin.common.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellalin.common.R
import com.ellalin.common.ui.adapter.AvatarAdapter
import com.ellalin.common.ui.avatar.interfaces.IAvatarFragment
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView
import org.greenrobot.eventbus.EventBus

class AvatarFragmentView : BaseFragmentView(), IAvatarFragment {

    companion object {
        /**
         * Used only as the span count of the grid layout manager, so changing it changes how many
         * avatars sit on each row.
         */
        private var NUMBER_OF_COLUMNS = 3
        val TAG = AvatarFragmentView::class.java.simpleName
    }

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_avatar_fragment_view, container, false)
        val recycleView = view.findViewById<RecyclerView>(R.id.avatar_recycle_view)
        // This is null when the fragment has no activity or the intent lacks the extra, and it is
        // passed to the adapter unchanged.
        val selectedString = activity?.intent?.getStringExtra("EXTRA_CURRENT_AVATAR")
        recycleView.layoutManager = GridLayoutManager(activity, NUMBER_OF_COLUMNS)
        val avatarAdapter = AvatarAdapter(selectedString, getAvatarImageList(), EventBus.getDefault())
        recycleView.adapter = avatarAdapter

        return view
    }

    /**
     * List order is grid order, filled row by row: with three columns, purple, orange and pink
     * form the first row, and green and yellow the second.
     */
    private fun getAvatarImageList(): ArrayList<Int> {
        val imageList = ArrayList<Int>()
        imageList.add(R.drawable.ic_avatar_icon_purple)
        imageList.add(R.drawable.ic_avatar_icon_orange)
        imageList.add(R.drawable.ic_avatar_icon_pink)
        imageList.add(R.drawable.ic_avatar_icon_green)
        imageList.add(R.drawable.ic_avatar_icon_yellow)
        return imageList
    }

    /**
     * For the fragment to specify its customized toolbar title and icon
     */
    override fun onStart() {
        // The host activity must implement BaseFragmentListener, otherwise both casts below throw
        // ClassCastException.
        super.onStart()
        (activity as BaseFragmentListener).setToolBarTitle(getString(R.string.avatar_selection_title))
        (activity as BaseFragmentListener).setToolBarImage(R.drawable.ic_close_icon_blue)
    }

}
