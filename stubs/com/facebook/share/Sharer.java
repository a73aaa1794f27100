/* Stand-in for Facebook's sharer (the sign-in service is not rebuilt here). */
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; Facebook's real Sharer.Result gives the post id.
     */
    class Result {
    }
}
