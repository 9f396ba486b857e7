/*
 * ImageView that takes its offered width and becomes twice the height the drawable's aspect ratio
 * calls for, measuring normally when no drawable is set.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapToWidthDoubleHeight extends ImageView {
	public ProportionalImageViewSnapToWidthDoubleHeight(Context context) {
		super(context);
	}

	public ProportionalImageViewSnapToWidthDoubleHeight(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ProportionalImageViewSnapToWidthDoubleHeight(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Drawable d = getDrawable();

    	if(d!=null){
    		int height = (MeasureSpec.getSize(widthMeasureSpec) * d.getIntrinsicHeight()) / d.getIntrinsicWidth();

    		// Width 400 with a 200 by 100 drawable gives a proportional height of 200, so the view
    		// measures 400 by 400.
    		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + height);
    	}else{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }
}
