/*
 * Prepares Robolectric before an activity test builds its screen; every test class here calls
 * startProviders during setup, which registers a provider and empties a static map reached by
 * reflection.
 */
package com.lorvirel.diskdigger;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.Map;

/**
 * What the system does for the app at start and Robolectric leaves out: it creates the manifest's
 * Picasso provider, and FileProvider starts without the roots of an earlier test's storage, which
 * its static cache would keep.
 */
public class TestHost {

    public static void startProviders() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // getDeclaredField throws NoSuchFieldException if the field is absent, and the throws
        // clause passes that up to fail the test.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
