/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne), which no registry serves;
 * sign-in services are not rebuilt. A network signs in only the account that a test or the
 * example set on it with setAccount, and otherwise reports an error through onError. As the
 * device's sign-in service does, it keeps the account and the session per network id, for every
 * network object of that id, until logout.
 */
package com.github.gorbin.asne.core;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SocialNetwork {
    public static final String REQUEST_LOGIN = "SocialNetwork.REQUEST_LOGIN";
    public static final String REQUEST_GET_CURRENT_PERSON = "SocialNetwork.REQUEST_GET_CURRENT_PERSON";

    protected final Fragment mFragment;
    protected OnLoginCompleteListener mOnLoginCompleteListener;
    protected OnRequestSocialPersonCompleteListener mOnRequestCurrentPersonCompleteListener;
    private static final Map<Integer, SocialPerson> sAccounts = new HashMap<>();
    private static final Set<Integer> sConnected = new HashSet<>();

    protected SocialNetwork(Fragment fragment) {
        mFragment = fragment;
    }

    public abstract int getID();

    /**
     * The account that this device signs in with; none at first.
     */
    public void setAccount(SocialPerson account) {
        sAccounts.put(getID(), account);
    }

    public boolean isConnected() {
        return sConnected.contains(getID());
    }

    public void requestLogin() {
        if (sAccounts.get(getID()) == null) {
            mOnLoginCompleteListener.onError(getID(), REQUEST_LOGIN, "no account is signed in on this device", null);
        } else {
            sConnected.add(getID());
            mOnLoginCompleteListener.onLoginSuccess(getID());
        }
    }

    public void requestCurrentPerson() {
        if (isConnected()) {
            mOnRequestCurrentPersonCompleteListener.onRequestSocialPersonSuccess(getID(), person(sAccounts.get(getID())));
        } else {
            mOnRequestCurrentPersonCompleteListener.onError(getID(), REQUEST_GET_CURRENT_PERSON, "not logged in", null);
        }
    }

    /**
     * What the network hands over of the signed-in account.
     */
    protected SocialPerson person(SocialPerson account) {
        return account;
    }

    public void logout() {
        sConnected.remove(getID());
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mOnLoginCompleteListener = listener;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        mOnRequestCurrentPersonCompleteListener = listener;
    }
}
