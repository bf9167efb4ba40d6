/*
 * Hands Robolectric one shadow mapping, from DefaultRequestDirector to
 * ShadowDefaultRequestDirector, for the Apache client package, and clears that shadow's static
 * state on each reset.
 */
package org.robolectric.shadows.httpclient;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.ClassTracker;

/**
 * Replaces the shadow provider of shadows-httpclient 4.10.3, which predates Robolectric 4.18's
 * ShadowProvider interface, so that FakeHttp answers DefaultHttpClient.
 */
public class Shadows implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        // Robolectric calls this between tests, so state the shadow keeps from one test doesn't
        // reach the next.
        ShadowDefaultRequestDirector.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        // Only classes in this package are instrumented, so the mapping below can take effect.
        return new String[]{"org.apache.http.impl.client"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.<Map.Entry<String, String>>singletonList(new AbstractMap.SimpleEntry<String, String>(
                "org.apache.http.impl.client.DefaultRequestDirector",
                "org.robolectric.shadows.httpclient.ShadowDefaultRequestDirector"));
    }
}
