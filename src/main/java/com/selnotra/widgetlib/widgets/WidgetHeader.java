/*
 * A header row made of an icon and a title, inflated from the widget_header layout into this
 * RelativeLayout. Every constructor calls init, which inflates the layout and caches the two child
 * views that the setters and getters use. init is package-visible and overridable, so a subclass
 * can add views once the header exists.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotra.widgetlib.R;

public class WidgetHeader extends RelativeLayout {

    private ImageView mHeaderIcon;
    private TextView mHeaderTitle;
    private int mIcon;

    public WidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetHeader(Context context) {
        super(context);
        init(context);
    }

    public WidgetHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    WidgetHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from every constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    void init(Context context) {
        LayoutInflater inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view and returns this, so the
        // lookups below search this header.
        RelativeLayout  relativeLayout = (RelativeLayout) inflater.inflate(R.layout.widget_header, this);
        mHeaderIcon = (ImageView) relativeLayout.findViewById(R.id.header_icon);
        mHeaderTitle = (TextView) relativeLayout.findViewById(R.id.header_title);
    }

    public void setIcon(int imageId) {
        // Kept because the ImageView does not give back a resource id; getIcon returns 0 until
        // this is called.
        mIcon = imageId;
        mHeaderIcon.setImageResource(imageId);
    }

    public int getIcon() {
        return mIcon;
    }

    public void setTitle(String aTitle) {
        mHeaderTitle.setText(aTitle);
    }

    public String getTitle() {
        return mHeaderTitle.getText().toString();
    }
}
