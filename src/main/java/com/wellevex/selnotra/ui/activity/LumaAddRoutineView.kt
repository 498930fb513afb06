/*
 * Hosts LumaAddRoutineFragmentView. showView opens it to add a routine and showViewEdit also
 * passes a ROUTINE_ID to edit one, with both extras handed to the fragment. A back press first
 * asks each OnBackPressedListener fragment whether to continue. Only when none refuses does it
 * finish, notify the static mAddRoutineListener and log navigation. That listener lives in the
 * companion, so every instance shares it and it stays set until it is replaced.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.ILumaAddRoutineView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaAddRoutineFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.OnBackPressedListener
import com.wellevex.selnotra.ui.presenter.LumaAddRoutinePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class LumaAddRoutineView : BaseView(), ILumaAddRoutineView {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_fragment_view)

        // Throws if started without extras. Both companion launchers always add DEVICE_SERIAL_ID.
        val extras = intent.extras!!
        replaceFragmentView(LumaAddRoutineFragmentView.getInstance(extras), "LumaAddRoutineFragmentView", false)
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        // The presenter is not kept in a field, so this activity holds no direct reference to it.
        return LumaAddRoutinePresenterImpl(this)
    }

    override fun onBackPressed() {
        if (validateFragmentOnBackPressed()) {
            super.onBackPressed()
            // The listener is told only after the default back handling runs, and the call is
            // skipped when no listener is set.
            mAddRoutineListener?.onBackPressed()
            logNavigation("addroutinescreen", "lumacustomizescreen")
        }
    }

    // let the fragments know of the back press action. if even one of them says no then the back press should not continue,
    // otherwise runs it's normal course
    private fun validateFragmentOnBackPressed(): Boolean {
        for (fragment in supportFragmentManager.fragments) {
            // Fragments that do not implement the listener cannot block the press, and an empty
            // fragment list gives true.
            if (fragment is OnBackPressedListener && !fragment.onBackPressed()) {
                return false
            }
        }
        return true
    }

    interface LumaAddRoutineListener {
        fun onBackPressed()
    }

    companion object {
        /**
         * Holds one listener for the whole process, so a second setAddRoutineListener call
         * replaces the first.
         */
        var mAddRoutineListener: LumaAddRoutineListener? = null

        /**
         * add a routine
         */
        fun showView(context: Context, serialID: String) {
            val intent = Intent(context, LumaAddRoutineView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", serialID)
            context.startActivity(intent)
        }

        /**
         * edit a routine
         */
        fun showViewEdit(context: Context, serialID: String, routineId: String) {
            val intent = Intent(context, LumaAddRoutineView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", serialID)
            intent.putExtra("ROUTINE_ID", routineId)
            context.startActivity(intent)
        }

        fun setAddRoutineListener(addRoutineListener: LumaAddRoutineListener) {
            mAddRoutineListener = addRoutineListener
        }
    }
}
