/*
 * Empty AppGlideModule whose @GlideModule annotation lets Glide generate its application API.
 */
package com.brinenix.hwzs.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class HwzsAppGlideModule extends AppGlideModule {

}
