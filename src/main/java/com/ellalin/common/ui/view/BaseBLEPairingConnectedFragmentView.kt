/*
 * Shows the connected product and waits for Next: after the layout is inflated, onViewCreated
 * fills the name and image from the subclass, and Next is passed to the hosting screen if it
 * implements ConnectionNextListener. The presenter is built on this fragment, and a further
 * connection report changes nothing on this step.
 */
package com.ellalin.common.ui.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ellalin.common.R
import com.ellalin.common.ui.presenter.BaseBLEPairingFragmentPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.norbeza.api.models.FPSmartModel

/**
 * Shows the product that has just connected, with Next to go on.
 */
abstract class BaseBLEPairingConnectedFragmentView : BaseBLEFragmentView(), IBaseBLEPairingFragmentView {

    /** The hosting screen of the pairing flow. */
    interface ConnectionNextListener {
        fun onConnectedNextClicked()
    }

    /**
     * Read once, in onViewCreated, after the layout exists.
     */
    abstract fun getDeviceDisplayName(): String

    /**
     * A null result leaves the image view without a drawable.
     */
    abstract fun getDeviceImage(): Drawable?

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter = BaseBLEPairingFragmentPresenterImpl(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pairing_connected_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.deviceName).text = getDeviceDisplayName()
        view.findViewById<ImageView>(R.id.devicePairingImg).setImageDrawable(getDeviceImage())
        // If the host does not implement ConnectionNextListener, the safe cast gives null and the
        // tap does nothing.
        view.findViewById<Button>(R.id.pairing_next).setOnClickListener {
            (activity as? ConnectionNextListener)?.onConnectedNextClicked()
        }
    }

    /** The product is already connected here. */
    override fun onProductConnected(fpModel: FPSmartModel) {
    }
}
