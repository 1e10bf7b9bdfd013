package com.brinenix.hwzs.app;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options, as Glide's annotation processor would name them for
 * {@link HwzsAppGlideModule}; the module adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
