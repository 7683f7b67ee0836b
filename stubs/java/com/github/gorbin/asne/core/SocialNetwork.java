// Stand-in for the social sign-in library's network: no sign-in service is reached, a login
// succeeds at once and the network counts as connected until logout.
package com.github.gorbin.asne.core;

import android.os.Handler;
import android.os.Looper;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;

public abstract class SocialNetwork {

    private OnLoginCompleteListener mOnLoginCompleteListener;
    private boolean mConnected;

    public abstract int getID();

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mOnLoginCompleteListener = listener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Succeeds at once; the listener hears of it on the main thread, after the caller's code. */
    public void requestLogin() {
        mConnected = true;
        final OnLoginCompleteListener listener = mOnLoginCompleteListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess(getID());
            }
        });
    }

    public void logout() {
        mConnected = false;
    }
}
