package com.a.a.b;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Stand-in (stubs/) for the image loader under the renamed name RemoteControlService calls; it
 * hands on to universal-image-loader.
 */
public class d_2 {

    private static d_2 instance;

    public static d_2 a() {
        if (instance == null)
            instance = new d_2();
        return instance;
    }

    /**
     * Loads the image asynchronously and tells the listener.
     */
    public void a(String url, DisplayImageOptions options, final com.a.a.b.f.a listener) {
        ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.a(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.a(imageUri, view, new com.a.a.b.a.b());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.b(imageUri, view);
            }
        });
    }

    /**
     * Loads the image synchronously; null when it can't be had.
     */
    public Bitmap a(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }
}
