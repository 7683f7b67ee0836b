// Stand-in for Play services' instance id: the push token is random, made once per install and
// kept in SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.math.BigInteger;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFS = "instance_id_standin";
    private static final String KEY_TOKEN = "token";

    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Ignores all three arguments and makes no network call; the library fetches a token per
     * sender and scope.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = new BigInteger(160, new SecureRandom()).toString(32);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
