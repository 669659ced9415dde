/*
 * Shows a login dialog offering Facebook, Google+ and email login, or runs hidden to log in
 * automatically or log out, depending on the mode passed to newInstance. onCreateView builds the
 * UI and then initSocialNetworkManager registers the three networks in one SocialNetworkManager,
 * kept in a static field that the static helpers also read. Once the manager is ready,
 * initSocialNetworks attaches login listeners and acts on networks that are already connected. A
 * login leads to requestCurrentPerson, and onRequestSocialPersonSuccess stores ids, notifies the
 * host activity and reports the login to the server. If the profile has no valid email, a register
 * dialog is shown instead.
 */
package co.pelnenix.nester.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.R;
import co.pelnenix.nester.dialog.NesterDialog;
import co.pelnenix.nester.rest.model.ApiResponse;
import co.pelnenix.util.Analytics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.SocialNetworkManager;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;
import com.github.gorbin.asne.googleplus.GooglePlusSocialNetwork;
import com.github.johnpersano.supertoasts.SuperToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginDialogFragment extends DialogFragment implements SocialNetworkManager.OnInitializationCompleteListener, OnLoginCompleteListener, OnRequestSocialPersonCompleteListener, View.OnClickListener {

    /**
     * Modes read from the arguments: the login layout is shown only for MODE_LOGIN and
     * MODE_NO_GUEST, while the other two modes act on connected networks without showing any UI.
     */
    public static int MODE_AUTOLOGIN = 0;
    public static int MODE_LOGIN = 1;
    public static int MODE_LOGOUT = 2;
    public static int MODE_NO_GUEST = 3;
    public static final String TAG = "login_dialog_fragment";
    /**
     * Static, so the latest manager created by any instance is the one the static isConnected,
     * getCurrentSocailNetworkId and logout read.
     */
    public static SocialNetworkManager mSocialNetworkManager;
    private static final String ARG_PARAM1 = "param1";

    private int mMode;

    private TextView facebook;
    private TextView googleplus;
    private TextView login;
    private ImageView email;

    private OnLoginSuccessListener mListener;

    /**
     * The mode is stored in the arguments rather than in a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static LoginDialogFragment newInstance(int mode) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty public constructor is needed for the framework to recreate the fragment, so all
     * settings go through newInstance.
     */
    public LoginDialogFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments the mode stays 0, which is MODE_AUTOLOGIN.
            mMode = getArguments().getInt(ARG_PARAM1);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default window background, so only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (mMode == MODE_LOGIN || mMode == MODE_NO_GUEST) {
            rootView = inflater.inflate(R.layout.dialog_login, container, false);
            TextView tv = (TextView) rootView.findViewById(R.id.agree_text);
            // The agreement text is HTML, and LinkMovementMethod makes its links respond to taps.
            tv.setText(Html.fromHtml(getString(R.string.agree_text)));
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            facebook = (TextView) rootView.findViewById(R.id.facebook);
            facebook.setOnClickListener(loginClick);
            googleplus = (TextView) rootView.findViewById(R.id.googleplus);
            googleplus.setOnClickListener(loginClick);

            login = (TextView) rootView.findViewById(R.id.loginText);
            // A leading non-breaking space keeps a gap before the underlined label.
            login.setText(Html.fromHtml("&nbsp;<u>" + getString(R.string.login_button) + "</u>"));
            login.setOnClickListener(loginClick);

            email = (ImageView) rootView.findViewById(R.id.emailregister);
            email.setOnClickListener(this);

            rootView.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LoginDialogFragment.this.dismiss();
                }
            });

            EditText password = (EditText) rootView.findViewById(R.id.passwordedit);
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                            // Pressing Done on the password field acts like tapping the email
                            // button, which starts registration in onClick.
                            rootView.findViewById(R.id.emailregister).performClick();
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });

        } else {
            // In the hidden modes an empty view is returned and a progress dialog is shown;
            // initSocialNetworks or a logout hides it later.
            rootView = new View(getActivity());
            NesterDialog.showProgress(getActivity(), getResources().getString(R.string.login));
        }

        // Runs in every mode, because the hidden modes rely on the manager's initialization
        // callback to do their work.
        initSocialNetworkManager();

        Analytics.trackScreen(this.getClass().getSimpleName());

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement OnLoginSuccessListener fails here with a
            // message naming it, rather than later at login.
            mListener = (OnLoginSuccessListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLoginSuccessListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a profile result arriving after detach skips the listener, because
        // onRequestSocialPersonSuccess checks for null.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSocialNetworkManagerInitialized() {
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        initSocialNetworks(mSocialNetworkManager.getInitializedSocialNetworks());
    }

    @Override
    public void onLoginSuccess(int networkId) {
        // A finished login only identifies the network, so the profile is requested next and comes
        // back through onRequestSocialPersonSuccess.
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
        socialNetwork.requestCurrentPerson();
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        // Errors can arrive after the fragment is detached, so the toast is skipped when there is
        // no activity.
        if (getActivity() != null)
            Toast.makeText(getActivity(), "ERROR: " + errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSocialPersonSuccess(int networkId, SocialPerson socialPerson) {
        if (mListener != null) {
            // The whole email string must match the address pattern; a missing or malformed email
            // leads to the register dialog below.
            if (socialPerson.email != null && Patterns.EMAIL_ADDRESS.matcher(socialPerson.email).matches()) {
                NesterApp.getTinyDB().putInt("network_id", networkId);
                mListener.onLoginSuccess(socialPerson.name);
                // The state-loss variant avoids an exception when this async callback runs after
                // the host's state has been saved.
                dismissAllowingStateLoss();
                NesterDialog.hideProgress();
                // For the email network the person's id is already the server's login id, so no
                // server call is made.
                if (networkId == NesterSocialNetwork.ID) {
                    NesterApp.getTinyDB().putString("login_id", socialPerson.id);
                    if (socialPerson.id.length() > 0)
                        Analytics.trackLogin(socialPerson.id, socialPerson.email);
                    Analytics.trackSocialEvent("Email", "Login", "Login window");
                } else {
                    // Each social network sends its own fixed password text; any other id sends
                    // null.
                    String passwordtxt = null;
                    if (networkId == FacebookSocialNetwork.ID)
                        passwordtxt = "FACEBOOK_LOGIN_PASSWORD";
                    else if (networkId == GooglePlusSocialNetwork.ID)
                        passwordtxt = "GOOGLE_LOGIN_PASSWORD";

                    // The login is already reported, so a refusal or failure of the server is told.
                    final Context context = getActivity().getApplicationContext();
                    // The application context is used because the fragment may already be
                    // dismissed and detached when this callback arrives.
                    NesterApp.getRestClient().getNesterService().login(socialPerson.email, passwordtxt, new Callback<ApiResponse>() {

                        @Override
                        public void success(ApiResponse apiResponse, Response response) {
                            // When getRes is true the server login id and the email are saved;
                            // otherwise the server's message is shown.
                            if (apiResponse.getRes()) {
                                NesterApp.getTinyDB().putString("login_id", apiResponse.getId());
                                NesterApp.getTinyDB().putString("email_addr", socialPerson.email);

                                // Logins are sent to analytics only when the server returned a
                                // non-empty id.
                                if (apiResponse.getId().length() > 0)
                                    Analytics.trackLogin(apiResponse.getId(), socialPerson.email);

                                if (networkId == FacebookSocialNetwork.ID)
                                    Analytics.trackSocialEvent("Facebook", "Login", "Login window");
                                else if (networkId == GooglePlusSocialNetwork.ID)
                                    Analytics.trackSocialEvent("Google+", "Login", "Login window");
                            } else {
                                Toast.makeText(context, apiResponse.getResponse(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // Disconnects the network that gave no usable email, so the user can register with
                // an address and password instead.
                logout();
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_noemail_register, false);
                final MaterialDialog alert = dialogBuilder.show();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                EditText password = (EditText) alert.findViewById(R.id.password);
                password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                alert.findViewById(R.id.registerbtn).performClick();
                                handled = true;
                                break;
                        }
                        return handled;
                    }
                });
                TextView tv = (TextView) alert.findViewById(R.id.agree_text_id);
                tv.setText(Html.fromHtml(getString(R.string.agree_text)));
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                ImageView register = (ImageView) alert.findViewById(R.id.registerbtn);
                register.setOnClickListener(this);
                // The alert is tagged on the button so that onClick can read its fields and
                // dismiss it.
                register.setTag(alert);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields stay null for any other view, and then nothing is sent.
        EditText email = null, password = null;
        if (v.getId() == R.id.emailregister) {
            email = (EditText) getDialog().findViewById(R.id.emailedit);
            password = (EditText) getDialog().findViewById(R.id.passwordedit);
        } else if (v.getId() == R.id.registerbtn) {
            MaterialDialog alert = (MaterialDialog) v.getTag();
            email = (EditText) alert.findViewById(R.id.email);
            password = (EditText) alert.findViewById(R.id.password);

            // The register dialog is closed before the request is sent, and the field text was
            // already read above.
            alert.dismiss();
        }
        if (email != null) {
            final String emailtxt = email.getText().toString().replace(" ", "");
            final String passwordtxt = password.getText().toString();
            if (emailtxt != null && emailtxt.length() > 0) {
                NesterApp.getRestClient().getNesterService().register(emailtxt, passwordtxt, new Callback<ApiResponse>() {

                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        if (apiResponse.getRes()) {
                            NesterApp.getTinyDB().putString("login_id", apiResponse.getId());
                            NesterApp.getTinyDB().putString("email_addr", emailtxt);
                            // A successful registration reuses the login path with the email
                            // network's id, which requests the current person and finishes through
                            // onRequestSocialPersonSuccess.
                            onLoginSuccess(NesterSocialNetwork.ID);
                        }
                        // The server's message is shown whether registration succeeded or was
                        // refused.
                        SuperToast.create(getActivity(), apiResponse.getResponse(), SuperToast.Duration.LONG).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(NesterSocialNetwork.class.getSimpleName(), "Error : " + error.getMessage());
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    private View.OnClickListener loginClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A view that matches no case leaves the id at 0, which reaches the "Wrong networkId"
            // toast if that network is not connected.
            int networkId = 0;
            switch (view.getId()) {
                case R.id.googleplus:
                    networkId = GooglePlusSocialNetwork.ID;
                    break;
                case R.id.facebook:
                    networkId = FacebookSocialNetwork.ID;
                    break;
                case R.id.loginText:
                    networkId = NesterSocialNetwork.ID;
                    break;
            }

            SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
            // Tapping a network that is already connected logs it out and closes the dialog
            // instead of logging in.
            if (!socialNetwork.isConnected()) {
                if (networkId != 0) {
                    socialNetwork.requestLogin();
                } else {
                    Toast.makeText(getActivity(), "Wrong networkId", Toast.LENGTH_LONG).show();
                }
            } else {
                logout(socialNetwork.getID());
            }
        }
    };

    public void initSocialNetworkManager() {
        ArrayList<String> fbScope = new ArrayList<>();
        // Facebook is asked for the profile and email permissions, which the email check in
        // onRequestSocialPersonSuccess needs.
        fbScope.addAll(Arrays.asList("public_profile", "email"));

        // Any manager fragment left under this tag by an earlier dialog is removed, so the new one
        // registers networks bound to this fragment.
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");
        if (mSocialNetworkManager != null) {
            getFragmentManager().beginTransaction().remove(mSocialNetworkManager).commit();
            mSocialNetworkManager = null;
        }
        if (mSocialNetworkManager == null) {
            mSocialNetworkManager = new SocialNetworkManager();
            FacebookSocialNetwork fbNetwork = new FacebookSocialNetwork(this, fbScope);
            mSocialNetworkManager.addSocialNetwork(fbNetwork);

            //Add google plus social network to the manager
            GooglePlusSocialNetwork gpNetwork = new GooglePlusSocialNetwork(this);
            mSocialNetworkManager.addSocialNetwork(gpNetwork);

            NesterSocialNetwork nesterNetwork = new NesterSocialNetwork(this);
            mSocialNetworkManager.addSocialNetwork(nesterNetwork);

            // The manager is added as a headless fragment under the same tag, so the next dialog
            // can find and remove it.
            getFragmentManager().beginTransaction().add(mSocialNetworkManager, "SocialIntegrationMain.SOCIAL_NETWORK_TAG").commit();
            mSocialNetworkManager.setOnInitializationCompleteListener(this);
        } else {
            if (!mSocialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
                onSocialNetworkManagerInitialized();
            }
        }
    }

    /**
     * Called once the manager is ready; every network gets this fragment as its login listener,
     * and in the hidden modes connected networks are logged out or asked for their profile.
     */
    private void initSocialNetworks(List<SocialNetwork> socialNetworks) {
        boolean bConnected = false;
        for (SocialNetwork socialNetwork : socialNetworks) {
            socialNetwork.setOnLoginCompleteListener(this);
            if (socialNetwork.isConnected()) {
                // With only a default case, every connected network is handled the same way
                // whatever its id.
                switch (socialNetwork.getID()) {
                    default:
                        bConnected = true;
                        if (mMode == MODE_LOGOUT) {
                            logout(socialNetwork.getID());
                        } else if (mMode == MODE_AUTOLOGIN) {
                            socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
                            socialNetwork.requestCurrentPerson();
                        }
                        break;
                }
            }
        }
        // In MODE_AUTOLOGIN with no connected network the dialog closes at once and the progress
        // is hidden; in MODE_LOGIN it stays open for the user.
        if (!bConnected && mMode != MODE_LOGIN && mMode != MODE_NO_GUEST) {
            dismiss();
            NesterDialog.hideProgress();
        }
    }

    /**
     * Logs out the given network, hides any progress, closes the dialog and sets the stored
     * network id back to 0.
     */
    private void logout(int networkId) {
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        socialNetwork.logout();
        NesterDialog.hideProgress();
        dismiss();
        NesterApp.getTinyDB().putInt("network_id", 0);
    }

    /**
     * True when the shared manager exists and at least one of its initialized networks is
     * connected.
     */
    public static boolean isConnected() {
        if (mSocialNetworkManager != null) {
            List<SocialNetwork> socialNetworks = mSocialNetworkManager.getInitializedSocialNetworks();
            for (SocialNetwork socialNetwork : socialNetworks) {
                if (socialNetwork.isConnected()) return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first connected network in the manager's list, or 0 when there is no
     * manager or none is connected.
     */
    public static int getCurrentSocailNetworkId() {
        if (mSocialNetworkManager != null) {
            List<SocialNetwork> socialNetworks = mSocialNetworkManager.getInitializedSocialNetworks();
            for (SocialNetwork socialNetwork : socialNetworks) {
                if (socialNetwork.isConnected()) return socialNetwork.getID();
            }
        }
        return 0;
    }

    public static void logout() {
        if (mSocialNetworkManager != null) {
            // The id is 0 when nothing is connected; a network is logged out only if one is found
            // and reports itself connected.
            SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(getCurrentSocailNetworkId());
            if (socialNetwork != null && socialNetwork.isConnected()) {
                socialNetwork.logout();
                NesterApp.getTinyDB().putInt("network_id", 0);
            }
        }
    }
    /**
     * Host activities must implement this; onLoginSuccess gets the social profile's name once a
     * profile with a valid email arrives.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(String name);

        void onLoginFail();
    }
}
