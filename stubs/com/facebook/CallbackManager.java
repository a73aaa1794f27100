/*
 * Stand-in for Facebook's callback manager (the sign-in service is not rebuilt here): hands the
 * answer of a login or share screen to the callback registered for its request code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** Builds what onSuccess gets from the screen's answer. */
    public interface Result<T> {
        T from(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Answer<?>> answers = new HashMap<>();

    /**
     * Facebook's public CallbackManager has no such method; here LoginManager and ShareDialog call
     * it to bind a callback to their request code.
     */
    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Result<T> result) {
        answers.put(requestCode, new Answer<>(callback, result));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Answer<?> answer = answers.get(requestCode);
        if (answer == null) {
            return false;
        }
        answer.deliver(resultCode, data);
        return true;
    }

    private static class Answer<T> {
        private final FacebookCallback<T> callback;
        private final Result<T> result;

        Answer(FacebookCallback<T> callback, Result<T> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.from(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("result code " + resultCode));
            }
        }
    }
}
