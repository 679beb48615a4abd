/*
 * Stand-in for AdvancedImageView (com.appsdk.advancedimageview), which no registry serves: only
 * destory(), which MainActivity calls before it exits to free the images held in memory; the
 * images here are held by Universal Image Loader.
 */
package com.appsdk.advancedimageview;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AdvancedImageView {

	public static void destory() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
