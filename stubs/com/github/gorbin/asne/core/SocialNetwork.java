/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne), which no registry serves;
 * sign-in services are not rebuilt. A network signs in only the account that a test or the
 * example set on it with setAccount, and otherwise reports an error through onError.
 */
package com.github.gorbin.asne.core;

import android.support.v4.app.Fragment;

import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;

public abstract class SocialNetwork {
    public static final String REQUEST_LOGIN = "SocialNetwork.REQUEST_LOGIN";
    public static final String REQUEST_GET_CURRENT_PERSON = "SocialNetwork.REQUEST_GET_CURRENT_PERSON";

    protected final Fragment mFragment;
    protected OnLoginCompleteListener mOnLoginCompleteListener;
    protected OnRequestSocialPersonCompleteListener mOnRequestCurrentPersonCompleteListener;
    private SocialPerson mAccount;
    private boolean mConnected;

    protected SocialNetwork(Fragment fragment) {
        mFragment = fragment;
    }

    public abstract int getID();

    /**
     * The account that this device signs in with; none at first.
     */
    public void setAccount(SocialPerson account) {
        mAccount = account;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void requestLogin() {
        if (mAccount == null) {
            mOnLoginCompleteListener.onError(getID(), REQUEST_LOGIN, "no account is signed in on this device", null);
        } else {
            mConnected = true;
            mOnLoginCompleteListener.onLoginSuccess(getID());
        }
    }

    public void requestCurrentPerson() {
        if (mConnected) {
            mOnRequestCurrentPersonCompleteListener.onRequestSocialPersonSuccess(getID(), mAccount);
        } else {
            mOnRequestCurrentPersonCompleteListener.onError(getID(), REQUEST_GET_CURRENT_PERSON, "not logged in", null);
        }
    }

    public void logout() {
        mConnected = false;
    }

    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        mOnLoginCompleteListener = listener;
    }

    public void setOnRequestCurrentPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        mOnRequestCurrentPersonCompleteListener = listener;
    }
}
