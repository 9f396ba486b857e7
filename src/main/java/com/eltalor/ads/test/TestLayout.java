/*
 * Builds a one-row test panel with two number fields, page and position, and a "TestAds" button.
 * The constructors add no children, so initializationView must be called before the panel shows
 * anything. The fields are read only when the button is clicked. If both values parse to nonzero
 * ints, the click passes them with the listener and activity to AdsManager.testAds; otherwise it
 * reports through the listener's onAdsError.
 */
package com.eltalor.ads.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltalor.ads.InterstitialAdsListener;
import com.eltalor.ads.R;
import com.eltalor.ads.manager.AdsManager;

public class TestLayout extends LinearLayout {
    public TestLayout(Context context) {
        super(context);
    }

    public TestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Clears any earlier children first, so calling this again rebuilds the row instead of adding
     * a second one. The listener and activity are captured by the click handler and must stay
     * usable for as long as the panel is shown.
     */
    public void initializationView(final InterstitialAdsListener interstitialAdsListener, final Activity activity){
        this.removeAllViews();

        setOrientation(HORIZONTAL);
        // Both fields have width 0 and weight 1, summing to this 2, so after the wrap_content
        // button takes its width the fields split all remaining space evenly.
        setWeightSum(2f);
        setBackgroundColor(Color.BLACK);

        final EditText editTextPage = new EditText(getContext());

        LayoutParams pageParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        editTextPage.setTextColor(Color.WHITE);
        pageParams.gravity = Gravity.CENTER_VERTICAL;
        // setTextAlignment exists only from API 17; older devices get only the vertical gravity
        // set below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            editTextPage.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        editTextPage.setGravity(Gravity.CENTER_VERTICAL);
        editTextPage.setMaxLines(1);
        editTextPage.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPage.setHint("PAGE");
        // getDimension already returns pixels, so the unit is PX to avoid scaling the value a
        // second time.
        editTextPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
        // This green replaces the white set earlier, so the typed text shows green.
        editTextPage.setTextColor(Color.GREEN);
        editTextPage.setHintTextColor(Color.YELLOW);
        editTextPage.setBackgroundColor(Color.BLACK);

        addView(editTextPage, pageParams);

        editTextPage.invalidate();

        final EditText editTextPosition = new EditText(getContext());

        LayoutParams positionParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        positionParams.gravity = Gravity.CENTER_VERTICAL;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            editTextPosition.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        editTextPosition.setGravity(Gravity.CENTER_VERTICAL);
        editTextPosition.setMaxLines(1);
        editTextPosition.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPosition.setHint("POSITION");
        editTextPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
        editTextPosition.setTextColor(Color.GREEN);
        editTextPosition.setHintTextColor(Color.YELLOW);
        editTextPosition.setBackgroundColor(Color.BLACK);

        addView(editTextPosition, positionParams);

        editTextPosition.invalidate();

        Button button = new Button(getContext());

        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        button.setText("TestAds");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
        button.setBackgroundColor(Color.BLACK);
        button.setTextColor(Color.GREEN);

        addView(button, buttonParams);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero stands for a missing value, so an empty field leaves its number at 0 and
                // fails the check below.
                int page = 0;
                int position = 0;
                try {
                    if(!editTextPage.getText().toString().equals(""))
                        page = Integer.parseInt(editTextPage.getText().toString());
                    if(!editTextPosition.getText().toString().equals(""))
                        position = Integer.parseInt(editTextPosition.getText().toString());
                } catch (NumberFormatException tooLong) {
                    // a number too long for an int: page 0 has the panel ask for page and position again
                    page = 0;
                }
                // Only zero is rejected; for example page "3" with position left empty keeps
                // position at 0 and goes to onAdsError instead of testAds.
                if(page!= 0 && position != 0){
                    AdsManager.testAds(page, position, interstitialAdsListener, activity);
                }else{
                    interstitialAdsListener.onAdsError("AdsManager-Test",
                            "Parameters page and position mast be enter add greater then 0!");
                }
            }
        });
    }

}
