/*
 * A banner view that inflates widget_banner_layout into itself from every constructor and wires
 * the close button at that point. The close click goes to whatever BannerClickListner is set when
 * the click happens, so the listener can be set or replaced later. With no listener set, the click
 * does nothing and the banner stays where it is.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotra.widgetlib.R;

/**
 * Banner with an image, a message and a close button that reports to BannerClickListner.
 */
public class WidgetBannerLayout extends RelativeLayout {

    public interface BannerClickListner {
        void onBannerCloseClick();
    }

    private ImageView mBannerImage;
    private TextView mMessage;
    private BannerClickListner mClickListener;

    public WidgetBannerLayout(Context context) {
        super(context);
        init(context);
    }

    public WidgetBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from all three constructors, so the child views exist however the banner is created.
     * Inflating with this view as root attaches the layout to it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_banner_layout, this);
        mBannerImage = findViewById(R.id.banner_image);
        mMessage = findViewById(R.id.banner_message);
        findViewById(R.id.banner_close).setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onBannerCloseClick();
            }
        });
    }

    public void setClickListener(BannerClickListner clickListener) {
        mClickListener = clickListener;
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setBannerImage(int imageId) {
        mBannerImage.setImageResource(imageId);
    }
}
