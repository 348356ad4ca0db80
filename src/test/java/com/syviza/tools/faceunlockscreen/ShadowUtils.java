package com.syviza.tools.faceunlockscreen;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Utils.matToBitmap's native half exists only in OpenCV's Android build; the camera view calls it
 * after every frame. This copies the frame's pixels into the bitmap in plain Java.
 */
@Implements(Utils.class)
public class ShadowUtils {
    /** Frames drawn so far: the camera thread is done with a frame once it is drawn. */
    static volatile int frames;

    @Implementation
    public static void matToBitmap(Mat mat, Bitmap bitmap, boolean premultiplyAlpha) {
        Mat rgba = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.convertTo(rgba, CvType.CV_8UC4);
        }
        int w = Math.min(rgba.cols(), bitmap.getWidth()), h = Math.min(rgba.rows(), bitmap.getHeight());
        byte[] row = new byte[rgba.cols() * 4];
        int[] pixels = new int[w];
        for (int y = 0; y < h; y++) {
            rgba.get(y, 0, row);
            for (int x = 0; x < w; x++) {
                pixels[x] = (row[4 * x + 3] & 0xff) << 24 | (row[4 * x] & 0xff) << 16 | (row[4 * x + 1] & 0xff) << 8 | (row[4 * x + 2] & 0xff);
            }
            bitmap.setPixels(pixels, 0, w, 0, y, w, 1);
        }
        rgba.release();
        frames++;
    }
}
