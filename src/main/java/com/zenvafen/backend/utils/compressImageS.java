/*
 * Compresses a photo in steps: it reads only the bounds, picks a power-of-two sample size to bring
 * the longer side to 1280 or less, decodes at that size, then lowers JPEG quality by 10 until the
 * data is 200 KB or less. The bytes are written to a new temp file whose path is returned; when a
 * step fails, the original path is returned.
 */
package com.zenvafen.backend.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩照片：边长缩到不超过1280像素，JPEG质量逐步降低直到不超过200KB，
 * 写到临时目录（应用的缓存目录）中，返回压缩后文件的路径。
 */
public class compressImageS {

    private static final int MAX_SIDE = 1280;
    private static final int MAX_KB = 200;

    /**
     * 文件不能按图片解码或写入失败时，返回原路径，照原文件上传
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only width and height, so no pixel memory is used yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A file that is not a decodable image leaves the sizes at -1, so the original is used.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return filePath;
        }
        int sampleSize = 1;
        // For 4000x3000: 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000 ≤ 1280 stops, so the
        // decoder returns about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Reuses the same options object, now with bounds-only decoding switched off.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The integer division lets up to 200 KB plus 1023 bytes pass. Quality never goes below
        // 10, so a larger result is still kept as it is.
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The bytes are already in memory, so the pixels can be freed before writing.
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            // With no folder given, the file goes to the default temp directory, which on Android
            // is the app's cache folder. Each call makes a new file, and nothing here deletes it.
            File file = File.createTempFile("compress_", ".jpg");
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
