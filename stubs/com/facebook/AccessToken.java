/*
 * Stand-in for Facebook's access token (the sign-in service is not rebuilt here): what the login
 * screen returned for the signed-in user.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;
    private final String userName;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, String userName, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.userName = userName;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Facebook's real AccessToken holds no user name; this stub keeps one for GraphRequest's "me"
     * answer.
     */
    String getUserName() {
        return userName;
    }

    public Date getExpires() {
        return expires;
    }
}
