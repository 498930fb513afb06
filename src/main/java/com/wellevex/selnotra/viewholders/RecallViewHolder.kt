/*
 * Shows a card for a recalled product, one whose support has ended, or both, without any
 * presenter. Each bind works out whether the product's support has ended from its peripheral type.
 * That single flag decides whether the connection row shows, which label text appears, what a tap
 * on the card does, and what the remove callback is told. All other actions go to the adapter's
 * click listener or to the recall screen.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.recall.RecallView
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.Utils

class RecallViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var view :View=view

    private val productName: TextView = view.findViewById(R.id.productName)
    private val productImage: ImageView = view.findViewById(R.id.productImage)
    private val removeProduct: TextView? = view.findViewById(R.id.removeProduct)
    private val recallLayout: RelativeLayout? = view.findViewById(R.id.recallLayout)
    private val productOutLabel: WidgetCustomTextView = view.findViewById(R.id.product_out_of_range)
    /**
     * Captured once at construction, before any bind can change it, so a recycled holder can
     * restore the layout's own text for products that are still supported.
     */
    private val productOutLabelDefaultText: CharSequence? = productOutLabel.text
    private var connectionState: LinearLayout = view.findViewById(R.id.connectionStateLay)


    fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // A null peripheral type counts as still supported.
        val isEOLProduct = homeDevice.deviceParent.peripheralType?.let { EOLUtils.isProductSupportEnded(it) } ?: false

        // A null peripheral type stays null through this nullable cast.
        productImage.setImageResource(Utils.getImageByPeripheralType(homeDevice.deviceParent.peripheralType as FPBLEConstants.PERIPHERAL_TYPE?))
        productName.text = homeDevice.deviceParent.device?.name
        removeProduct?.setOnClickListener {

            // The serial is null if the device is null; the end-of-life flag is passed so the
            // listener can treat the removal differently.
            productClickListener.onProductRemove(homeDevice.deviceParent.device?.serial, isEOLProduct)
        }
        // Hidden for end-of-life products and shown again for any other bind.
        connectionState.visibility = if (isEOLProduct) View.GONE else View.VISIBLE

        recallLayout?.setOnClickListener {
            // Support ended: the listener is told only when the peripheral type is non-null.
            // Otherwise the recall details for the type are opened.
            if (isEOLProduct) {
                homeDevice.deviceParent.peripheralType?.let { it1 -> productClickListener.onAppSupportEnded(it1) }
            } else {
                navigateToRecallInformation(homeDevice.deviceParent.peripheralType)
            }
        }
        // Both branches set the text, so a recycled holder never keeps the end-of-life text from
        // an earlier product.
        productOutLabel.text = if (isEOLProduct) Utils.getString(R.string.app_support_ended) else productOutLabelDefaultText
    }


    /**
     * Does nothing for a null type; otherwise passes the type's value and the card's context to
     * the recall screen.
     */
    private fun navigateToRecallInformation(peripheralType: FPConnectPeripheralType?) {
        peripheralType?.let {
            RecallView.showRecallView(it.value,view.context)
        }
    }

}
