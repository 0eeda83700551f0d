package com.zenvafen.backend.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the camera (a device): its one frame is the picture file named by the setting
 * (system property) camera.image; with no setting the camera sees nothing.
 */
public class CameraFeed {
    public static Bitmap takeFrame() {
        String path = System.getProperty("camera.image");
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
