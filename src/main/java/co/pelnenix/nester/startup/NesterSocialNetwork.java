/*
 * Presents the Nester e-mail account to the social-network library as one more network, under id
 * 99. Login asks for e-mail and password in a dialog and sends them to the Nester server. The
 * account id and e-mail it returns are stored in `TinyDB`. Connection state and the current person
 * are read back from those stored values, and `logout` clears them.
 */
package co.pelnenix.nester.startup;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.R;
import co.pelnenix.nester.rest.model.ApiResponse;
import co.pelnenix.util.TinyDB;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.persons.SocialPerson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Nester e-mail account as a social network: connected while a Nester login is stored.
 */
public class NesterSocialNetwork extends SocialNetwork {
    /**
     * Returned by `getID` and compared with the stored "network_id" in `isConnected`.
     */
    public static final int ID = 99;

    public NesterSocialNetwork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public boolean isConnected() {
        TinyDB tinyDB = NesterApp.getTinyDB();
        // Connected only when the stored network_id equals `ID` and a login id is stored. Code in
        // this file writes network_id only in `logout`, where it resets it to 0.
        return tinyDB.getInt("network_id") == ID && tinyDB.getString("login_id").length() > 0;
    }

    /**
     * Asks for the e-mail and password, and logs in on the Nester server.
     */
    @Override
    public void requestLogin() {
        new MaterialDialog.Builder(mFragment.getActivity())
                .customView(R.layout.dialog_nester_login, true)
                .positiveText(R.string.login_button)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Spaces are stripped from the e-mail before it is sent and stored; the
                        // password is sent as typed.
                        final String email = ((EditText) dialog.findViewById(R.id.email)).getText().toString().replace(" ", "");
                        String password = ((EditText) dialog.findViewById(R.id.password)).getText().toString();
                        NesterApp.getRestClient().getNesterService().login(email, password, new Callback<ApiResponse>() {
                            @Override
                            public void success(ApiResponse apiResponse, Response response) {
                                // A reply with res false still arrives as an HTTP success, so it
                                // is turned into a login error carrying the server's response
                                // text.
                                if (apiResponse.getRes()) {
                                    // The id and e-mail are stored before the listener hears of
                                    // success, so `requestCurrentPerson` can read them from then
                                    // on.
                                    NesterApp.getTinyDB().putString("login_id", apiResponse.getId());
                                    NesterApp.getTinyDB().putString("email_addr", email);
                                    mOnLoginCompleteListener.onLoginSuccess(ID);
                                } else {
                                    mOnLoginCompleteListener.onError(ID, REQUEST_LOGIN, apiResponse.getResponse(), null);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Network or HTTP failures report the Retrofit error message.
                                mOnLoginCompleteListener.onError(ID, REQUEST_LOGIN, error.getMessage(), null);
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void requestCurrentPerson() {
        TinyDB tinyDB = NesterApp.getTinyDB();
        // The person is built from stored values only, with no server call; the e-mail serves as
        // both e-mail and name.
        if (tinyDB.getString("login_id").length() > 0) {
            SocialPerson person = new SocialPerson();
            person.id = tinyDB.getString("login_id");
            person.email = tinyDB.getString("email_addr");
            person.name = person.email;
            mOnRequestCurrentPersonCompleteListener.onRequestSocialPersonSuccess(ID, person);
        } else {
            mOnRequestCurrentPersonCompleteListener.onError(ID, REQUEST_GET_CURRENT_PERSON, "not logged in", null);
        }
    }

    @Override
    public void logout() {
        // Empty strings and 0 make `isConnected` false and send `requestCurrentPerson` to its
        // error branch.
        NesterApp.getTinyDB().putString("login_id", "");
        NesterApp.getTinyDB().putString("email_addr", "");
        NesterApp.getTinyDB().putInt("network_id", 0);
    }
}
