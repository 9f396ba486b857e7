/*
 * ImageView that takes its offered width and grows to one and a half times the height the
 * drawable's aspect ratio calls for, measuring normally when no drawable is set.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageViewSnapToWidthPlusHalfHeight extends ImageView {
	public ProportionalImageViewSnapToWidthPlusHalfHeight(Context context) {
		super(context);
	}

	public ProportionalImageViewSnapToWidthPlusHalfHeight(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ProportionalImageViewSnapToWidthPlusHalfHeight(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Drawable d = getDrawable();

    	if(d!=null){
    		int height = (MeasureSpec.getSize(widthMeasureSpec) * d.getIntrinsicHeight()) / d.getIntrinsicWidth();

    		// The added half is floored: a proportional height of 200 gives 300, while 201 gives
    		// 301.
    		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + (height/2));
    	}else{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }
}
