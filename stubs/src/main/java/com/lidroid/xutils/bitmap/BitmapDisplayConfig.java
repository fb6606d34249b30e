/*
 * Stands in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils), which no registry serves.
 * No published source was used: written from the app's callers, which only pass it through the
 * load callbacks.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
