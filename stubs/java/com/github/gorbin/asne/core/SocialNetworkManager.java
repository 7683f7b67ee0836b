// Stand-in for the social sign-in library's manager: a fragment without a view holding the added
// networks; once created it counts them as initialized and tells its listener.
package com.github.gorbin.asne.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialNetworkManager extends Fragment {

    private final Map<Integer, SocialNetwork> mSocialNetworks = new LinkedHashMap<>();
    private boolean mInitialized;
    private OnInitializationCompleteListener mOnInitializationCompleteListener;

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library's manager, which passes its own creation, lifecycle and activity
        // results on to each added network, this only marks the networks as initialized; no
        // network is started here.
        mInitialized = true;
        if (mOnInitializationCompleteListener != null) {
            mOnInitializationCompleteListener.onSocialNetworkManagerInitialized();
        }
    }

    public void addSocialNetwork(SocialNetwork socialNetwork) {
        mSocialNetworks.put(socialNetwork.getID(), socialNetwork);
    }

    public SocialNetwork getSocialNetwork(int id) {
        return mSocialNetworks.get(id);
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return mInitialized ? new ArrayList<>(mSocialNetworks.values()) : new ArrayList<SocialNetwork>();
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mOnInitializationCompleteListener = listener;
    }
}
