/*
 * A switch settings row that applies the same minimum height and title font size as MyPreference,
 * plus an optional override text color, and narrows and restyles the Switch widget on API levels
 * above 15. The walk is depth-first over the row's views and stops at the first Switch in a group,
 * so views after it in that same group are left unchanged.
 */
package com.android.jcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.selfiepro.instabeauty.R;
import com.selfiepro.utils.DisplayUtil;

public class MySwitchPreference extends SwitchPreference {
    /**
     * Once setTextColor sets it true it stays true, so the stored color is applied on every later
     * bind.
     */
    private boolean mChangeTextColor = false;
    private int mTextColor;

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        mChangeTextColor = true;
        mTextColor = color;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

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
            if (child instanceof Switch) {
                Switch switchView = (Switch) child;

                // These Switch setters need API 16 or newer, hence this guard and the NewApi
                // suppression.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    switchView.setSwitchMinWidth(DisplayUtil.dpToPixel(20));
                    switchView.setThumbTextPadding(DisplayUtil.dpToPixel(5));
                    switchView.setSwitchTextAppearance(getContext(), R.style.SwitchTextAppearance);
                }
                // Stops scanning this group's remaining children once the Switch is styled; outer
                // groups in the recursion carry on.
                break;
            } else if(child instanceof  TextView) {
                TextView textView = (TextView) child;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.setting_title_font_size));

                // Only TextViews get the override color; the Switch's own text uses
                // SwitchTextAppearance instead.
                if(mChangeTextColor)
                    textView.setTextColor(mTextColor);
            } else if (child instanceof ViewGroup) {
                setLayout((ViewGroup)child);
            }
        }
    }
}
