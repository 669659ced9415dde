/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne): told of a login.
 */
package com.github.gorbin.asne.core.listener;

public interface OnLoginCompleteListener {
    void onLoginSuccess(int socialNetworkID);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
