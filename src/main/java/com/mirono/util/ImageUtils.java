package com.mirono.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.mirono.LuaBitmap;

import java.io.File;
import java.io.IOException;

/** Saves images from a URL or a Bitmap as PNG files; each call returns the saved path, or null. */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /** Saves the image at url into the public Pictures folder. */
    public String saveImageByUrl(String url, Context context) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        return saveImageByUrl(url, dir + "/" + System.currentTimeMillis() + ".png", context);
    }

    public String saveImageByUrl(String url, String path, Context context) {
        try {
            Bitmap bitmap = LuaBitmap.getHttpBitmap(url);
            return bitmap == null ? null : saveBitmap(path, bitmap, context);
        } catch (IOException e) {
            Log.e(TAG, url, e);
            return null;
        }
    }

    /** Makes the folders and writes bitmap to path. */
    public static String saveBitmap(String path, Bitmap bitmap, Context context) {
        MyFile.getDir(new File(path).getParent());
        return MyFile.saveBitmap(path, bitmap);
    }
}
