/*
 * Binds an add-device card whose name, image and click result all come from the device's
 * peripheral type. Some default names are swapped for their add-product wording by comparing them
 * with string resources.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbeza.api.constants.FPBLEConstants
import com.wellevex.selnotra.R
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.ellalin.common.utils.Utils

class HomeAddDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var productName: TextView = itemView.findViewById(R.id.productName)
    private var detectedText: TextView = itemView.findViewById(R.id.productSetup)
    var productImage: ImageView = itemView.findViewById(R.id.productImage)

    fun bind(
        homeDevice: HomeDevice,
        productClickListener: HomeProductAdapter.ProductClickListener
    ) {
        detectedText.visibility = View.VISIBLE
        // The deluxe check runs first on its own, and the bunny and whisper checks form one chain
        // after it, so at most one of those two swaps applies.
        var defaultDeviceName = Utils.getDefaultDeviceName(homeDevice.deviceParent.peripheralType)
        if (defaultDeviceName == Utils.getString(R.string.add_product_deluxe_rnp_product_name)) {
            defaultDeviceName = Utils.getString(R.string.add_product_rnp_product_name)
        }
        if (defaultDeviceName == Utils.getString(R.string.bunny_default_device_name)) {
            defaultDeviceName = Utils.getString(R.string.add_product_bunny_product_name)
        } else if (defaultDeviceName == Utils.getString(R.string.whisper)) {
            defaultDeviceName = Utils.getString(R.string.whisper_add_product_name)
        }
        productName.text = defaultDeviceName
        // The cast throws a ClassCastException if peripheralType is not a PERIPHERAL_TYPE.
        productImage.setImageResource(
            Utils.getAddDeviceImageByPeripheralType(
                homeDevice.deviceParent.peripheralType as FPBLEConstants.PERIPHERAL_TYPE
            )
        )
        itemView.setOnClickListener {
            // The click reports only the peripheral type; the other two arguments are fixed at 0
            // and null.
            productClickListener.onProductClick(homeDevice.deviceParent.peripheralType, 0, null)
        }
    }

}
