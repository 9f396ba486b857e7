/*
 * Reads a plain-text links file, matches it against the ads stored through
 * CrossInterstitialAd.crossAdsDBHelper, and starts image downloads for ads that changed or are
 * new. The file holds a version number on its first line, then a group of three lines per ad: ad
 * link, small image link and full image link. Reading stops at the first missing or empty line.
 * Ads are matched to stored rows by position, new positions are inserted, and stored rows past the
 * end of the file are deleted. A failure or an empty primary link starts one retry with the backup
 * link; without one, initialisation is marked finished through the shared isDownloadFinish flag
 * and listeners.
 */
package com.eltalor.ads.cross_ads.download;

import android.os.AsyncTask;
import android.util.Log;

import com.eltalor.ads.cross_ads.data.Ad;
import com.eltalor.ads.cross_ads.database.CrossAdsDBHelper;
import com.eltalor.ads.cross_ads.initialisation.CrossInterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class DownloadLinksFromURL extends AsyncTask<Void, String, Void> {

    private static final String TAG = "CrossPromotion-Error";
    /**
     * Primary links-file URL; an empty string skips the download and goes straight to the backup
     * path.
     */
    private final String links;
    /**
     * Backup URL, tried once; the retry task is built with a null backup, so it cannot chain
     * further.
     */
    private final String linkBackUp;

    public DownloadLinksFromURL(String links, String linkBackUp) {
        this.links = links;
        this.linkBackUp = linkBackUp;
    }

    @Override

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... v) {

        InputStream inputStream = null;
        try {
            // A null links throws here inside the try, so it reaches the catch block and its
            // backup retry.
            if (!links.equals("")) {
                URL url = new URL(links);
                URLConnection connection = url.openConnection();
                connection.connect();

                inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Stored ads are compared with the file by list index, so the ad at file position
                // num meets ads.get(num - 1).
                List<Ad> ads = CrossInterstitialAd.crossAdsDBHelper.findAllADS(null);
                String line;
                // num is the 1-based position of the next ad to read, so num - 1 counts the ads
                // accepted so far.
                long num = 1;
                Ad mAd;
                boolean hasMoreAds = true, isNewVersion = false;
                // true when the last read ad was unchanged and already downloaded
                boolean upToDate = false;

                int version = CrossInterstitialAd.crossAdsDBHelper.findPreferenceInt(CrossAdsDBHelper.PREFERENCE_LINKS_VERSIONS);
                // A missing or non-numeric first line makes Integer.parseInt throw, which lands in
                // the catch block and tries the backup link.
                int newVersion = Integer.parseInt(bufferedReader.readLine());


                // A higher version forces every stored position to be downloaded again even when
                // its link is unchanged; an equal or lower one keeps unchanged ads as they are.
                if (newVersion > version) {
                    CrossInterstitialAd.crossAdsDBHelper.updatePreference(CrossAdsDBHelper.PREFERENCE_LINKS_VERSIONS, newVersion);
                    isNewVersion = true;
                }

                // The loop ends only through a break, taken at the first null or empty line; a
                // group cut short after its link is dropped and num is not advanced for it.
                while (hasMoreAds) {

                    mAd = new Ad();
                    Ad item = null;
                    if (ads.size() > num - 1) {
                        item = ads.get((int) num - 1);
                    }
                    if (item != null) {

                        mAd.setID(item.getID());
                        if ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                            if (!line.equals(item.getLink()) || isNewVersion) {
                                mAd.setLink(line);
                                if ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                                    mAd.setSmallImageLink(line.replace("dl=0", "dl=1"));
                                } else {
                                    hasMoreAds = false;
                                    break;
                                }
                                if ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                                    mAd.setImageLink(line.replace("dl=0", "dl=1"));
                                } else {
                                    hasMoreAds = false;
                                    break;
                                }

                                // The ad takes its position as ID, replacing the stored item's ID
                                // set above; the stored row is saved later by
                                // DownloadImageFromURL.updateAd or deleted on failure.
                                mAd.setID(num);
                                // executeOnExecutor lets this ad's download run in parallel with
                                // others, while the execute calls below queue their tasks on
                                // AsyncTask's default serial executor.
                                new DownloadButtonFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAd);
                                upToDate = false;
                                num++;
                            } else {
                                // The two image lines of an unchanged ad are skipped so the reader
                                // stays at the start of the next group of three.
                                bufferedReader.readLine();
                                bufferedReader.readLine();
                                // A stored ad is downloaded again only when it has neither bitmap;
                                // one with either bitmap set counts as up to date.
                                if (item.getImage() == null && item.getSmallImage() == null) {
                                    new DownloadButtonFromURL().execute(item);
                                    upToDate = false;
                                } else {
                                    upToDate = true;
                                }
                                num++;
                            }

                        } else {
                            hasMoreAds = false;
                            break;
                        }
                    } else {

                        if ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                            mAd.setLink(line);
                            if ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                                mAd.setSmallImageLink(line.replace("dl=0", "dl=1"));
                            } else {
                                hasMoreAds = false;
                                break;
                            }
                            if ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                                mAd.setImageLink(line.replace("dl=0", "dl=1"));
                            } else {
                                hasMoreAds = false;
                                break;
                            }
                            mAd.setID(num);
                            // The row is inserted before its download starts, so the later
                            // updateAd or deleteAd in the download tasks has a row to act on.
                            CrossInterstitialAd.crossAdsDBHelper.insertAd(mAd);
                            new DownloadButtonFromURL().execute(mAd);
                            upToDate = false;
                            num++;
                        } else {
                            hasMoreAds = false;
                            break;
                        }
                    }

                }

                // a links file without a readable ad, with no ads stored, goes to the backup below
                if (num - 1 != 0 && ads.size() <= num - 1) {
                    // When the last ad read started no download, no DownloadImageFromURL task will
                    // match lastAdID, so finish is signalled here; for example, two stored ads and
                    // the same two links with bitmaps end with num 3, size 2 <= 2 and upToDate
                    // true.
                    if (upToDate) {
                        CrossInterstitialAd.isDownloadFinish = true;
                        if (CrossInterstitialAd.initialisationAdsListener != null) {
                            CrossInterstitialAd.initialisationAdsListener.onInitalisationFinish();
                        }
                        if (CrossInterstitialAd.initialisationAdsListenerForButtonImage != null) {
                            CrossInterstitialAd.initialisationAdsListenerForButtonImage.onInitalisationFinish();
                        }
                    }
                } else {
                    // With no ad read, stored rows are left in place whatever their count, and the
                    // backup link is tried if one is set.
                    if (num - 1 == 0) {
                        if (linkBackUp != null) {
                            new DownloadLinksFromURL(linkBackUp, null).execute();
                        } else {
                            CrossInterstitialAd.isDownloadFinish = true;
                            if (CrossInterstitialAd.initialisationAdsListener != null) {
                                CrossInterstitialAd.initialisationAdsListener.onInitalisationFinish();
                            }
                            if (CrossInterstitialAd.initialisationAdsListenerForButtonImage != null) {
                                CrossInterstitialAd.initialisationAdsListenerForButtonImage.onInitalisationFinish();
                            }
                        }
                    } else {
                        // Surplus stored rows start at index num - 1; five stored ads and three in
                        // the file give num 4, deleting indices 3 and 4.
                        for (int i = (int) num - 1; i < ads.size(); i++) {
                            CrossInterstitialAd.crossAdsDBHelper.deleteAd(ads.get(i));
                            // finished once, after the last surplus ad is deleted
                            if (upToDate && i == ads.size() - 1) {
                                CrossInterstitialAd.isDownloadFinish = true;
                                if (CrossInterstitialAd.initialisationAdsListener != null) {
                                    CrossInterstitialAd.initialisationAdsListener.onInitalisationFinish();
                                }
                                if (CrossInterstitialAd.initialisationAdsListenerForButtonImage != null) {
                                    CrossInterstitialAd.initialisationAdsListenerForButtonImage.onInitalisationFinish();
                                }
                            }

                        }
                    }
                }

                // DownloadImageFromURL compares each saved ad's ID with this count to decide when
                // to signal finish.
                CrossInterstitialAd.lastAdID = num - 1;

                inputStream.close();

            } else {
                if (CrossInterstitialAd.initialisationAdsListener != null) {
                    CrossInterstitialAd.initialisationAdsListener.onInitialisationError(TAG, "Link in " + links + " is invalid, trying with backup link");
                } else
                    Log.e(TAG, "Link in " + links + " is invalid, trying with backup link");

                if (linkBackUp != null) {
                    new DownloadLinksFromURL(linkBackUp, null).execute();
                } else {
                    // Without a backup, initialisation is marked finished with no ads downloaded,
                    // so code waiting on the listeners still hears back.
                    CrossInterstitialAd.isDownloadFinish = true;
                    if (CrossInterstitialAd.initialisationAdsListener != null) {
                        CrossInterstitialAd.initialisationAdsListener.onInitialisationError(TAG, "BackUp link is invalid, trying with backup link");
                        CrossInterstitialAd.initialisationAdsListener.onInitalisationFinish();
                    } else
                        Log.e(TAG, "BackUp link is invalid, trying with backup link");

                    if (CrossInterstitialAd.initialisationAdsListenerForButtonImage != null) {
                        CrossInterstitialAd.initialisationAdsListenerForButtonImage.onInitalisationFinish();
                    }
                }
            }


        } catch (Exception e) {
            // a links file that fails part way still releases its connection
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (CrossInterstitialAd.initialisationAdsListener != null) {
                CrossInterstitialAd.initialisationAdsListener.onInitialisationError(TAG, "Links download error! Error message:" + e.getMessage());
            } else
                Log.d(TAG, "Links download error! Error message:" + e.getMessage());

            // Any exception, from a bad version line to a failed connection, is handled like an
            // empty link: one retry with the backup, otherwise finish.
            if (linkBackUp != null) {
                new DownloadLinksFromURL(linkBackUp, null).execute();
            } else {
                CrossInterstitialAd.isDownloadFinish = true;
                if (CrossInterstitialAd.initialisationAdsListener != null) {
                    CrossInterstitialAd.initialisationAdsListener.onInitialisationError(TAG, "BackUp link is invalid, trying with backup link");
                    CrossInterstitialAd.initialisationAdsListener.onInitalisationFinish();
                } else
                    Log.e(TAG, "BackUp link is invalid, trying with backup link");

                if (CrossInterstitialAd.initialisationAdsListenerForButtonImage != null) {
                    CrossInterstitialAd.initialisationAdsListenerForButtonImage.onInitalisationFinish();
                }
            }


        }
        // Nothing is returned, since results reach callers through the database and
        // CrossInterstitialAd's static fields, leaving onPostExecute nothing to do.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(Void v) {

    }
}
