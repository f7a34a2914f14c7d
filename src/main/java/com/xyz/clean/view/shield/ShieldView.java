/*
 * A vertical layout that stacks a shield image above a status label, both centred horizontally.
 * The constructor creates both children, and callers then fill them through init,
 * setShieldDrawable and setStatusText.
 */
package com.xyz.clean.view.shield;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.clean.master.R;

/**
 * The main screen's shield: the shield drawable with the scan status text below it.
 */
public class ShieldView extends LinearLayout {

    private final ImageView shieldImage;
    private final TextView statusText;

    public ShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        shieldImage = new ImageView(context);
        statusText = new TextView(context);
        statusText.setTextColor(0xFFFFFFFF);
        statusText.setTextSize(18);
        // The image is added first, so it is child 0 and the label is child 1; code that reads the
        // label by index depends on this order.
        addView(shieldImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads the default shield drawable; before this or setShieldDrawable is called, the image
     * view is empty.
     */
    public void init() {
        shieldImage.setImageResource(R.drawable.ic_shield_blue);
    }

    public void setStatusText(String text) {
        statusText.setText(text);
    }

    public void setShieldDrawable(Drawable drawable) {
        shieldImage.setImageDrawable(drawable);
    }
}
