/*
 * Stand-in for Facebook's login manager (the sign-in service is not rebuilt here). The login
 * screen is opened with request code 64206; its answer (RESULT_OK with the extras below) becomes
 * the signed-in user's AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_APP_ID = "app_id";

    private static LoginManager instance;
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback, data -> {
            currentAccessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_APP_ID),
                    data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_USER_NAME),
                    new Date(data.getLongExtra(EXTRA_EXPIRES, 0)));
            return new LoginResult(currentAccessToken);
        });
    }

    /**
     * Sends an implicit intent with this stub's own action, not Facebook's login activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears the token kept here; Facebook's real logOut also clears the app-wide current
     * access token and profile.
     */
    public void logOut() {
        currentAccessToken = null;
    }
}
