package com.eltalor.ads.cross_ads.button_dictionary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Sluzy do przechowywania informacji z dodatkowymi danymi o reklamach.
 */
class ButtonImageDictionary {
    /**
     * Tag uzywany w przypadku wyjatku.
     */
    private final static String TAG = "CrossPromotion-Error";

    /**
     * Aktualna ilosc reklam odnalezionych przez klase do przetworzenia.
     */
    private int size = -1;

    /**
     * Informacje o obrazkach reklamowych przypisanych do przyciskow reklamowych.
     */
    private List<ButtonImageDictionaryItem> buttonImageDictionaryItems;

    /**
     * Pobiera obrazki przyciskow z bazy SQLIte.
     */
    public ButtonImageDictionary() {
        // If the download is not finished, size stays -1 and the list stays null. Callers must
        // check getSize before asking for any position.
        if (CrossInterstitialAd.isDownloadFinish) {
            // only the ads whose button image has been downloaded
            buttonImageDictionaryItems = new ArrayList<>();
            // A null where reads every ad row. Rows whose small image is null are dropped, so
            // positions count only ads that have a button image.
            for (ButtonImageDictionaryItem item : CrossInterstitialAd.crossAdsDBHelper.findAllButtonImageForADS(null)) {
                if (item.getButtonImage() != null)
                    buttonImageDictionaryItems.add(item);
            }
            // The size is fixed here. Rows added or removed later are not seen until a new
            // dictionary is built.
            size = buttonImageDictionaryItems.size();
        } else {
            if (CrossInterstitialAd.initialisationAdsListener != null) {
                CrossInterstitialAd.initialisationAdsListener.onInitialisationError(TAG, "Download is NOT finish!");
            } else {
                Log.d(TAG, "Download is NOT finish!");
            }
        }
    }

    /**
     * Pobiera ilosc informacji dotyczacych obrazkow na przyciskach dostepnych w klasie.
     *
     * @return ilosc informacji dotyczacych obrazkow na przyciskach
     */
    public int getSize() {
        return size;
    }

    /**
     * Pobiera ID reklamy powiazanej z przyciskiem reklamowym.
     *
     * @param position pozycja w liscie ogolnej dictionary
     * @return ID reklamy
     */
    public long getAdsID(int position) {
        // position must lie in 0 to size - 1.
        return buttonImageDictionaryItems.get(position).getAdID();
    }

    /**
     * Pobiera obrazek przycisku reklamowego.
     *
     * @param position pozycja w liscie ogolnej dictionary
     * @return obrazek przycisku reklamowego
     */
    public Bitmap getAdsButtonImage(int position) {
        byte[] imageData = buttonImageDictionaryItems.get(position).getButtonImage();
        // The bytes are decoded again on every call, giving a new Bitmap each time. BitmapFactory
        // returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }
}
