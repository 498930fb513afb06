/*
 * Header widget that adds a Switch to the header's placeholder and reports user flips to a
 * ToggleListener. init creates the switch, so it must run before setToggleState or getToggleState.
 * mIsSetCalled lets code change the switch without the listener hearing about it: setToggleState
 * sets the flag just before setChecked, and the next onCheckedChanged consumes and clears it.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.selnotra.widgetlib.R;

/**
 * A widget that displays toggle in header
 */
public class WidgetToggle extends WidgetHeader implements CompoundButton.OnCheckedChangeListener {

    public interface ToggleListener {
        public void onSwitchToggleChanged(boolean isChecked);
    }

    private ToggleListener mToggleListener;
    private Switch mHeaderToggle;
    private boolean mIsSetCalled = false;

    public WidgetToggle(Context context) {
        super(context);
    }

    public WidgetToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public WidgetToggle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr,defStyleRes);
    }

    @Override
    public void init(Context context){
        super.init(context);

        LinearLayout placeHolder = (LinearLayout) findViewById(R.id.header_placeholder);
        mHeaderToggle = new Switch(context);
        placeHolder.addView(mHeaderToggle);
        mHeaderToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is reset after each change, so only the one programmatic change is hidden from
        // the listener.
        if (mToggleListener != null && !mIsSetCalled)
            mToggleListener.onSwitchToggleChanged(isChecked);
        mIsSetCalled = false;
    }

    public void setToggleListener(ToggleListener listener){
        mToggleListener = listener;
    }

    public void setToggleState(Boolean state){
        // Sets the flag only when the state actually differs, because setChecked with the same
        // state fires no onCheckedChanged. A leftover flag would swallow the next user flip.
        if(mHeaderToggle.isChecked()!=state) {
            mIsSetCalled = true;
            mHeaderToggle.setChecked(state);
        }
    }

    public Boolean getToggleState(){
        return mHeaderToggle.isChecked();
    }

    public void setToggleId(int id) {
        // The switch is null until init has run; in that case the id is not applied.
        if(mHeaderToggle!=null){
            mHeaderToggle.setId(id);
        }
    }

}
