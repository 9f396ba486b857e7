package com.eltalor.ads.cross_ads.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Informacje o jednej reklamie.
 */
public class Ad {
    /**
     * ID (w bazie danych) reklamy.
     */
    private long ID;
    /**
     * Link reklamy.
     */
    private String link;
    /**
     * Obrazek z reklama.
     */
    private Bitmap image;
    /**
     * Maly obrazek z reklama.
     */
    private Bitmap smallImage;
    /**
     * Link do grafiki reklamy.
     */
    private String imageLink;
    /**
     * Link do malej grafiki reklamy.
     */
    private String smallImageLink;

    /**
     * Nadaje reklamie jej ID.
     *
     * @param ID ID reklamy
     */
    public void setID(long ID) {
        // insertAd overwrites this with the row id returned by the insert.
        this.ID = ID;
    }

    /**
     * Nadaje reklamie jej link.
     *
     * @param link link reklamy
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Nadaje reklamie jej obrazek.
     *
     * @param image obrazek reklamy
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Dekoduje grafike reklamy z formatu bazodanowego.
     *
     * @param image grafika reklamy
     */
    public void setImage(byte[] image) {
        // A null array leaves the current image as it is instead of clearing it. Undecodable bytes
        // make BitmapFactory return null, which does clear it.
        if (image != null) {
            this.image = BitmapFactory.decodeByteArray(image, 0, image.length);
        }
    }

    /**
     * Nadaje reklamie jej obrazek.
     *
     * @param smallImage obrazek reklamy
     */
    public void setSmallImage(Bitmap smallImage) {
        this.smallImage = smallImage;
    }

    /**
     * Dekoduje grafike reklamy z formatu bazodanowego.
     *
     * @param smallImage grafika reklamy
     */
    public void setSmallImage(byte[] smallImage) {
        // Same rule as setImage(byte[]): null keeps the old small image, and undecodable bytes set
        // it to null.
        if (smallImage != null) {
            this.smallImage = BitmapFactory.decodeByteArray(smallImage, 0, smallImage.length);
        }
    }

    /**
     * Nadaje reklamie link do jej grafiki.
     *
     * @param imageLink link grafiki z reklama
     */
    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    /**
     * Nadaje reklamie link do jej malej grafiki.
     *
     * @param smallImageLink link grafiki z reklama
     */
    public void setSmallImageLink(String smallImageLink) {
        this.smallImageLink = smallImageLink;
    }

    /**
     * Zwraca ID reklamy.
     *
     * @return ID reklamy
     */
    public long getID() {
        return ID;
    }

    /**
     * Zwraca link reklamy.
     *
     * @return link reklamy
     */
    public String getLink() {
        return link;
    }

    /**
     * Zwraca obrazek reklamy.
     *
     * @return obrazek reklamy
     */
    public Bitmap getImage() {
        return image;
    }

    /**
     * Zwraca grafike reklamy  formacie bazodanowym.
     *
     * @return grafika reklamy
     */
    public byte[] getImageForDB() {
        // A null image gives null, which is stored as SQL NULL and reads back as a null image.
        if (image != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality of 100. The bytes decode back to the
            // same pixels.
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return outputStream.toByteArray();
        } else
            return null;
    }

    /**
     * Zwraca obrazek reklamy.
     *
     * @return obrazek reklamy
     */
    public Bitmap getSmallImage() {
        return smallImage;
    }

    /**
     * Zwraca grafike reklamy  formacie bazodanowym.
     *
     * @return grafika reklamy
     */
    public byte[] getSmallImageForDB() {
        if (smallImage != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Same PNG encoding as the large image. findAllButtonImageForADS returns these bytes
            // as the button image.
            smallImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return outputStream.toByteArray();
        } else
            return null;
    }

    /**
     * Zwraca link do grafiki reklamy.
     *
     * @return link do grafiki reklamy
     */
    public String getImageLink() {
        return imageLink;
    }

    /**
     * Zwraca link do grafiki reklamy.
     *
     * @return link do grafiki reklamy
     */
    public String getSmallImageLink() {
        return smallImageLink;
    }
}
