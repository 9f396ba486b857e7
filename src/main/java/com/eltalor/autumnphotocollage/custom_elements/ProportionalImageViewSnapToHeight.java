/*
 * ImageView that takes the height it is offered and picks the width that keeps the drawable's
 * aspect ratio, falling back to normal measuring when there is no drawable.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapToHeight extends ImageView {
    public ProportionalImageViewSnapToHeight(Context context) {
        super(context);
    }

    public ProportionalImageViewSnapToHeight(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ProportionalImageViewSnapToHeight(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // The spec size is used whatever its mode; a height of 200 with a 300 by 150 drawable
            // gives 200*300/150 = 400, and integer division drops any remainder.
            int width = (MeasureSpec.getSize(heightMeasureSpec) * d.getIntrinsicWidth()) / d.getIntrinsicHeight();
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
