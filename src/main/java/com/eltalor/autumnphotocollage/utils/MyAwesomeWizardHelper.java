/*
 * Locates the app's folder under external storage and lists a folder's regular files as paths in
 * descending name order.
 */
package com.eltalor.autumnphotocollage.utils;

import android.content.Context;
import android.os.Environment;

import com.eltalor.autumnphotocollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyAwesomeWizardHelper {
    public static File getApplicationFolder(Context context) {
        String sdCard = Environment.getExternalStorageDirectory().toString();
        // Only builds the File; the folder is not created here.
        return new File(sdCard + File.separator + context.getResources().getString(R.string.app_name));
    }


    public static ArrayList<String> getAllFilesInFolder(File folder) {
        ArrayList<String> filesInFolder = new ArrayList<String>();
        File[] files = null;

        if (folder.exists()) {
            // list() is null for a non-directory or unreadable path; the result is then empty.
            if (folder.list() != null) {
                files = folder.listFiles();

                for (File file : files) {
                    if (file.isFile()) {
                        filesInFolder.add(file.getPath());
                    }
                }

                // Descending string order: "Photo_2" sorts before "Photo_10" because '2' is
                // greater than '1'.
                Collections.sort(filesInFolder, Collections.reverseOrder());
            }
        }

        return filesInFolder;
    }
}
