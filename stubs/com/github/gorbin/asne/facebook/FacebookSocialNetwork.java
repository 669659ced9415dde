/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne): Facebook, network 4; it
 * signs in only the account set with setAccount, and hands over its e-mail address only when the
 * "email" permission was asked for.
 */
package com.github.gorbin.asne.facebook;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.persons.SocialPerson;

import java.util.List;

public class FacebookSocialNetwork extends SocialNetwork {
    public static final int ID = 4;

    private final List<String> mPermissions;

    public FacebookSocialNetwork(Fragment fragment, List<String> permissions) {
        super(fragment);
        mPermissions = permissions;
    }

    @Override
    protected SocialPerson person(SocialPerson account) {
        if (mPermissions != null && mPermissions.contains("email")) return account;
        SocialPerson person = new SocialPerson();
        person.id = account.id;
        person.name = account.name;
        return person;
    }

    @Override
    public int getID() {
        return ID;
    }
}
