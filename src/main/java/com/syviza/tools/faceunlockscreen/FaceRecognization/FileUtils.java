/*
 * File helpers for face recognition. One gives a fixed path under the app's files directory for
 * the trained LBPH model. The other copies a bundled cascade asset into a real file so OpenCV can
 * load it. Paths come from FireBaseInitializeApp.getInstance(), so that instance must exist first.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization;

import android.content.Context;
import android.util.Log;

import com.syviza.tools.faceunlockscreen.FireBaseInitializeApp;

import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static File trainedFile() {
        return new File(new File(FireBaseInitializeApp.getInstance().getFilesDir(), "trained"), "lbph_trained_data.xml");
    }

    public static String trainedPath() {
        File file = trainedFile();
        // Creates the trained folder, so that saving a model to this path can open the file.
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    public static String loadTrained() {
        File file = trainedFile();
        // An empty string, not null, signals that no model has been saved yet.
        return file.exists() ? file.getAbsolutePath() : "";
    }

    public static CascadeClassifier loadXMLS(Context context, String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        // CascadeClassifier loads only from a file path, so the asset is first copied into the
        // cache directory, overwriting any earlier copy. Both streams close through
        // try-with-resources.
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("FileUtils", "Can't copy " + assetName, e);
        }
        return new CascadeClassifier(file.getAbsolutePath());
    }
}
