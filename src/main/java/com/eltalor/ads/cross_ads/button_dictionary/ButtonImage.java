package com.eltalor.ads.cross_ads.button_dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.eltalor.ads.InitialisationAdsListener;
import com.eltalor.ads.R;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

/**
 * Zarzadza grafika przycisku reklamowego, zmienia ja oraz pozwala przejsc do widoku startowego reklamy.
 */
public class ButtonImage extends ImageView {
    /**
     * Obiekt dzisownika grafiki przycisku reklamowego.
     */
    private ButtonImageDictionary buttonImageDictionary;
    /**
     * Pozycjac aktualnej grafiki na przycisku reklamowym w buttonImageDictionary.
     */
    private int currentPosition = 0;
    /**
     * Co ile milisekund zmienia sie grafika na przycisku
     */
    private final static int CHANGE_IMAGE_ON = 3000;

    /**
     * Odwolanie do podstawowego konstruktora klasy ImageView.
     *
     * @param context instancja obiektu klasy Activity
     */
    public ButtonImage(Context context) {
        super(context);
        init();
    }

    /**
     * Odwolanie do podstawowego konstruktora klasy ImageView.
     *
     * @param context instancja obiektu klasy Activity
     * @param attrs   argumenty do konstruktora
     */
    public ButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Odwolanie do podstawowego konstruktora klasy ImageView.
     *
     * @param context      instancja obiektu klasy Activity
     * @param attrs        argumenty do konstruktora
     * @param defStyleAttr argumenty do konstruktora
     */
    public ButtonImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Odwolanie do podstawowego konstruktora klasy ImageView.
     *
     * @param context      instancja obiektu klasy Activity
     * @param attrs        argumenty do konstruktora
     * @param defStyleAttr argumenty do konstruktora
     * @param defStyleRes  argumenty do konstruktora
     */
    public ButtonImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Metoda inicalizuje poczatkowe wartosci klasy.
     */
    private void init() {
        // When the download is already finished the images are loaded at once; otherwise loading
        // waits for the finish listener below.
        if (CrossInterstitialAd.isDownloadFinish) {
            buttonImageDictionary = new ButtonImageDictionary();
            // A size of 0 means no ad has a button image. Starting the cycle then would fail on
            // the first image lookup and on the modulo by zero, so the button stays blank and does
            // nothing on click.
            if (buttonImageDictionary.getSize() != 0)
                startButtonImageAnimDrawable();
        } else {
            // the buttons made before the download ends are told in turn: each one hands the finish on to the one before it
            final InitialisationAdsListener buttonBefore = CrossInterstitialAd.initialisationAdsListenerForButtonImage;
            // The static field holds only the newest button's listener. The earlier one is kept in
            // buttonBefore, so every waiting button still gets the finish call.
            CrossInterstitialAd.initialisationAdsListenerForButtonImage = new InitialisationAdsListener() {
                @Override
                public void onInitalisationFinish() {
                    if (buttonBefore != null) buttonBefore.onInitalisationFinish();
                    buttonImageDictionary = new ButtonImageDictionary();
                    if (buttonImageDictionary.getSize() != 0)
                        startButtonImageAnimDrawable();
                }

                // On an error this button keeps no image and no click listener.
                @Override
                public void onInitialisationError(String TAG, String message) {
                }
            };
        }
    }

    /**
     * Metoda startuje animacje grafiki przycisku reklamowego.
     */
    private void startButtonImageAnimDrawable() {
        if (buttonImageDictionary != null) {
            setImageBitmap(buttonImageDictionary.getAdsButtonImage(currentPosition));
            // This runnable reposts itself, so one cycle lasts 3000 ms plus the length of both
            // animations. After the delay the index advances and the change animation plays. At
            // its end the new bitmap is set and the wiggle plays, and the wiggle's end posts the
            // runnable again.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getHandler() is null once the view is detached. Nothing is reposted then, so
                    // the cycle stops for good.
                    if (getHandler() != null && buttonImageDictionary != null && getContext() != null) {
                        // The size is read on every pass. Example with 3 images: 0, 1, 2, 0.
                        currentPosition = (currentPosition + 1) % (buttonImageDictionary.getSize());//get current size
                        final Animation wiggleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.coss_ads_manager_wiggle_anim);
                        // The outer runnable is kept so the wiggle's end listener can post it
                        // again.
                        final Runnable changeImage = this;
                        wiggleAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                postDelayed(changeImage, CHANGE_IMAGE_ON);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        // The index has already advanced at this point, but the bitmap is only
                        // swapped when this animation ends. A click meanwhile opens the ad of the
                        // image about to appear.
                        final Animation imageChangeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.coss_ads_manager_wiggle_anim);
                        imageChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setImageBitmap(buttonImageDictionary.getAdsButtonImage(currentPosition));
                                startAnimation(wiggleAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        startAnimation(imageChangeAnimation);

                    }
                }
            }, CHANGE_IMAGE_ON);

            // The click always opens the ad at the current index, so it follows the index, not the
            // bitmap on screen.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && buttonImageDictionary != null) {
                        CrossInterstitialAd.showCrossAd(getContext(), buttonImageDictionary.getAdsID(currentPosition));
                    }
                }
            });
        }
    }
}
