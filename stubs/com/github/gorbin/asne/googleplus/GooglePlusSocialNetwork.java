/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne): Google+, network 3; it
 * signs in only the account set with setAccount.
 */
package com.github.gorbin.asne.googleplus;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;

public class GooglePlusSocialNetwork extends SocialNetwork {
    public static final int ID = 3;

    public GooglePlusSocialNetwork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getID() {
        return ID;
    }
}
