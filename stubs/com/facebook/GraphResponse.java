/* Stand-in for a Facebook Graph response (the sign-in service is not rebuilt here). */
package com.facebook;

/**
 * Empty here; Facebook's real response carries the returned data and any error.
 */
public class GraphResponse {
}
