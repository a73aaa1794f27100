/* Stand-in for Facebook's photo share (the sign-in service is not rebuilt here). */
package com.facebook.share.model;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Unlike Facebook's class, this stub keeps photos as Bundles, written into one intent extra.
 */
public class SharePhotoContent extends ShareContent {
    public static final String EXTRA_PHOTOS = "photos";

    private final ArrayList<Bundle> photos;

    private SharePhotoContent(Builder builder) {
        photos = builder.photos;
    }

    @Override
    public void writeTo(Intent intent) {
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
    }

    public static class Builder {
        private final ArrayList<Bundle> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.toBundle());
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
