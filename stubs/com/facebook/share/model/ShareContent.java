/* Stand-in for Facebook's share content (the sign-in service is not rebuilt here). */
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    /** Puts the content into the intent that opens the share screen. */
    public abstract void writeTo(Intent intent);
}
