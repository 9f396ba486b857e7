/*
 * Square ImageView that also insets its image by a tenth of its width on every side.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyAwesomeSquareImageViewWithPadding extends ImageView {
	
	public MyAwesomeSquareImageViewWithPadding(Context context) {
		super(context);
	}

	public MyAwesomeSquareImageViewWithPadding(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public MyAwesomeSquareImageViewWithPadding(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		// Each side gets 10 percent of the width, truncated to an int: a width of 300 gives 30, a
		// width of 95 gives 9.
		setPadding((int)(getMeasuredWidth()*10/100.0F), (int)(getMeasuredWidth()*10/100.0F), (int)(getMeasuredWidth()*10/100.0F), (int)(getMeasuredWidth()*10/100.0F));
	}
}
