/*
 * A FrameLayout that inflates dialog_alert_layout into itself once, in the constructor, and keeps
 * final references to the image, the texts, both buttons and the second divider. Each setter
 * writes directly into one of those child views, so setters can be called in any order after
 * construction. BaseAlertDialog fills it in onCreate and uses it as the dialog's content.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotra.widgetlib.R;

/**
 * The body of an alert dialog, from dialog_alert_layout: image, title, message, the button ok and
 * an optional second button (button2, with its divider2).
 */
public class ShAlertView extends FrameLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mButton;
    private final TextView mButton2;
    private final View mDivider2;

    public ShAlertView(Context context) {
        super(context);
        // With attachToRoot true, the layout is added under this view and the call returns this
        // view, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_layout, this, true);
        mImage = view.findViewById(R.id.image);
        mTitle = view.findViewById(R.id.title);
        mMessage = view.findViewById(R.id.message);
        mButton = view.findViewById(R.id.ok);
        mButton2 = view.findViewById(R.id.button2);
        mDivider2 = view.findViewById(R.id.divider2);
    }

    public void setImgAlert(int imageId) {
        mImage.setImageResource(imageId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setButton2Text(String text) {
        mButton2.setText(text);
    }

    /**
     * Hides or shows the divider together with the second button, so a divider is never left on
     * its own. GONE also gives up their space.
     */
    public void setButton2Visibility(boolean visible) {
        mButton2.setVisibility(visible ? VISIBLE : GONE);
        mDivider2.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Changes the layout params the image already has and sets them back so the view is laid out
     * again at the new size. Sizes are in pixels; BaseAlertDialog takes them from
     * getDimensionPixelOffset.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage.setLayoutParams(params);
    }

    public void setButtonTextColor(int color) {
        mButton.setTextColor(color);
    }

    public void setButton2TextColor(int color) {
        mButton2.setTextColor(color);
    }

    /**
     * Replaces any earlier listener. This view does nothing else on a click and does not close a
     * dialog itself.
     */
    public void setButtonClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void setButton2ClickListener(OnClickListener listener) {
        mButton2.setOnClickListener(listener);
    }
}
