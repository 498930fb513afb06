/*
 * Shows a product card made of a product image, a power button with a progress spinner, a battery
 * indicator and a sleep-stage label, all looked up once in init from the inflated layout. When a
 * listener is set, a power click shows the spinner, disables the button and reports the current
 * power state. The card stays in that busy state until setDeviceState hides the spinner and
 * re-enables the button; enablePowerButton can also re-enable it. The stored power state starts as
 * true and changes only through setDeviceState.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.utils.LogUtil;

public class ControlProduct extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mProductLayout;
    private RelativeLayout mSleepLayout;
    private ProgressBar mPowerProgress;
    private BatteryDisplay mBatteryView;
    private TextView mSleepText;
    private ImageView mPower;
    private ImageView mProductImage;
    private ProductClickListener mProductClickListener;
    /**
     * Reported to the listener on each power click. It starts as true, so a click before any
     * setDeviceState call reports true.
     */
    private Boolean mDevicePowerStatus=true;

    public ControlProduct(Context context) {
        super(context);
        init(context);
    }

    public ControlProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlProduct(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view. The returned view is this root, so the lookups below
        // find the inflated children.
        View product_view = inflater.inflate(
                R.layout.widget_product, this, true);
        mProductLayout = (RelativeLayout) product_view.findViewById(R.id.productLayout);
        mSleepLayout = (RelativeLayout) product_view.findViewById(R.id.sleeper_layout);
        mSleepText = (TextView) product_view.findViewById(R.id.sleeper_text);
        mPowerProgress = (ProgressBar) product_view.findViewById(R.id.power_progress);
        mPower = (ImageView) product_view.findViewById(R.id.img_power);
        mProductImage = (ImageView) product_view.findViewById(R.id.img_product);
        mBatteryView=(BatteryDisplay)product_view.findViewById(R.id.battery_level_indicator);
        // Only the power image is given this listener, so onClick sees just that view.
        mPower.setOnClickListener(this);

    }

    public void showBattery(boolean battery) {
        mBatteryView.setVisibility(battery?View.VISIBLE:View.GONE);
    }

    public void showBatteryBelowBanner(boolean show_status) {
        // A fresh params object replaces whatever the battery view had, pinning it to the
        // top-right corner of this layout; -1 is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(show_status) {
            // Moves the battery 70dp down instead of 16dp. At density 2.0 that gives 140 px top
            // and 32 px right, with the float results truncated by the cast.
            int top= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            int right= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            layoutParams.setMargins(0,top,right, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            mBatteryView.setLayoutParams(layoutParams);
        }else {
            int top,right;
            top = right=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            layoutParams.setMargins(0,top,right, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            mBatteryView.setLayoutParams(layoutParams);
        }
    }

    public void showSleepStage(boolean sleep) {
        mSleepLayout.setVisibility(sleep ? VISIBLE : GONE);
        mSleepText.setVisibility(sleep ? VISIBLE : GONE);
    }

    public void setSleepStage(String sleepstage) {
        mSleepText.setText(sleepstage);
        // The line count is read in a posted runnable because it is only known after the new text
        // has been laid out.
        mSleepText.post(new Runnable() {
            public void run() {
                if (mSleepText.getLineCount() > 1) {
                    // The sleep layout's parent must use FrameLayout params or this cast throws.
                    // Once wrapped text triggers it, the wrap-content width and right padding stay
                    // in place for later texts.
                    FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mSleepLayout.getLayoutParams();
                    layoutparams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    mSleepLayout.setLayoutParams(layoutparams);
                    mSleepLayout.setPadding(0, 0, (int) getResources().getDimension(R.dimen.padding_8dp), 0);
                }
            }
        });
    }

    public void setBatteryLevel(int level) {
        mBatteryView.setBatteryDisplay(level);
    }

    public void setProductImage(int img) {
        mProductImage.setImageResource(img);
    }

    /**
     * A null state throws on unboxing in the check below. Either branch ends the busy state
     * started by onClick.
     */
    public void setDeviceState(Boolean state) {
        mDevicePowerStatus=state;
        LogUtil.debug("WidgetPreset", "set connection status" + state);
        if(mDevicePowerStatus){
            mProductImage.setAlpha(1f);
            mPower.setImageResource(R.drawable.ic_power_on);
            mPower.setContentDescription("Power on");
        }
        else
        {
            mProductImage.setAlpha(0.6f);
            mPower.setImageResource(R.drawable.ic_power_off);
            mPower.setContentDescription("Power off");
        }
        mPowerProgress.setVisibility(View.GONE);
        mPower.setEnabled(true);
    }

    /**
     * A null value throws on unboxing.
     */
    public void enablePowerButton(Boolean poewrstate){
        mPower.setEnabled(poewrstate);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.img_power) {
            if (mProductClickListener != null) {
                mPowerProgress.setVisibility(View.VISIBLE);
                mPower.setEnabled(false);
                mProductClickListener.onPowerButtonClick(mDevicePowerStatus);
            }
        }
    }

    public interface ProductClickListener {
        void onPowerButtonClick(Boolean mDevicePowerStatus);
    }

    public void setProductClickListener(ProductClickListener productClickListener) {
        mProductClickListener = productClickListener;
    }
}
