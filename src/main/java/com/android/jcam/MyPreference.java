/*
 * A settings row that, after the standard binding, enforces a minimum row height and gives every
 * TextView in the row, found depth-first through nested ViewGroups, the shared title font size.
 */
package com.android.jcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selfiepro.instabeauty.R;

public class MyPreference extends Preference {
    public MyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Rows whose root view is not a ViewGroup keep their default height and text size.
        if (view instanceof ViewGroup) {
            view.setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.setting_min_height));
            setLayout((ViewGroup)view);
        }
    }

    @SuppressLint("NewApi")
    private void setLayout(ViewGroup view) {
        Resources res = getContext().getResources();
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView)child;
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; an sp unit
                // would scale the size a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.setting_title_font_size));
            } else if (child instanceof ViewGroup) {
                setLayout((ViewGroup)child);
            }
        }
    }
}
