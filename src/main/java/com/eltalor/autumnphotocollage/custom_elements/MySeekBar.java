/*
 * SeekBar that remembers the last thumb drawable passed to setThumb and exposes it through
 * getSeekBarThumb.
 */
package com.eltalor.autumnphotocollage.custom_elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
    /**
     * Declared without an initializer, so a thumb stored while the SeekBar constructor runs is not
     * reset afterwards; it is null until setThumb is first called.
     */
    Drawable mThumb;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }

}
