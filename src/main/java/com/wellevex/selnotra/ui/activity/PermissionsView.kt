/*
 * Shows the permissions onboarding screen from its layout and offers a single action-bar item
 * titled with the account-creation "next" string. Tapping that item looks up the fragment in
 * R.id.add_device_view_fragment and calls its onNextButtonClick through IPermissionsFragmentView.
 * Each onStart calls disableBack, and the screen uses a plain BasePresenterImpl.
 */
package com.wellevex.selnotra.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.PermissionsFragmentView
import com.wellevex.selnotra.ui.fragments.interfaces.IPermissionsFragmentView
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class PermissionsView : BaseView(), PermissionsFragmentView.PermissionFragmentListener {
    override fun getBasePresenterImpl(): IBasePresenter {
        return BasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions_view)
    }

    override fun onStart() {
        super.onStart()
        disableBack()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_one_action, menu)
        // menu!! assumes Android passes a non-null menu. The first item of the one-action menu
        // gets the "next" title.
        val item = menu!!.getItem(0)
        item.title = getString(R.string.account_creation_next)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menuItemBtn) {
            val fragment = supportFragmentManager.findFragmentById(R.id.add_device_view_fragment)
            // If the container holds no fragment, the tap is consumed without any action. If the
            // fragment does not implement IPermissionsFragmentView, the cast throws
            // ClassCastException.
            fragment?.let {
                (it as IPermissionsFragmentView).onNextButtonClick() }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * This is a mutable companion value, so every instance of the class shares it for the
         * whole process.
         */
        var state = 0
    }
}
