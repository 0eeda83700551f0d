/*
 * Picasso transformation that paints the whole source through a clamped bitmap shader into a
 * rounded rectangle of the same size, with both corner radii equal to the constructor's pixel
 * value; the source is recycled and the new bitmap returned.
 */
package com.zenvafen.backend.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso图片变换：把图片四角裁成给定半径（像素）的圆角（用于轮播图）
 */
public class CircleTransform2 implements Transformation {

    private int radius;

    public CircleTransform2(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Uses the same radius on both axes, so each corner is a quarter circle; the area outside
        // the corners stays transparent when the config has alpha.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The result is always a new bitmap, so the source is recycled here once it has been
        // drawn.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, so the same image rounded with different radii gets
        // separate Picasso cache entries.
        return "round" + radius;
    }
}
