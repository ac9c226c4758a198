/*
 * A switch whose thumb and track are tinted on every setChecked call: opaque yellow when checked
 * and opaque white when not. MULTIPLY scales the drawables' own colors rather than replacing them.
 */
package com.callaza.custom_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

public class MySwitch extends Switch
{
    public MySwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setChecked (boolean checked)
    {
        super.setChecked(checked);
        int color;
        if (checked)
        {
            color = Color.argb(255,  255, 230, 6);
        }
        else
        {
            color = Color.argb(255,  255, 255, 255);
        }

        // Only the thumb drawable is tested before both filters are applied.
        if (getThumbDrawable() != null)
        {
            getThumbDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            getTrackDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }
}
