package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Stand-in (stubs/) for the image loader's fail reason under its renamed name.
 */
public class b {

    private final FailReason reason;

    public b(FailReason reason) {
        this.reason = reason;
    }
}
