package com.zenvafen.backend.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the camera (a device): its one frame is the picture file named by the setting
 * (system property) camera.image; with no setting the camera sees nothing.
 */
public class CameraFeed {
    public static Bitmap takeFrame() {
        String path = System.getProperty("camera.image");
        if (path == null) {
            return null;
        }
        try {
            byte[] picture = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException e) {
            return null;
        }
    }
}
