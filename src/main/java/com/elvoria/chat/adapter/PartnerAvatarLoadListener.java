/*
 * Handles image-loader callbacks for the chat partner's avatar and drives one ImageView of a
 * ChatAdapter. The default header shows while the image loads and after a failure. On success the
 * bitmap is shown, cached in the adapter's avatarCache and set as the view's tag. On cancellation
 * the tag is cleared and the same avatar is requested again with this listener.
 */
package com.elvoria.chat.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elvoria.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class PartnerAvatarLoadListener implements ImageLoadingListener {

    final ChatAdapter outer;
    private final ImageView view;

    PartnerAvatarLoadListener(ChatAdapter adapter, ImageView imageView) {
    	outer = adapter;
    	view = imageView;
    }
	
    @Override
    public final void onLoadingStarted(String imageUri, View imageView) {
        view.setImageResource(R.drawable.ms_common_def_header);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View imageView,
                                       FailReason failReason) {
        view.setTag(null);
        view.setImageResource(R.drawable.ms_common_def_header);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View imageView,
                                         Bitmap loadedImage) {
        view.setImageBitmap(loadedImage);
        // outer.partner is read when the load completes, so the cache key and tag follow whichever
        // partner the adapter holds at that moment, not the imageUri argument.
        outer.avatarCache.put(outer.partner.getAvatar(), loadedImage);
        view.setTag(outer.partner.getAvatar());
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View imageView) {
        view.setTag(null);
        ImageLoader.getInstance().loadImage(outer.partner.getAvatar(), outer.avatarOptions,
                this);
    }

}
