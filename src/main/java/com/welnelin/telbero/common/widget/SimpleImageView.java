package com.welnelin.telbero.common.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * An image view that loads network images (animated ones play), with an optional corner radius and a
 * placeholder shown while loading.
 */
public class SimpleImageView extends AppCompatImageView {

    private int cornersRadius;

    public SimpleImageView(Context context) {
        super(context);
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds the corners of images loaded after this call; radius in pixels.
     */
    public void setCornersRadius(int radius) {
        cornersRadius = radius;
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            load(uri.toString(), new RequestOptions());
        } else {
            super.setImageURI(uri);
        }
    }

    /**
     * Loads url at the image's own size.
     */
    public void setAnimImageURI(String url, int width, int height, int placeholderRes) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        load(url, options);
    }

    /**
     * Loads url scaled to newWidth, keeping the image's aspect ratio.
     */
    public void setAnimImageURI(String url, int width, int height, int newWidth, int placeholderRes) {
        if (width <= 0 || height <= 0 || newWidth <= 0) {
            setAnimImageURI(url, width, height, placeholderRes);
            return;
        }
        load(url, new RequestOptions().placeholder(placeholderRes).error(placeholderRes)
                .override(newWidth, height * newWidth / width));
    }

    private void load(String url, RequestOptions options) {
        if (cornersRadius > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(cornersRadius));
        }
        RequestBuilder<?> request = Glide.with(this).load(url).apply(options);
        request.into(this);
    }
}
