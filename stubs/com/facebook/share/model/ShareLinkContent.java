/* Stand-in for Facebook's link share (the sign-in service is not rebuilt here). */
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

/**
 * Unlike Facebook's parcelable class, this stub keeps only a link and quote and copies them into
 * intent extras.
 */
public class ShareLinkContent extends ShareContent {
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_QUOTE = "quote";

    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    @Override
    public void writeTo(Intent intent) {
        intent.putExtra(EXTRA_LINK, contentUrl);
        intent.putExtra(EXTRA_QUOTE, quote);
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
