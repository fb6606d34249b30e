/*
 * Stands in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils), which no registry serves.
 * No published source was used: written from the app's callers. Where a loaded bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
