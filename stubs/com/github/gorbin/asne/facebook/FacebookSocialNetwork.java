/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne): Facebook, network 4; it
 * signs in only the account set with setAccount.
 */
package com.github.gorbin.asne.facebook;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

import java.util.List;

public class FacebookSocialNetwork extends SocialNetwork {
    public static final int ID = 4;

    public FacebookSocialNetwork(Fragment fragment, List<String> permissions) {
        super(fragment);
    }

    @Override
    public int getID() {
        return ID;
    }
}
