/*
 * Inflates the firmware downgrade alert layout into itself, fills its spinner with version strings
 * and reports start or cancel clicks to a single DowngradeClickListener. Every constructor calls
 * init, so the child views exist before setVersions or setDowngradeClickListener is used.
 */
package com.wellevex.selnotra.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.wellevex.selnotra.R

class FwDwnGradeAlertLayout : ConstraintLayout {
    private var mDowngradeClickListener: DowngradeClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }


    private fun init(context: Context) {
        // Passing this as the root attaches the inflated children directly to this view, which is
        // why findViewById below finds btnStart, btnCancel and spinner.
        LayoutInflater.from(context).inflate(R.layout.dialog_firmware_downgrade_alert_layout, this)
        findViewById<WidgetCustomTextView>(R.id.btnStart).setOnClickListener {
            if (mDowngradeClickListener != null) {
                mDowngradeClickListener?.let {
                    // The spinner is read when the click happens, so the version passed on is
                    // whatever item it shows at that moment, turned into a string.
                    it.onStartDowngradeClick(findViewById<Spinner>(R.id.spinner).getSelectedItem().toString());
                }

            }
        }

        // With no listener set, clicks on either button are ignored.
        findViewById<WidgetCustomTextView>(R.id.btnCancel).setOnClickListener {
            if (mDowngradeClickListener != null) {
                mDowngradeClickListener?.onCancel()

            }
        }

    }

    interface DowngradeClickListener {
        fun onStartDowngradeClick(selectedVersion: String)
        fun onCancel()
    }

    fun setVersions(versions: ArrayList<String>) {
        // Each entry is drawn with R.layout.spinner_item, and the spinner's items follow the order
        // of the given list.
        val adapter = ArrayAdapter(context, R.layout.spinner_item, versions)
        val spinner = findViewById<Spinner>(R.id.spinner)
        spinner.setAdapter(adapter)
    }


    fun setDowngradeClickListener(downgradeClickListener: DowngradeClickListener) {
        mDowngradeClickListener = downgradeClickListener
    }

}
