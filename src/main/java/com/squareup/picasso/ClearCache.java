/*
 * Removes every entry of the given instance's memory cache at once.
 */
package com.squareup.picasso;

/**
 * The app's helper in Picasso's package, where Picasso's memory cache field can be reached.
 */
public class ClearCache {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
