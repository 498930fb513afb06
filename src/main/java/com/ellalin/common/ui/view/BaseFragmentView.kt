package com.ellalin.common.ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.events.GenericErrorEvent
import com.ellalin.events.ServiceNetworkEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base of the app's fragments. It obtains the fragment's presenter when it is created, before
 * its views are, and from its start until it is destroyed it is registered on the event bus, also
 * while covered, so its subscribers get their events; while it is in front, a lost network or a
 * failed request shows the hosting screen's dialog.
 */
abstract class BaseFragmentView : Fragment(), IBaseFragmentView {

    protected lateinit var mBaseFrgPresenter: IBaseFrgPresenter

    protected abstract fun getBaseFrgPresenterImpl(): IBaseFrgPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        mBaseFrgPresenter = getBaseFrgPresenterImpl()
        super.onCreate(savedInstanceState)
    }

    /** Whether this base registered the screen on the bus (a subclass may have done it in its onCreate). */
    private var mRegisteredHere = false

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            mRegisteredHere = true
        }
    }

    override fun onDestroy() {
        if (mRegisteredHere) {
            EventBus.getDefault().unregister(this)
            mRegisteredHere = false
        }
        super.onDestroy()
    }

    override fun showProgressBar(show: Boolean) {
        (activity as? IBaseView)?.showProgressBar(show)
    }

    override fun showGenericErrorDialog() {
        (activity as? IBaseView)?.showGenericErrorDialog()
    }

    open fun setToolBarTitle(title: String) {
        (activity as? BaseFragmentListener)?.setToolBarTitle(title)
    }

    override fun makeSupportCall(callNumber: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callNumber")))
    }

    override fun openUrlWithDefaultBrowser(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** The hosting screen shows the dialog once, however many of its parts subscribe. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseFragmentNetworkEvent(event: ServiceNetworkEvent) {
        if (event.networkStatus && isResumed) {
            (activity as? BaseView)?.showOfflineNetworkDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseFragmentErrorEvent(event: GenericErrorEvent) {
        if (isResumed) showGenericErrorDialog()
    }

    /**
     * What a fragment asks of the screen that hosts it.
     */
    interface BaseFragmentListener {
        fun setToolBarTitle(title: String)
        fun setToolBarImage(imageId: Int)
        fun enableActionBtn(enabled: Boolean)
    }
}
