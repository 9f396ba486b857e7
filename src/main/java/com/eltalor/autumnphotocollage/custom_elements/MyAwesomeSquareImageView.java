/*
 * ImageView that always lays out as a square whose side is the width it was measured to.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyAwesomeSquareImageView extends ImageView {
	public MyAwesomeSquareImageView(Context context) {
		super(context);

	}

	public MyAwesomeSquareImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public MyAwesomeSquareImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the normal measure pass the height is replaced by the measured width, so a view
		// 300 wide becomes 300 by 300 whatever the image's proportions.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
