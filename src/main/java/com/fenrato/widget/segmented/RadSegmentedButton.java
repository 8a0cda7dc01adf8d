/*
 * Draws a radio button whose optional image is painted over the normal button content, centred
 * horizontally and placed vertically by the button's gravity. The image size is given to the
 * constructor. A negative size is resolved to the drawable's intrinsic size on the first draw.
 */
package com.fenrato.widget.segmented;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.fenrato.android.common.Util;

public class RadSegmentedButton extends AppCompatRadioButton
{
    /**
     * Optional image; when null, onDraw paints only the inherited radio button.
     */
    private Drawable image;
    private int drawableWidth;
    private int drawableHeight;

    public RadSegmentedButton(Context context, Drawable image) {
        this(context, image, -1, -1);
    }

    public RadSegmentedButton(Context context, Drawable image, int imageWidth, int imageHeight)
    {
        super(context);

        this.image = image;
        this.drawableWidth = imageWidth;
        this.drawableHeight = imageHeight;

        // Guarantees at least 36dp of height whatever the text and padding.
        setMinimumHeight(Util.getDP(36));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        info.setClassName("");
        // Spoken description is the simple class name, a tab, then the button text.
        info.setContentDescription(this.getClass().getSimpleName() + "\t" + getText());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (image != null)
        {
            Rect bounds = new Rect();
            int drawableY = 0;
            int drawableX = 0;

            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            // A negative height is replaced once by the intrinsic height and stored, so later
            // draws reuse it.
            if (drawableHeight < 0)
                drawableHeight = image.getIntrinsicHeight();

            // Any vertical gravity other than CENTER_VERTICAL or BOTTOM leaves the image at the
            // top (y = 0); e.g. height 100 and image 24 centred gives y = 38.
            switch (verticalGravity)
            {
                case Gravity.CENTER_VERTICAL:
                    drawableY = (this.getHeight() - drawableHeight) / 2;
                    break;
                case Gravity.BOTTOM:
                    drawableY = this.getHeight() - drawableHeight;
                    break;
            }

            if (drawableWidth < 0)
                drawableWidth = image.getIntrinsicWidth();
            // Horizontal placement is always centred and ignores horizontal gravity; e.g. width
            // 200 and image 40 gives x = 80.
            drawableX = (this.getWidth() - drawableWidth) / 2;

            bounds.set(drawableX, drawableY, drawableX + drawableWidth, drawableY + drawableHeight);
            image.setBounds(bounds);
            image.draw(canvas);
        }
    }
}
