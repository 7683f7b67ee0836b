// Stand-in for the social sign-in library's Facebook network: no Facebook here; the signed-in
// person is a local user of this install, its id made once and kept in SharedPreferences.
package com.github.gorbin.asne.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FacebookSocialNetwork extends SocialNetwork {

    public static final int ID = 4;

    private static final String PREFS = "social_standin";
    private static final String KEY_PERSON_ID = "person_id";

    private final Fragment mFragment;

    /** The permissions need no grant here: the local user gives its whole profile. */
    public FacebookSocialNetwork(Fragment fragment, List<String> permissions) {
        mFragment = fragment;
    }

    @Override
    public int getID() {
        return ID;
    }

    public void requestDetailedCurrentPerson(final OnRequestDetailedSocialPersonCompleteListener listener) {
        final FacebookPerson person = makePerson(personId(mFragment.getContext()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestDetailedSocialPersonSuccess(ID, person);
            }
        });
    }

    private static String personId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PERSON_ID, null);
        if (id == null) {
            // Unlike the library, which asks Facebook for the profile, the id is drawn once here,
            // from 100000000 to 999999999, so every later call gives the same made-up person.
            id = String.valueOf(100000000 + new Random().nextInt(900000000));
            prefs.edit().putString(KEY_PERSON_ID, id).apply();
        }
        return id;
    }

    private static FacebookPerson makePerson(String id) {
        long n = Long.parseLong(id);
        FacebookPerson person = new FacebookPerson();
        person.id = id;
        person.firstName = "User";
        person.lastName = id;
        person.name = person.firstName + " " + person.lastName;
        person.email = "user" + id + "@users.example";
        person.gender = n % 2 == 0 ? "female" : "male";
        // For id 123456789, this gives 9 + 1, 1 + 1 and 1960 + 29, so "10/02/1989"; the odd id
        // also makes gender "male".
        person.birthday = String.format(Locale.US, "%02d/%02d/%04d", n % 12 + 1, n % 28 + 1, 1960 + n % 40);
        return person;
    }
}
