/*
 * A clickable card that inflates a toast layout and forwards any tap on the whole card to an
 * optional ReadMoreListener. The message text and image can be set from XML attributes, which only
 * the two- and three-argument constructors read. Without an attribute, the inflated layout's own
 * content stays.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView

class LumaToastControl : RelativeLayout {
    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        setAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
        setAttributes(context, attrs)
    }

    private fun init(context: Context?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.luma_toast_card, this)
        // The listener is read when the click happens, so it can be set after construction; until
        // it is set, taps do nothing.
        setOnClickListener{ mReadMoreListener?.onReadMore()}
    }

    interface ReadMoreListener {
        fun onReadMore()
    }

    /**
     * Holds at most one listener, and each call to setReadMoreListener replaces the previous one.
     */
    private var mReadMoreListener: ReadMoreListener? = null

    fun setReadMoreListener(readMoreListener: ReadMoreListener) {
        mReadMoreListener = readMoreListener
    }

    private fun setAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArrayAttrs = context?.obtainStyledAttributes(attrs, R.styleable.LumaToastControl)

        // The message is overridden only when the attribute is present.
        typedArrayAttrs?.getString(R.styleable.LumaToastControl_textMessage)?.let { text ->
            findViewById<WidgetCustomTextView>(R.id.lumaTooltipMessage).text = text
        }
        // -1 marks a missing image attribute, and it is also used when no typed array was
        // obtained.
        val imgResourceId = typedArrayAttrs?.getResourceId(R.styleable.LumaToastControl_imageSrc, -1) ?: -1
        if (imgResourceId != -1) {
            findViewById<ImageView>(R.id.lumaTooltipImg).setImageResource(imgResourceId)
        }

        // Recycled only after both attributes have been read.
        typedArrayAttrs?.recycle()
    }
}
