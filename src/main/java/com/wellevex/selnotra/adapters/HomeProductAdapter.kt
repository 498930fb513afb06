/*
 * Drives the home screen's RecyclerView of devices. Each HomeDevice supplies a view type through
 * its deviceParent, onCreateViewHolder maps that type to a layout and holder class, and
 * onBindViewHolder hands the device and the shared ProductClickListener to the holder. Both
 * setProducts and setProductClickListener must be called before rows are bound. An empty list
 * still yields one row. The Long constants in the companion are the action codes named by
 * ActionType and passed through onProductClick.
 */
package com.wellevex.selnotra.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LongDef
import androidx.recyclerview.widget.RecyclerView

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType.*
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.viewholders.BunnyViewHolder
import com.wellevex.selnotra.viewholders.HomeAddDeviceViewHolder
import com.wellevex.selnotra.viewholders.HomeMusicPlayerViewHolder
import com.wellevex.selnotra.viewholders.LumaViewHolder
import com.wellevex.selnotra.viewholders.ProductEmptyViewHolder
import com.wellevex.selnotra.viewholders.ProductViewHolder
import com.wellevex.selnotra.viewholders.RecallViewHolder
import com.wellevex.selnotra.viewholders.SeahorseViewholder
import com.wellevex.selnotra.viewholders.SootherViewholder
import com.wellevex.selnotra.viewholders.Swing2in1ViewHolder
import com.wellevex.selnotra.viewholders.WhisperViewHolder

class HomeProductAdapter(private var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mProducts = ArrayList<HomeDevice>()
    /**
     * Set through setProductClickListener. Binding any row before it is set throws
     * UninitializedPropertyAccessException, because every bind call below passes it.
     */
    private lateinit var mProductClickListener: ProductClickListener

    /**
     * Marks a Long as one of the three companion constants. SOURCE retention means the annotation
     * is checked only at compile and lint time and is not kept in the class.
     */
    @LongDef(PAIRING, VIEW_CONTROL_PANEL, VIEW_MOG)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionType

    interface ProductClickListener {
        fun onProductClick(peripheralType: FPConnectPeripheralType?, actionType: Long, deviceSerialID: String?)
        fun onProductRemove(deviceSerialID: String?, isEOLProduct: Boolean)
        fun onProductSelect(isselected: Boolean, deviceSerialID: String?)
        fun onAppSupportEnded(peripheralType: FPConnectPeripheralType)
        fun onMogCardClick()
    }

    /**
     * Compares viewType in order, first against the two fixed card codes and then against
     * peripheral-type values; the first match wins. For example, GMN58 gets the bunny layout, and
     * any value not listed falls through to the unknown-item layout with ProductEmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        // 101: "add device" card, 103: music player card
        if (viewType == 101) {
            val view = mLayoutInflater.inflate(R.layout.list_item_add_device, parent, false)
            holder = HomeAddDeviceViewHolder(view)
        } else if (viewType == 103) {
            val view = mLayoutInflater.inflate(R.layout.list_item_mog, parent, false)
            holder = HomeMusicPlayerViewHolder(view)
        } else if (viewType == LAMP_SOOTHER.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_soother, parent, false)
            holder = SootherViewholder(view)
        } else if (viewType == SEAHORSE.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_seahorse, parent, false)
            holder = SeahorseViewholder(view)
        } else if (viewType == FLG83.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_swing2in1, parent, false)
            holder = Swing2in1ViewHolder(view)
        } else if (viewType == GMN58.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_bunny, parent, false)
            holder = BunnyViewHolder(view)
        } else if (viewType == GLD09.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_luma, parent, false)
            holder = LumaViewHolder(view)
        } else if (viewType == GHP38.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_whisper, parent, false)
            holder = WhisperViewHolder(view)
        } else if (viewType == BASSINET.value || viewType == GDD39.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_recall, parent, false)
            holder = RecallViewHolder(view)
        } else if (viewType == SWING.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_recall, parent, false)
            holder = RecallViewHolder(view)
        } else if (viewType == MOBILE_BABY.value || viewType == MOBILE_BABY_2.value || viewType == MOBILE.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_recall, parent, false)
            holder = RecallViewHolder(view)
        } else if (viewType == REVOLVE_SWING.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_recall, parent, false)
            holder = RecallViewHolder(view)
        } else {
            val view = mLayoutInflater.inflate(R.layout.dashboard_unkown_list_item, parent, false)
            holder = ProductEmptyViewHolder(view)
        }
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // LumaViewHolder is the only holder type given an unregister call here. It runs when the
        // row is recycled, before the holder can be reused for another position.
        if (holder is LumaViewHolder) {
            holder.unregister()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder that matches none of these four type checks is left unbound.
        if (holder is ProductViewHolder) {
            val device = mProducts[position]
            holder.bind(device, mProductClickListener)
        } else if (holder is HomeAddDeviceViewHolder) {
            val device = mProducts[position]
            holder.bind(device, mProductClickListener)
        } else if (holder is HomeMusicPlayerViewHolder) {
            // The music-player card takes only the listener, so it reads nothing from mProducts
            // for its position.
            holder.bind(mProductClickListener)
        } else if (holder is RecallViewHolder) {
            val device = mProducts[position]
            holder.bind(device, mProductClickListener)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row, so the list shows a single placeholder instead of
        // nothing; getItemViewType returns that row's type.
        if (mProducts.size == 0) {
            return 1
        }
        return mProducts.size
    }

    override fun getItemViewType(position: Int): Int {
        // When the list is empty, position 0 gets PAIRING (0L) converted to Int 0. Otherwise the
        // type comes from the device at that position, and it must match a branch in
        // onCreateViewHolder to get a specific layout.
        return if (mProducts.size == 0) {
            PAIRING.toInt()
        } else mProducts[position].deviceParent.viewType
    }

    fun setProducts(deviceParents: ArrayList<HomeDevice>) {
        // Clears and refills the list in place without calling any notify method, so the caller
        // has to refresh the adapter for the new rows to appear.
        mProducts.clear()
        mProducts.addAll(deviceParents)
    }

    fun setProductClickListener(productClickListener: ProductClickListener) {
        mProductClickListener = productClickListener
    }

    companion object {
        const val PAIRING = 0L
        const val VIEW_CONTROL_PANEL = 1L
        const val VIEW_MOG = 2L
    }
}
