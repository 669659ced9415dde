/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne): holds the networks by id
 * and reports them initialized once it is attached.
 */
package com.github.gorbin.asne.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialNetworkManager extends Fragment {

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    private final Map<Integer, SocialNetwork> mSocialNetworksMap = new LinkedHashMap<>();
    private OnInitializationCompleteListener mOnInitializationCompleteListener;
    private boolean mInitialized;

    public void addSocialNetwork(SocialNetwork socialNetwork) {
        mSocialNetworksMap.put(socialNetwork.getID(), socialNetwork);
    }

    public SocialNetwork getSocialNetwork(int id) {
        return mSocialNetworksMap.get(id);
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return mInitialized ? new ArrayList<>(mSocialNetworksMap.values()) : new ArrayList<SocialNetwork>();
    }

    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        mOnInitializationCompleteListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mInitialized = true;
        if (mOnInitializationCompleteListener != null) {
            mOnInitializationCompleteListener.onSocialNetworkManagerInitialized();
        }
    }
}
