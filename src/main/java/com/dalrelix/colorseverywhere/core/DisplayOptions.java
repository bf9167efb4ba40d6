/*
 * Sets up the shared image loader once, from AppState's context, and provides one options object
 * that caches images in memory and on disk. A repeated init is skipped because the loader reports
 * it is already set up.
 */
package com.dalrelix.colorseverywhere.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader's set-up and the display options of the remote control's artwork.
 */
public class DisplayOptions {

    public static final DisplayImageOptions DEFAULT = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void init() {
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(AppState.getContext()));
    }
}
