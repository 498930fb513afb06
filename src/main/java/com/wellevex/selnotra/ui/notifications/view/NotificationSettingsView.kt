/*
 * Activity that hosts the notification settings screen: it sets the layout on create and sets the
 * toolbar title from a string resource each time it starts.
 */
package com.wellevex.selnotra.ui.notifications.view

import android.os.Bundle

import com.wellevex.selnotra.R
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class NotificationSettingsView : BaseView() {
    /**
     * Gives the base activity a presenter that wraps this activity.
     */
    override fun getBasePresenterImpl(): IBasePresenter {
        return BasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings_view)
    }

    /**
     * Because the title is set here, it is applied again each time the activity becomes visible.
     */
    override fun onStart() {
        super.onStart()
        val title = getString(R.string.notification_screen_title)
        setToolBarTitle(title)
    }
}
