/*
 * Shows one image in a fullscreen black dialog. The dialog and its ImageView are built inside a
 * task posted to the main looper, so showDetailPhoto can be called from any thread. Picasso loads
 * from a URL or a local file path, and tapping the image closes the dialog.
 */
package com.zenvafen.backend.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 全屏查看大图：path 为网络地址（http开头）或本地文件路径，点击图片关闭
 */
public class ShowBigPhoto {

    private Context context;
    private String path;

    public ShowBigPhoto(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * 有的调用在子线程中进行，对话框和图片加载统一放到主线程执行
     */
    public void showDetailPhoto() {
        // The task runs later even when called on the main thread. The context must be able to
        // show a dialog, which normally means an Activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The fullscreen theme with no title bar lets the image use the whole screen.
                final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Window window = dialog.getWindow();
                // getWindow() can return null, so the background is set only when a window exists.
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                }
                // The "http" prefix also matches https. Any other string, null excepted, is
                // treated as a local file path.
                if (path.startsWith("http")) {
                    Picasso.with(context).load(path).into(imageView);
                } else {
                    Picasso.with(context).load(new File(path)).into(imageView);
                }
                // Shown before the image finishes loading; Picasso fills the view when it arrives.
                dialog.show();
            }
        });
    }
}
