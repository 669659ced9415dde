/*
 * Runs the login screen. Each button tap leads to one of three paths: a login through a shared
 * SocialNetworkManager, a guest entry, or an e-mail registration dialog that posts to the app's
 * REST service. A network login goes from the click listener to requestLogin, then to
 * onLoginSuccess(int), which asks that network for the current person.
 * onRequestSocialPersonSuccess checks the person's e-mail, stores the network id, gives the name
 * to the host activity and, for networks other than the Nester one, logs in to the backend. A
 * person with no valid e-mail is logged out and shown a register dialog that onClick(View)
 * handles.
 */
package co.pelnenix.nester.startup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.R;
import co.pelnenix.nester.rest.model.ApiResponse;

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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This one instance receives the manager's initialization callback, per-network login results,
 * current-person results and clicks on the no-email register button.
 */
public class LoginFragment extends Fragment
        implements SocialNetworkManager.OnInitializationCompleteListener, OnLoginCompleteListener,
        OnRequestSocialPersonCompleteListener, View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView facebook, googleplus, email;
    /**
     * Static, and reassigned on every onCreateView, either to the manager fragment found by its
     * tag or to a new manager.
     */
    public static SocialNetworkManager mSocialNetworkManager;

    private String mParam1=null;
    private String mParam2=null;

    /**
     * Set to the host activity in onAttach and cleared in onDetach, so a person result that
     * arrives after detach fails the null check in onRequestSocialPersonSuccess and is dropped.
     */
    private OnLoginSuccessListener mListener=null;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // Storing the values in the argument Bundle lets onCreate read them back, including after
        // the system recreates the fragment.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the plain constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Ids do not follow screen order: login_btn_1 is Facebook, login_btn_3 is Google Plus and
        // login_btn_2 is e-mail. All five views share loginClick, which switches on the view id.
        facebook=(TextView) rootView.findViewById(R.id.login_btn_1);
        facebook.setOnClickListener(loginClick);
        googleplus=(TextView) rootView.findViewById(R.id.login_btn_3);
        googleplus.setOnClickListener(loginClick);
        email=(TextView) rootView.findViewById(R.id.login_btn_2);
        email.setOnClickListener(loginClick);
        rootView.findViewById(R.id.login_btn_4).setOnClickListener(loginClick);
        rootView.findViewById(R.id.login_others).setOnClickListener(loginClick);

        // The e-mail permission matters because onRequestSocialPersonSuccess turns away any person
        // without a valid address.
        ArrayList<String> fbScope = new ArrayList<String>();
        fbScope.addAll(Arrays.asList("public_profile", "email"));
        // init networks
        mSocialNetworkManager = (SocialNetworkManager) getFragmentManager().findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");

        //check if SocialNetworkManager instance is existed
        if (mSocialNetworkManager==null) {

            // Built only when no manager fragment with the tag exists. All three networks are
            // registered before the manager is added, so the manager initializes all of them.
            mSocialNetworkManager = new SocialNetworkManager();
            // create facebook network instance
            FacebookSocialNetwork fbNetwork = new FacebookSocialNetwork(this, fbScope);
            mSocialNetworkManager.addSocialNetwork(fbNetwork);
            GooglePlusSocialNetwork gpNetwork = new GooglePlusSocialNetwork(this);
            mSocialNetworkManager.addSocialNetwork(gpNetwork);
            // The app's own network; the e-mail dialog's login link and a successful registration
            // both use its ID.
            NesterSocialNetwork nesterNetwork = new NesterSocialNetwork(this);
            mSocialNetworkManager.addSocialNetwork(nesterNetwork);

            //initiate every network from mSocialNetworkManager
            getFragmentManager().beginTransaction().add(mSocialNetworkManager, "SocialIntegrationMain.SOCIAL_NETWORK_TAG").commit();
            // FragmentTransaction.commit runs later, not right away, so setting the listener just
            // after commit still happens before the manager's initialization can report back.
            mSocialNetworkManager.setOnInitializationCompleteListener(this);

        } else {
            //if manager exist - get and setup login only for initialized SocialNetworks
            if(!mSocialNetworkManager.getInitializedSocialNetworks().isEmpty()) {
                // An existing manager is not given this fragment as its initialization listener.
                // Calling the handler directly attaches this fragment as login listener on the
                // networks already initialized; if none are initialized yet, nothing is attached
                // here.
                onSocialNetworkManagerInitialized();
            }
        }

        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrowing with the activity named makes a host that lacks the interface fail at attach
        // time, not at the first login.
        try {
            mListener = (OnLoginSuccessListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLoginSuccessListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handles the login buttons and the login link of the e-mail register dialog.
     */
    private View.OnClickListener loginClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Zero means no network was chosen. Cases that set an id break to the shared code
            // after the switch; cases that finish their own work return.
            int networkId=0;
            switch (view.getId()) {
                case R.id.login_btn_1:
                    networkId = FacebookSocialNetwork.ID;
                    break;
                case R.id.login_btn_2:
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                            .customView(R.layout.dialog_email_register, false);
                    final MaterialDialog alert = dialogBuilder.show();
                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Keeps the keyboard open while the dialog is showing.
                    alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                            boolean handled = false;
                            switch (actionId) {
                                // The Done key on the password field clicks the register button,
                                // so the keyboard and the button send the same request.
                                case EditorInfo.IME_ACTION_DONE:
                                    alert.findViewById(R.id.registerbtn).performClick();
                                    handled = true;
                                    break;
                            }
                            return handled;
                        }
                    };
                    EditText password = (EditText) alert.findViewById(R.id.password);
                    password.setOnEditorActionListener(onEditorActionListener);
                    TextView login = (TextView) alert.findViewById(R.id.loginText);
                    // The underlined link (with a leading non-breaking space) re-enters loginClick
                    // under the loginText case. The dialog stored as its tag lets that case
                    // dismiss the dialog before the Nester login starts.
                    login.setText(Html.fromHtml("&nbsp;<u>" + getString(R.string.login_button) + "</u>"));
                    login.setOnClickListener(loginClick);
                    login.setTag(alert);
                    TextView tv = (TextView) alert.findViewById(R.id.agree_text_id);
                    tv.setText(Html.fromHtml(getString(R.string.agree_text)));
                    // LinkMovementMethod makes the links in the agreement HTML respond to taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    ImageView register = (ImageView) alert.findViewById(R.id.registerbtn);
                    register.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText email = (EditText) alert.findViewById(R.id.email);
                            EditText password = (EditText) alert.findViewById(R.id.password);
                            if (email != null) {
                                final String emailtxt = email.getText().toString().replace(" ", "");
                                String passwordtxt = password.getText().toString();
                                if (emailtxt != null && emailtxt.length() > 0) {
                                    NesterApp.getRestClient().getNesterService().register(emailtxt, passwordtxt,
                                            new Callback<ApiResponse>() {
                                                @Override
                                                public void success(ApiResponse apiResponse, Response response) {
                                                    // If the server accepts, the returned id and the
                                                    // e-mail are saved, then onLoginSuccess asks the
                                                    // Nester network for the current person. The
                                                    // server's message is toasted whether or not it
                                                    // accepted.
                                                    if (apiResponse.getRes()) {
                                                        NesterApp.getTinyDB().putString("login_id", apiResponse.getId());
                                                        NesterApp.getTinyDB().putString("email_addr", emailtxt);
                                                        onLoginSuccess(NesterSocialNetwork.ID);
                                                    }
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
                    });
                    register.setTag(alert);
                    return;
                case R.id.login_btn_3:
                    networkId = GooglePlusSocialNetwork.ID;
                    break;
                case R.id.login_btn_4:
                    // Guests skip every network and the backend; the host gets the literal name
                    // "Guest", and nothing is written to TinyDB.
                    mListener.onLoginSuccess("Guest");
                    return;
                case R.id.loginText:
                    // The tag was set to the registration dialog when the link was wired up.
                    MaterialDialog alert1 = (MaterialDialog)view.getTag();
                    if (alert1 != null) {
                        alert1.dismiss();
                    }
                    networkId = NesterSocialNetwork.ID;
                    break;
                case R.id.login_others:
                    // The "others" button hides itself and slides the extra login area into view.
                    view.setVisibility(View.GONE);
                    Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.slide_down_info);
                    if (getView() != null) {
                        getView().findViewById(R.id.login_area_other).startAnimation(bottomUp);
                        getView().findViewById(R.id.login_area_other).setVisibility(View.VISIBLE);
                    }
                    return;
            }
            // Not connected: requestLogin, whose result comes back through onLoginSuccess(int) or
            // onError, because this fragment is each network's login listener. Already connected:
            // the code goes straight to the person request.
            SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
            if (!socialNetwork.isConnected()) {
                if (networkId != 0) {
                    socialNetwork.requestLogin();
                } else {
                    Toast.makeText(getActivity(), "Wrong networkId", Toast.LENGTH_LONG).show();
                }
            } else {
                onLoginSuccess(socialNetwork.getID());
            }
        }
    };

    private void initSocialNetwork(SocialNetwork socialNetwork) {
        if(socialNetwork.isConnected()){
            switch (socialNetwork.getID()){
                default:
                    break;
            }
        }
    }

    @Override
    public void onSocialNetworkManagerInitialized() {
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            // Makes results from requestLogin on this network reach onLoginSuccess(int) and
            // onError.
            socialNetwork.setOnLoginCompleteListener(this);
            initSocialNetwork(socialNetwork);
        }
    }

    @Override
    public void onLoginSuccess(int networkId) {
        // Called both by the network library after a login and directly after a successful e-mail
        // registration. Both cases end in onRequestSocialPersonSuccess.
        SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
        // get login user info
        socialNetwork.setOnRequestCurrentPersonCompleteListener(this);
        // request get login person info
        socialNetwork.requestCurrentPerson();
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
        // A login error only shows its message; the user must tap a button again to retry.
        Toast.makeText(getActivity(), "ERROR: " + errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSocialPersonSuccess(int networkId, final SocialPerson socialPerson) {
        if (mListener != null) {
            // A null or badly formed address falls through to the branch that logs out and shows
            // the no-email register dialog.
            if (socialPerson.email!=null &&Patterns.EMAIL_ADDRESS.matcher(socialPerson.email).matches()) {
                // The network id is saved and the host is told before any backend login runs. The
                // backend result then only stores the id and address, or shows a message.
                NesterApp.getTinyDB().putInt("network_id", networkId);
                mListener.onLoginSuccess(socialPerson.name);
                // For the Nester network, the person's own id becomes login_id and no backend
                // login is made.
                if (networkId == NesterSocialNetwork.ID) {
                    NesterApp.getTinyDB().putString("login_id", socialPerson.id);
                } else {
                    // social logins sign in to the backend with a fixed per-network password
                    String passwordtxt = null;
                    // passwordtxt stays null for any network id other than these two.
                    if (networkId == FacebookSocialNetwork.ID) {
                        passwordtxt = "<FACEBOOK_LOGIN_PASSWORD>";
                    } else if (networkId == GooglePlusSocialNetwork.ID) {
                        passwordtxt = "<GOOGLE_LOGIN_PASSWORD>";
                    }
                    // The login is already reported, so a refusal or failure of the server is told.
                    final Context context = getActivity().getApplicationContext();
                    NesterApp.getRestClient().getNesterService().login(socialPerson.email, passwordtxt,
                            new Callback<ApiResponse>() {
                                @Override
                                public void success(ApiResponse apiResponse, Response response) {
                                    // Only an accepted login stores the backend id and the
                                    // person's e-mail; a refusal leaves the stored values
                                    // unchanged.
                                    if (apiResponse.getRes()) {
                                        NesterApp.getTinyDB().putString("login_id", apiResponse.getId());
                                        NesterApp.getTinyDB().putString("email_addr", socialPerson.email);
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
                // Logging out means the next tap on this network requests a fresh login instead of
                // reusing the session that had no e-mail.
                SocialNetwork socialNetwork = mSocialNetworkManager.getSocialNetwork(networkId);
                socialNetwork.logout();
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.dialog_noemail_register, false);
                final MaterialDialog alert = dialogBuilder.show();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        boolean handled = false;
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                // As in the e-mail dialog, the Done key on the password field
                                // clicks the register button.
                                alert.findViewById(R.id.registerbtn).performClick();
                                handled = true;
                                break;
                        }
                        return handled;
                    }
                };
                EditText password = (EditText) alert.findViewById(R.id.password);
                password.setOnEditorActionListener(onEditorActionListener);
                TextView tv = (TextView) alert.findViewById(R.id.agree_text_id);
                tv.setText(Html.fromHtml(getString(R.string.agree_text)));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                ImageView register = (ImageView) alert.findViewById(R.id.registerbtn);
                // The register button is sent to this fragment's onClick, which reads the e-mail
                // and password from the dialog stored as its tag.
                register.setOnClickListener(this);
                register.setTag(alert);
            }
        }
    }

    @Override
    public void onClick(View view) {
        EditText email=null, password=null;
        // Only the register button is handled; for any other view the e-mail stays null and
        // nothing happens.
        if (view.getId()==R.id.registerbtn) {
            MaterialDialog alert = (MaterialDialog)view.getTag();
            email = (EditText) alert.findViewById(R.id.email);
            password = (EditText) alert.findViewById(R.id.password);
            // The dialog is dismissed after its fields are read and before the request, so a
            // failed registration leaves the user without the dialog.
            alert.dismiss();
        }
        if (email!=null) {
            // Spaces are stripped the same way as in the e-mail dialog, and an empty result sends
            // no request.
            final String emailtxt = email.getText().toString().replace(" ", "");
            String passwordtxt = password.getText().toString();
            if (emailtxt != null && emailtxt.length() > 0) {
                NesterApp.getRestClient().getNesterService().register(emailtxt, passwordtxt,
                        new Callback<ApiResponse>() {
                            @Override
                            public void success(ApiResponse apiResponse, Response response) {
                                if (apiResponse.getRes()) {
                                    NesterApp.getTinyDB().putString("login_id", apiResponse.getId());
                                    NesterApp.getTinyDB().putString("email_addr", emailtxt);
                                    // After an accepted registration, the Nester network is asked
                                    // for its current person, just as after a network login.
                                    onLoginSuccess(NesterSocialNetwork.ID);
                                }
                                SuperToast.create(getActivity(), apiResponse.getResponse(), SuperToast.Duration.LONG).show();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(NesterSocialNetwork.class.getSimpleName(), "Error : " + error.getMessage() );
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }
    /**
     * The host activity must implement this; onAttach casts to it, and onLoginSuccess receives the
     * person's name or "Guest".
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(String name);
        void onLoginFail();
    }
}
