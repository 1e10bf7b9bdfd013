/*
 * Request manager whose factory methods hand out GlideRequest builders, so chains started from it
 * keep that type. The parent's typed methods, such as asBitmap, asDrawable and load, build their
 * requests through as(). Overriding as() to create GlideRequest is what makes the casts in each
 * override hold. Default options passed in are stored as GlideOptions by setRequestOptions.
 */
package com.brinenix.hwzs.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager{

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
	                     @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@Override
	@SuppressWarnings("unchecked")
	public <ResourceType> GlideRequest<ResourceType> as(
			@NonNull Class<ResourceType> resourceClass) {
		// Each typed builder is created here; resourceClass becomes the result type, for example
		// Bitmap.class for asBitmap.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@NonNull
	@Override
	public synchronized GlideRequests applyDefaultRequestOptions(
			@NonNull RequestOptions requestOptions) {
		// apply merges new defaults into the current ones, whereas set replaces them; both stay
		// synchronized, as in the parent.
		return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@Override
	public synchronized GlideRequests setDefaultRequestOptions(
			@NonNull RequestOptions requestOptions) {
		return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@Override
	public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
		// The listener is attached to every request this manager starts after the call.
		return (GlideRequests) super.addDefaultRequestListener(requestListener);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Bitmap> asBitmap() {
		// asBitmap, asGif and asDrawable differ only in the result type that the parent passes to
		// as().
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
		// Each load overload starts from asDrawable, so the result type is Drawable whatever the
		// model type is.
		return (GlideRequest<Drawable>) super.load(bitmap);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
		return (GlideRequest<Drawable>) super.load(drawable);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable String string) {
		return (GlideRequest<Drawable>) super.load(string);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Uri uri) {
		return (GlideRequest<Drawable>) super.load(uri);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable File file) {
		return (GlideRequest<Drawable>) super.load(file);
	}

	@NonNull
	@Override
	@CheckResult
	@SuppressWarnings("CheckResult")
	public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
		return (GlideRequest<Drawable>) super.load(resourceId);
	}

	@NonNull
	@Override
	@CheckResult
	@SuppressWarnings({"deprecation", "CheckResult"})
	@Deprecated
	public GlideRequest<Drawable> load(@Nullable URL url) {
		return (GlideRequest<Drawable>) super.load(url);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable byte[] model) {
		return (GlideRequest<Drawable>) super.load(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<Drawable> load(@Nullable Object model) {
		return (GlideRequest<Drawable>) super.load(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> downloadOnly() {
		// downloadOnly, download and asFile produce File results instead of decoded images;
		// download also sets the model in the same step.
		return (GlideRequest<File>) super.downloadOnly();
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> download(@Nullable Object model) {
		return (GlideRequest<File>) super.download(model);
	}

	@NonNull
	@Override
	@CheckResult
	public GlideRequest<File> asFile() {
		return (GlideRequest<File>) super.asFile();
	}

	@Override
	protected void setRequestOptions(@NonNull RequestOptions toSet) {
		// Stored defaults are always kept as GlideOptions: a plain RequestOptions is copied into a
		// new GlideOptions through apply, while a GlideOptions is stored as it is.
		if (toSet instanceof GlideOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions(new GlideOptions().apply(toSet));
		}
	}

}
