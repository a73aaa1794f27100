/* Stand-in for Facebook's shared photo (the sign-in service is not rebuilt here). */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Unlike Facebook's class, this stub holds fields in a Bundle that build() shares with its
 * builder, uncopied.
 */
public class SharePhoto {
    public static final String EXTRA_BITMAP = "bitmap";
    public static final String EXTRA_CAPTION = "caption";
    public static final String EXTRA_IMAGE_URL = "image_url";

    private final Bundle values;

    private SharePhoto(Bundle values) {
        this.values = values;
    }

    Bundle toBundle() {
        return values;
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setBitmap(Bitmap bitmap) {
            values.putParcelable(EXTRA_BITMAP, bitmap);
            return this;
        }

        public Builder setCaption(String caption) {
            values.putString(EXTRA_CAPTION, caption);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            values.putParcelable(EXTRA_IMAGE_URL, imageUrl);
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(values);
        }
    }
}
