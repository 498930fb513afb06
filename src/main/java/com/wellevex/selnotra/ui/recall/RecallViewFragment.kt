/*
 * Backs the recall screen. onCreateView inflates the layout, binds the message, image and button,
 * wires the button to open a fixed recall page in custom tabs and logs an analytics event. update
 * then swaps in device-specific text and image. Because update writes to lateinit views, it must
 * run only after onCreateView.
 */
package com.wellevex.selnotra.ui.recall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView
import com.ellalin.common.utils.Utils

class RecallViewFragment : BaseFragmentView() {

    private lateinit var recallMessage: WidgetCustomTextView
    private lateinit var moreInfo: WidgetCustomButton
    private lateinit var deviceImage: ImageView
    /**
     * The same page opens for every peripheral type; only the message and image vary.
     */
    private val recallUrl = "https://service.recall.example/us/recall.aspx"

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_recall_view, container, false)
        recallMessage = view.findViewById(R.id.recallMessage) as WidgetCustomTextView
        deviceImage = view.findViewById(R.id.deviceImage) as ImageView
        moreInfo = view.findViewById(R.id.moreInfo) as WidgetCustomButton
        // A detached fragment passes a null activity on to Utils.
        moreInfo.setOnClickListener{
            Utils.openUrlWithCustomTabs(getActivity(), recallUrl)
        }

        // Logged on every view creation, such as after a configuration change, not on button taps.
        Utils.logEvent("dashboardrecallmoreinformationshownfordevice")
        return view
    }

    fun update(peripheralType: Int?) {
        val gliderPT = FPConnectPeripheralType.GDD39.value
        peripheralType?.let{
            // Only the GDD39 type changes the views; any other value, and null, leaves the
            // layout's own text and image.
            if (peripheralType == gliderPT){
                recallMessage.text = getString(R.string.recall_glider_message)
                deviceImage.setImageResource(R.drawable.ic_glider_updating)
            }
        }
    }
}
