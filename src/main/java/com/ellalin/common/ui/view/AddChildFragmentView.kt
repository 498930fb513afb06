package com.ellalin.common.ui.view

import android.os.Bundle
import com.ellalin.common.pojos.events.EnableChildSaveEvent
import com.ellalin.common.ui.child.ChildFragmentView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The child's profile (name and photo) in a screen of the app's own, which is told when the Save
 * button may be used and when the profile was saved.
 */
class AddChildFragmentView : ChildFragmentView() {

    interface AddChildListener {
        fun onChildProfileCreatedOrUpdated()
        fun enableActionBtn(enable: Boolean)
    }

    override fun onChildUpdated() {
        val listener = activity as? AddChildListener
        if (listener != null) listener.onChildProfileCreatedOrUpdated() else super.onChildUpdated()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnableChildSaveEvent(event: EnableChildSaveEvent) {
        (activity as? AddChildListener)?.enableActionBtn(event.enable)
    }

    companion object {
        const val MODE = "mode"

        fun instance(mode: String): AddChildFragmentView {
            val fragment = AddChildFragmentView()
            fragment.arguments = Bundle().apply { putString(MODE, mode) }
            return fragment
        }
    }
}
