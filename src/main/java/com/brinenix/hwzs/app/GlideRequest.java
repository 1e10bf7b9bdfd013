/*
 * Typed request builder for image loads. It re-declares each chaining method of RequestBuilder so
 * that it returns GlideRequest instead of the parent type, and a chain keeps this type all the way
 * to into(). Every override calls the parent and casts the result. The cast holds because the
 * parent returns either this builder or a clone of it, and a clone keeps the runtime class.
 * GlideRequests creates instances through the four-argument constructor, and the download-only
 * path copies a builder through the two-argument one.
 */
package com.brinenix.hwzs.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * Copies the settings of another builder while switching the result type;
	 * getDownloadOnlyRequest uses it to turn a request into a File request.
	 */
	GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * Starts an empty builder tied to a request manager; GlideRequests.as calls this for every
	 * typed request it hands out.
	 */
	GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
	             Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@NonNull
	@Override
	protected GlideRequest<File> getDownloadOnlyRequest() {
		// Copies this builder into a File-typed one and applies the parent's download-only options
		// to the copy, so this builder itself is left unchanged.
		return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
		// Scales the target size by the given factor; like the methods below, it only narrows the
		// return type.
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
		return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
		return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
		// When set, the load is served only from cache and fails instead of fetching from the
		// source.
		return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
		// Controls what this load keeps in, and reads from, the disk cache.
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
		// The placeholder shows while loading, the fallback shows when the model is null, and the
		// error image shows when the load fails; each has a drawable overload and a resource-id
		// overload.
		return (GlideRequest<TranscodeType>) super.placeholder(drawable);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
		return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
		return (GlideRequest<TranscodeType>) super.fallback(drawable);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
		return (GlideRequest<TranscodeType>) super.fallback(resourceId);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
		return (GlideRequest<TranscodeType>) super.error(drawable);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
		return (GlideRequest<TranscodeType>) super.error(resourceId);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
		return (GlideRequest<TranscodeType>) super.theme(theme);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> override(int width, int height) {
		// Fixes the target size in pixels instead of taking it from the view; the one-argument
		// form uses the same value for width and height.
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> override(int size) {
		return (GlideRequest<TranscodeType>) super.override(size);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
		// The signature becomes part of the cache key, so changing it makes the load skip earlier
		// cached results.
		return (GlideRequest<TranscodeType>) super.signature(signature);
	}

	@NonNull
	@Override
	@CheckResult
	public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
		// Typed option setter; the type parameter ties the value to its Option key at compile
		// time.
		return (GlideRequest<TranscodeType>) super.set(option, y);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
		return (GlideRequest<TranscodeType>) super.decode(clazz);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
		return (GlideRequest<TranscodeType>) super.encodeFormat(format);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> encodeQuality(int quality) {
		return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
		return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
		return (GlideRequest<TranscodeType>) super.format(format);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> disallowHardwareConfig() {
		return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> timeout(int timeoutMillis) {
		return (GlideRequest<TranscodeType>) super.timeout(timeoutMillis);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		// The optional forms apply a transformation only to resource types that have one
		// registered and skip the others, while the plain forms fail for a type without one.
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> centerCrop() {
		return (GlideRequest<TranscodeType>) super.centerCrop();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalFitCenter() {
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> fitCenter() {
		return (GlideRequest<TranscodeType>) super.fitCenter();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalCenterInside() {
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> centerInside() {
		return (GlideRequest<TranscodeType>) super.centerInside();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalCircleCrop() {
		return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> circleCrop() {
		return (GlideRequest<TranscodeType>) super.circleCrop();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	@SuppressWarnings("unchecked")
	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
		// Several transformations are applied in the given order; the varargs parameter is
		// generic, which is why the unchecked warning is suppressed.
		return (GlideRequest<TranscodeType>) super.transform(transformations);
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@NonNull
	@Override
	@CheckResult
	@Deprecated
	public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
		// Deprecated alias of the varargs transform above.
		return (GlideRequest<TranscodeType>) super.transforms(transformations);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
		return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
	}

	@NonNull
	@Override
	@CheckResult
	public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz,
	                                                         @NonNull Transformation<Y> transformation) {
		return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
	}

	@NonNull
	@Override
	@CheckResult
	public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz,
	                                                 @NonNull Transformation<Y> transformation) {
		// Registers a transformation for one resource class only, such as Bitmap, and leaves other
		// classes as they are.
		return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> dontTransform() {
		// Removes all transformations, including any set earlier in the chain.
		return (GlideRequest<TranscodeType>) super.dontTransform();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> dontAnimate() {
		return (GlideRequest<TranscodeType>) super.dontAnimate();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> lock() {
		// After lock, further changes are refused; autoClone instead makes later changes apply to
		// a copy.
		return (GlideRequest<TranscodeType>) super.lock();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> autoClone() {
		return (GlideRequest<TranscodeType>) super.autoClone();
	}

	@Override
	@CheckResult
	public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
		// Merges the given options into this builder's own; values set here override earlier ones.
		return (GlideRequest<TranscodeType>) super.apply(options);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequest<TranscodeType> transition(
			@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		// Sets the animation used when the result is shown.
		return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> listener(
			@Nullable RequestListener<TranscodeType> requestListener) {
		// listener replaces every listener set before it, while addListener keeps them and adds
		// one more.
		return (GlideRequest<TranscodeType>) super.listener(requestListener);
	}

	@NonNull
	@Override
	public GlideRequest<TranscodeType> addListener(
			@Nullable RequestListener<TranscodeType> requestListener) {
		return (GlideRequest<TranscodeType>) super.addListener(requestListener);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
		// An error builder starts a second request when this one fails; the Object form builds
		// that request from a model.
		return (GlideRequest<TranscodeType>) super.error(builder);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> error(@Nullable Object o) {
		return (GlideRequest<TranscodeType>) super.error(o);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
		return (GlideRequest<TranscodeType>) super.thumbnail(builder);
	}

	@SafeVarargs
	@NonNull
	@Override
	@CheckResult
	public final GlideRequest<TranscodeType> thumbnail(
			@Nullable RequestBuilder<TranscodeType>... builders) {
		// Several thumbnail builders run alongside the full request, and the first of them to
		// finish is shown until the full result arrives.
		return (GlideRequest<TranscodeType>) super.thumbnail(builders);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> thumbnail(
			@Nullable List<RequestBuilder<TranscodeType>> builders) {
		return (GlideRequest<TranscodeType>) super.thumbnail(builders);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
		// This float form loads a smaller copy of the same model, scaled by the factor.
		return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Object model) {
		// Each load overload only sets the model; nothing is fetched until the chain ends in
		// into() or submit().
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
		return (GlideRequest<TranscodeType>) super.load(bitmap);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
		return (GlideRequest<TranscodeType>) super.load(drawable);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable String string) {
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
		return (GlideRequest<TranscodeType>) super.load(uri);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable File file) {
		return (GlideRequest<TranscodeType>) super.load(file);
	}

	@SuppressWarnings("CheckResult")
	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
		// The Integer form takes a raw or drawable resource id.
		return (GlideRequest<TranscodeType>) super.load(resourceId);
	}

	@SuppressWarnings({"deprecation", "CheckResult"})
	@Nullable
	@Override
	@CheckResult
	@Deprecated
	public GlideRequest<TranscodeType> load(@Nullable URL url) {
		return (GlideRequest<TranscodeType>) super.load(url);
	}

	@Nullable
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<TranscodeType> clone() {
		// clone copies every setting, so a shared base builder can be branched without changing
		// it.
		return (GlideRequest<TranscodeType>) super.clone();
	}

}
