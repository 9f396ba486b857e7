/*
 * Builds a horizontal strip of tappable page markers entirely in code. init clears the layout and
 * adds numberOfView columns of weight 10, with a background block of weight 1 before the first
 * column and after each column. Each column stacks background, marker and background with weights
 * 1, 2 and 1 out of 4. A tap on a column, or a call to setPage, paints the marker stored in
 * previousPage as unselected and the new one as selected, then records the new index. Only taps
 * notify the registered PageIndicatorListener. init must run before setPage, because it creates
 * the marker array.
 */
package com.eltalor.ads.cross_ads.page_inicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eltalor.ads.R;

public class PageIndicator extends LinearLayout {
    /**
     * Holds one marker view per page, indexed by zero-based page number; it is rebuilt by every
     * init call.
     */
    private View[] indicators;
    private PageIndicatorListener pageIndicatorListener;

    private int notSelectedIndicatorColor;
    private int indicatorColor;

    /**
     * Index of the highlighted marker, or -1 when none is highlighted. Both setPage and the tap
     * handlers read it to repaint the old marker.
     */
    private int previousPage = -1;


    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(final Context context, int numberOfView) {
        notSelectedIndicatorColor = context.getResources().getColor(R.color.ad_manager_page_not_selected_indicator_color);
        indicatorColor = context.getResources().getColor(R.color.ad_manager_page_indicator_color);
        int backgroundColor = context.getResources().getColor(R.color.ad_manager_page_indicator_background_color);


        this.removeAllViews();
        this.setBackgroundColor(Color.TRANSPARENT);
        // For example, 3 pages give 3*10 + 4 = 34: three columns of 10 plus four spacer blocks of
        // 1.
        this.setWeightSum(numberOfView * 10 + (numberOfView + 1));
        this.setOrientation(HORIZONTAL);


        // This is the leading spacer. The loop adds a trailing spacer after every column.
        View block = new View(context);
        LinearLayout.LayoutParams blockLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        block.setBackgroundColor(backgroundColor);
        this.addView(block, blockLayoutParams);

        indicators = new View[numberOfView];
        // Reset because the old markers were removed, and an index from an earlier layout could
        // lie past the end of the new array.
        previousPage = -1;

        for (int i = 0; i < numberOfView; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            linearLayout.setWeightSum(4);
            linearLayout.setOrientation(VERTICAL);
            this.addView(linearLayout, indicatorLayoutParams);

            // Copied into a final local so each anonymous click listener captures its own page
            // index; the loop variable changes on every pass.
            final int pageNumber = i;

            block = new View(context);
            LinearLayout.LayoutParams blockLayoutParamsVertical = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            block.setBackgroundColor(backgroundColor);
            linearLayout.addView(block, blockLayoutParamsVertical);

            View indicator = new View(context);
            // Weight 2 out of the column's 4 makes the marker the middle half of the height, with
            // a background quarter above and below it.
            LinearLayout.LayoutParams indicatorLayoutParamsVertical = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 2);
            indicator.setBackgroundColor(notSelectedIndicatorColor);
            indicators[i] = indicator;
            linearLayout.addView(indicator, indicatorLayoutParamsVertical);

            block = new View(context);
            blockLayoutParamsVertical = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            block.setBackgroundColor(backgroundColor);
            linearLayout.addView(block, blockLayoutParamsVertical);

            // The whole column is the tap target, not just the thin marker.
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previousPage != -1) {
                        indicators[previousPage].setBackgroundColor(notSelectedIndicatorColor);
                        indicators[previousPage].invalidate();
                    }
                    indicators[pageNumber].setBackgroundColor(indicatorColor);
                    indicators[pageNumber].invalidate();
                    previousPage = pageNumber;
                    // Only taps reach the listener. setPage changes the colors without notifying
                    // anyone.
                    if (pageIndicatorListener != null) pageIndicatorListener.onPageSet(pageNumber);
                }
            });

            block = new View(context);
            blockLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            block.setBackgroundColor(backgroundColor);
            this.addView(block, blockLayoutParams);

        }
    }

    public void setOnPageIndicatorListener(PageIndicatorListener pageIndicatorListener) {
        this.pageIndicatorListener = pageIndicatorListener;
    }

    /**
     * page must lie between 0 and numberOfView - 1 from the last init, or the array access throws.
     * Calling this before any init fails because indicators is still null.
     */
    public void setPage(int page) {
        if (previousPage != -1) {
            indicators[previousPage].setBackgroundColor(notSelectedIndicatorColor);
            indicators[previousPage].invalidate();
        }
        indicators[page].setBackgroundColor(indicatorColor);
        indicators[page].invalidate();
        previousPage = page;
    }


}
