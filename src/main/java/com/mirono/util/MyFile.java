/*
 * Builds app directory paths from the Path constants and creates each directory on demand through
 * getDir. It also reads and writes whole files as strings, and saves bitmaps as PNG. Each
 * directory getter logs the path and returns it unchanged, so callers append file names to it
 * themselves.
 */
package com.mirono.util;

import android.graphics.Bitmap;

import com.mirono.constants.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mt.Logger;

public class MyFile {
    public static String getAppStorageDir() {
        String dir = getDir(Path.APP_STORAGE);
        Logger.log(dir);
        return dir;
    }

    public static String getIconSaveDir() {
        String dir = getDir(Path.ICON_SAVE_DIR);
        Logger.log(dir);
        return dir;
    }

    public static String getProjectDir() {
        String dir = getDir(Path.PROJECT_DIR);
        Logger.log(dir);
        return dir;
    }

    public static String getProjectDir(int index) {
        // The index is appended straight onto PROJECT_DIR with no separator, so index 3 yields
        // PROJECT_DIR + "3", and that directory is created.
        String dir = getDir(Path.PROJECT_DIR + index);
        Logger.log(dir);
        return dir;
    }

    public static String getProjectDir(String projectName) {
        String dir = getDir(Path.PROJECT_DIR + projectName);
        Logger.log(dir);
        return dir;
    }

    public static String getTmpDir() {
        String dir = getDir(Path.TMP_DIR);
        Logger.log(dir);
        return dir;
    }

    /**
     * Only the base TMP_DIR is created; tmp is appended afterwards, so no directory named by tmp
     * is made here.
     */
    public static String getTmpDir(String tmp) {
        String dir = getDir(Path.TMP_DIR);
        Logger.log(dir);
        return dir + tmp;
    }

    /**
     * Returns null when the file is absent or any exception occurs. Otherwise it returns the bytes
     * decoded with the platform default charset; the buffer is sized from available() and filled
     * by a single read call.
     */
    public static String read(String filePath) {
        String content = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                //读取指定到该文件
                FileInputStream fis = new FileInputStream(file);//获得输入流
                byte[] buffer = new byte[fis.available()];//设置缓冲区
                fis.read(buffer);//将数据读到缓冲区中
                fis.close();
                content = new String(buffer);//将字节数组转换成字符串
                Logger.log(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Creates the directory and any missing parents, ignores whether mkdirs succeeded, and returns
     * the argument unchanged so that calls can be used inline.
     */
    public static String getDir(String dir) {
        //判断文件是否存在
        File file = new File(dir);
        if (!file.exists()) {
            //文件不存在，则创建文件夹
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Returns path after a successful close, or null if the file cannot be opened or if flushing
     * or closing fails. PNG is lossless, so the quality argument 90 has no effect.
     */
    public static String saveBitmap(String path, Bitmap bitmap) {
        //保存文件
        File file = new File(path);

        FileOutputStream fos = null;
        try {
            //获得输出流
            fos = new FileOutputStream(file);
            //将图片压缩到流当中
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        if (fos == null) {
            return null;
        }
        try {
            fos.flush();
            fos.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Replaces any existing content with content encoded in the platform default charset, and
     * closes the stream in finally even if the write throws.
     */
    public static void write(String path, String content) throws IOException {
        File file = new File(path);
        FileOutputStream output = new FileOutputStream(file);
        try {
            output.write(content.getBytes());
        } finally {
            output.close();
        }
    }
}
