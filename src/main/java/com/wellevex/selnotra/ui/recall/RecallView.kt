/*
 * Shows a recall screen for one peripheral. showRecallView starts this activity with the
 * peripheral type as an intent extra, onCreate inflates the layout and passes that extra to the
 * RecallViewFragment found in it, and onStart sets the toolbar title. The fragment must already be
 * in the inflated layout when onCreate looks it up, or update is skipped.
 */
package com.wellevex.selnotra.ui.recall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.wellevex.selnotra.R
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.common.utils.LogUtil

class RecallView : BaseView() {

    companion object {
        @JvmStatic
        fun showRecallView(peripheralType: Int, context: Context?) {
            // A null context makes the call do nothing, not even log.
            context?.run {
                LogUtil.info(TAG, "LOG MENU show RecallView called")
                val intent = Intent(this, RecallView::class.java)
                intent.putExtra(PERIPHERAL_TYPE, peripheralType)
                startActivity(intent)
            }
        }

        private const val PERIPHERAL_TYPE = "PERIPHERAL_TYPE"
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        return BasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recallview)
        // A missing fragment gives null and skips update, but a fragment of another class under
        // this id fails the cast.
        val recallViewFragment = supportFragmentManager.findFragmentById(R.id.fragment) as RecallViewFragment?
        recallViewFragment?.run {
            // -1 stands in when the extra is missing; update only changes the views for its one
            // matching type.
            update(intent.getIntExtra(PERIPHERAL_TYPE, -1))
        }
    }

    override fun onStart() {
        super.onStart()
        val toolBarTitle = this.getString(R.string.recall_screen_title)
        setToolBarTitle(toolBarTitle)
    }
}
