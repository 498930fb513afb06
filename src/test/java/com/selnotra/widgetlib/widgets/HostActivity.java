package com.selnotra.widgetlib.widgets;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotra.widgetlib.R;

/** Test host for the widgets: an AppCompat activity with the library's plain theme. */
public class HostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.WidgetLibTheme);
        super.onCreate(savedInstanceState);
    }
}
