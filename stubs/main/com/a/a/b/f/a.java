package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in (stubs/) for the image loader's loading listener under its renamed name.
 */
public interface a {

    /** Started. */
    void a(String imageUri, View view);

    /** Complete. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** Failed. */
    void a(String imageUri, View view, com.a.a.b.a.b failReason);

    /** Cancelled. */
    void b(String imageUri, View view);
}
