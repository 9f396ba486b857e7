package com.eltalor.ads.cross_ads.button_dictionary;

/**
 * Dane jednej grafiki ze slownika grafik dla reklam.
 */
public class ButtonImageDictionaryItem {
    /**
     * Id z bazy danych reklamy, ktora jest polaczona z obrazkiem z tego obiektu.
     */
    private long adID;
    /**
     * Obrazek przycisku reklamowego, ktory bedzie zwracany w metodzie getButtonImage().
     */
    private byte[] buttonImage;

    /**
     * Sluzy do przypisania do obiektu id z bazy danych reklamy, z ktora jest polaczony obrazek.
     * @param adID id z bazy danych reklamy, z ktora jest polaczony obrazek
     */
    public void setAdID(long adID) {
        this.adID = adID;
    }

    /**
     * Sluzy do przypisania do obiektu obrazka, ktory bedzie zwracany w metodzie getButtonImage().
     * @param buttonImage grafika przycisku reklamowego
     */
    public void setButtonImage(byte[] buttonImage) {
        // The array itself is stored, not a copy, so later changes to it show here.
        this.buttonImage = buttonImage;
    }

    /**
     * Zwraca informacje o ID reklamy powiazanej z obrazkiem dla przycisku.
     *
     * @return ID reklamy powiazanej z obrazkiem dla przycisku
     */
    long getAdID() {
        return adID;
    }

    /**
     * Zwraca obrazek przycisku reklamowego.
     *
     * @return grafika przycisku reklamowego
     */
    byte[] getButtonImage() {
        // This is null when the ad row has no small image. ButtonImageDictionary skips such items.
        return buttonImage;
    }
}
