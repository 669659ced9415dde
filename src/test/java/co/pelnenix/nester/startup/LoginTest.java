/*
 * Robolectric tests of signing in and out from the parent settings list and the first-run guide,
 * against a local NesterServer started on the default port before each test and stopped after it.
 * Direct service calls go through the app's REST client via call, which waits for one request's
 * answer; ids such as login_id 1 and 2 follow from the order in which accounts are registered on
 * that fresh server. UI flows are checked by what lands in the app's TinyDB store (network_id,
 * login_id, email_addr), by LoginDialogFragment.isConnected, by the login row's text, and by plain
 * Toasts or window-level SuperToasts. Social sign-ins are faked by setting a SocialPerson on a
 * network of the sign-in manager.
 */
package co.pelnenix.nester.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.nester.guide.GuideActivity;
import co.pelnenix.nester.kidsmode.LauncherGuideActivity;
import co.pelnenix.nester.rest.model.ApiResponse;
import co.pelnenix.nester.rest.service.NesterMarketService;
import co.pelnenix.nester.server.NesterServer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.github.gorbin.asne.facebook.FacebookSocialNetwork;
import com.github.gorbin.asne.googleplus.GooglePlusSocialNetwork;
import com.github.johnpersano.supertoasts.SuperToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginTest extends NesterTestCase {
    /**
     * Replaced in facebookTellsWhenTheServerFailsOrRefuses after that test stops the first one, so
     * stopServer stops whichever instance is current.
     */
    private NesterServer server;

    @Before
    public void startServer() throws Exception {
        server = new NesterServer(NesterServer.DEFAULT_PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cancelled so that shown in a later test cannot match a message left over from this one.
        SuperToast.cancelAllSuperToasts();
        // The sign-in service keeps its sessions across starts: each test begins signed out.
        for (SocialNetwork network : new SocialNetwork[]{new FacebookSocialNetwork(null, null), new GooglePlusSocialNetwork(null)}) {
            network.setAccount(null);
            network.logout();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands request a callback that stores a success and turns a failure into an AssertionError,
     * then waits with await until an answer is stored; the one-element array lets the anonymous
     * class write the result.
     */
    private static ApiResponse call(Consumer<Callback<ApiResponse>> request) throws InterruptedException {
        final ApiResponse[] answer = new ApiResponse[1];
        request.accept(new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                answer[0] = apiResponse;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static NesterMarketService service() {
        return NesterApp.getRestClient().getNesterService();
    }

    /** The login dialog that the settings' login row opens. */
    private static LoginDialogFragment openLogin(ParentModeActivity activity) {
        // ListView creates its child views only when laid out, so it is measured and laid out on a
        // 1000 by 1000 area before row 2, the login row, can be reached with getChildAt and
        // clicked.
        ListView list2 = (ListView) activity.findViewById(R.id.setting_list2);
        list2.measure(0, 0);
        list2.layout(0, 0, 1000, 1000);
        list2.performItemClick(list2.getChildAt(2), 2, 2);
        idle();
        // The return value is ignored where the row click is used to log out.
        return (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
    }

    /**
     * Same layout step as openLogin, then reads row 2's text: the e-mail plus Logout when
     * connected, Login when not.
     */
    private static String loginRow(ParentModeActivity activity) {
        ListView list2 = (ListView) activity.findViewById(R.id.setting_list2);
        list2.measure(0, 0);
        list2.layout(0, 0, 1000, 1000);
        return ((TextView) list2.getChildAt(2).findViewById(R.id.setting_item_text)).getText().toString();
    }

    /** Whether a window shows text, as a SuperToast does. */
    private static boolean shown(String text) {
        // SuperToasts are added as windows rather than as Toasts, so ShadowToast misses them;
        // every view the shadow window manager holds is searched with findViewsWithText, which
        // matches contained text case-insensitively.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        ArrayList<View> found = new ArrayList<>();
        for (View window : windows.getViews()) window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static SocialPerson person(String id, String name, String email) {
        SocialPerson person = new SocialPerson();
        person.id = id;
        person.name = name;
        person.email = email;
        return person;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void emailRegisterLogsInAndARefusalShowsTheServersMessage() throws Exception {
        // The address is registered first through the service, so the dialog's register attempt is
        // refused, the server's message must appear as a SuperToast, and the dialog stays signed
        // out.
        call(callback -> service().register("taken@example.com", "secret", callback));
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        Dialog dialog = openLogin(activity).getDialog();
        type(dialog.getWindow().getDecorView(), R.id.emailedit, "taken@example.com");
        dialog.findViewById(R.id.emailregister).performClick();
        await(() -> shown("This e-mail is already registered."));
        assertTrue(shown("This e-mail is already registered."));
        assertFalse(LoginDialogFragment.isConnected());

        // A new address with a password succeeds: network_id is expected to be 99, and login_id is
        // 2 because this is the second account on this server.
        type(dialog.getWindow().getDecorView(), R.id.emailedit, "mom@example.com");
        type(dialog.getWindow().getDecorView(), R.id.passwordedit, "secret");
        dialog.findViewById(R.id.emailregister).performClick();
        await(() -> NesterApp.getTinyDB().getInt("network_id") == 99);
        assertEquals("2", NesterApp.getTinyDB().getString("login_id"));
        assertEquals("mom@example.com", NesterApp.getTinyDB().getString("email_addr"));
        assertTrue(LoginDialogFragment.isConnected());
        assertEquals("mom@example.com Logout", loginRow(activity));
    }

    @Test
    public void nesterLoginThroughTheLoginLink() throws Exception {
        call(callback -> service().register("dad@example.com", "secret", callback));
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);

        // The login link opens a MaterialDialog, read back as the latest dialog; a wrong password
        // gives a Toast prefixed with ERROR and no connection, the right one gives login_id 1.
        openLogin(activity).getDialog().findViewById(R.id.loginText).performClick();
        MaterialDialog login = (MaterialDialog) ShadowDialog.getLatestDialog();
        type(login.getCustomView(), R.id.email, "dad@example.com");
        type(login.getCustomView(), R.id.password, "wrong");
        login.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ERROR: Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginDialogFragment.isConnected());

        openLogin(activity).getDialog().findViewById(R.id.loginText).performClick();
        login = (MaterialDialog) ShadowDialog.getLatestDialog();
        type(login.getCustomView(), R.id.email, "dad@example.com");
        type(login.getCustomView(), R.id.password, "secret");
        login.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> LoginDialogFragment.isConnected());
        assertEquals("1", NesterApp.getTinyDB().getString("login_id"));
        assertEquals("dad@example.com Logout", loginRow(activity));
    }

    @Test
    public void facebookWithAnEmailLogsInOnTheServerAndIsKnownAtTheNextStart() throws Exception {
        // The e-mail is registered with this fixed password beforehand so that the facebook click
        // can log in on the server as account 1.
        call(callback -> service().register("fb@example.com", "FACEBOOK_LOGIN_PASSWORD", callback));
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        Dialog dialog = openLogin(activity).getDialog();
        SocialPerson person = person("fb-1", "Mom", "fb@example.com");
        // Network 4 gets a signed-in person with an e-mail; after the facebook click network_id is
        // expected to be 4.
        LoginDialogFragment.mSocialNetworkManager.getSocialNetwork(4).setAccount(person);
        dialog.findViewById(R.id.facebook).performClick();
        await(() -> NesterApp.getTinyDB().getString("login_id").length() > 0);
        assertEquals(4, NesterApp.getTinyDB().getInt("network_id"));
        assertEquals("1", NesterApp.getTinyDB().getString("login_id"));
        assertEquals("fb@example.com", NesterApp.getTinyDB().getString("email_addr"));

        // A second ParentModeActivity restores the session from the stored values: connected on
        // network 4 with the e-mail in the login row.
        ParentModeActivity next = Robolectric.setupActivity(ParentModeActivity.class);
        idle();
        assertTrue(LoginDialogFragment.isConnected());
        assertEquals(4, LoginDialogFragment.getCurrentSocailNetworkId());
        assertEquals("fb@example.com Logout", loginRow(next));
        // Clicking the login row while connected logs out and clears network_id to 0, and a third
        // start then stays signed out.
        openLogin(next);
        assertFalse(LoginDialogFragment.isConnected());
        assertEquals(0, NesterApp.getTinyDB().getInt("network_id"));
        Robolectric.setupActivity(ParentModeActivity.class);
        idle();
        assertFalse(LoginDialogFragment.isConnected());
    }

    @Test
    public void facebookTellsWhenTheServerFailsOrRefuses() throws Exception {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        SocialPerson person = person("fb-3", "Mom", "fb3@example.com");
        // With the server stopped before the click, some Toast must appear (its text is not
        // checked) and login_id stays empty.
        server.stop();
        Dialog dialog = openLogin(activity).getDialog();
        LoginDialogFragment.mSocialNetworkManager.getSocialNetwork(4).setAccount(person);
        dialog.findViewById(R.id.facebook).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", NesterApp.getTinyDB().getString("login_id"));

        // On the restarted server fb3 is not registered: the refusal comes as the bare message,
        // without the ERROR prefix the login-link path shows.
        server = new NesterServer(NesterServer.DEFAULT_PORT).start();
        openLogin(activity);
        openLogin(activity).getDialog().findViewById(R.id.facebook).performClick();
        await(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookWithoutAnEmailAsksToRegister() throws Exception {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        Dialog dialog = openLogin(activity).getDialog();
        // No account is set on the network the googleplus button uses, and its error Toast is
        // checked right after the click, with no await.
        dialog.findViewById(R.id.googleplus).performClick();
        assertEquals("ERROR: no account is signed in on this device", ShadowToast.getTextOfLatestToast());

        // A person without an e-mail on network 4 leaves the dialog signed out and opens a
        // register dialog; registering there ends like an e-mail sign-up, with network_id 99.
        SocialPerson person = person("fb-2", "Dad", null);
        LoginDialogFragment.mSocialNetworkManager.getSocialNetwork(4).setAccount(person);
        dialog.findViewById(R.id.facebook).performClick();
        assertFalse(LoginDialogFragment.isConnected());
        MaterialDialog register = (MaterialDialog) ShadowDialog.getLatestDialog();
        type(register.getCustomView(), R.id.email, "dad2@example.com");
        type(register.getCustomView(), R.id.password, "secret");
        register.findViewById(R.id.registerbtn).performClick();
        await(() -> NesterApp.getTinyDB().getInt("network_id") == 99);
        assertEquals("dad2@example.com", NesterApp.getTinyDB().getString("email_addr"));
    }

    @Test
    public void autoLoginKnowsTheAccountAgainAndLogoutForgetsIt() {
        // Seeds the stored login values before start; login_id 7 was never registered on this
        // test's fresh server, yet the activity is expected to come up signed in.
        NesterApp.getTinyDB().putInt("network_id", 99);
        NesterApp.getTinyDB().putString("login_id", "7");
        NesterApp.getTinyDB().putString("email_addr", "mom@example.com");
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        idle();
        assertTrue(LoginDialogFragment.isConnected());
        assertEquals("mom@example.com Logout", loginRow(activity));

        // Clicking the row while connected logs out on the spot: network_id back to 0, login_id
        // empty and the row reading Login, all checked without idling.
        ListView list2 = (ListView) activity.findViewById(R.id.setting_list2);
        list2.measure(0, 0);
        list2.layout(0, 0, 1000, 1000);
        list2.performItemClick(list2.getChildAt(2), 2, 2);
        assertFalse(LoginDialogFragment.isConnected());
        assertEquals(0, NesterApp.getTinyDB().getInt("network_id"));
        assertEquals("", NesterApp.getTinyDB().getString("login_id"));
        assertEquals("Login", ((TextView) list2.getChildAt(2).findViewById(R.id.setting_item_text)).getText().toString());
    }

    @Test
    public void guideGuestGoesOnToTheWalkthrough() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // The guest button goes to the launcher guide without an EXIT extra, unlike the exit paths
        // that set it, and finishes the guide.
        guide.findViewById(R.id.login_btn_4).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LauncherGuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("EXIT"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideFacebookGoesOnAndTellsWhenTheServerRefuses() throws Exception {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        idle();
        SocialPerson person = person("fb-4", "Mom", "fb4@example.com");
        // The account is set through LoginFragment's manager; the button stores network_id 4 and
        // finishes the guide at once, and the server's refusal of the unregistered e-mail arrives
        // later as a Toast.
        LoginFragment.mSocialNetworkManager.getSocialNetwork(4).setAccount(person);
        guide.findViewById(R.id.login_btn_1).performClick();
        assertEquals(4, NesterApp.getTinyDB().getInt("network_id"));
        assertTrue(guide.isFinishing());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideEmailRegister() throws Exception {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        idle();
        // The e-mail register button opens a MaterialDialog; its register button signs up, stores
        // network_id 99 and the e-mail, and once the guide finishes the launcher guide is the next
        // activity.
        guide.findViewById(R.id.login_btn_2).performClick();
        MaterialDialog register = (MaterialDialog) ShadowDialog.getLatestDialog();
        type(register.getCustomView(), R.id.email, "kid@example.com");
        type(register.getCustomView(), R.id.password, "secret");
        register.findViewById(R.id.registerbtn).performClick();
        await(() -> guide.isFinishing());
        assertEquals(99, NesterApp.getTinyDB().getInt("network_id"));
        assertEquals("kid@example.com", NesterApp.getTinyDB().getString("email_addr"));
        assertEquals(LauncherGuideActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSixServiceCallsAgainstTheServer() throws Exception {
        // Register succeeds once, and the same e-mail again is refused with a message; login on
        // the fresh server returns id 1, and a wrong password is refused.
        assertTrue(call(c -> service().register("a@example.com", "one", c)).getRes());
        ApiResponse again = call(c -> service().register("a@example.com", "two", c));
        assertFalse(again.getRes());
        assertNotNull(again.getResponse());
        assertEquals("1", call(c -> service().login("a@example.com", "one", c)).getId());
        assertFalse(call(c -> service().login("a@example.com", "two", c)).getRes());

        // resetpass is expected to print the reset code to standard output, so System.out is
        // swapped for a buffer during that call only, and finally restores it even if the call
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        System.setOut(new PrintStream(mail, true));
        try {
            assertTrue(call(c -> service().resetpass("a@example.com", c)).getRes());
        } finally {
            System.setOut(out);
        }
        assertFalse(call(c -> service().resetpass("b@example.com", c)).getRes());
        // The digits after "code is" are taken from the captured output; a wrong code is refused,
        // the captured one changes the password, and login with the new password succeeds.
        Matcher code = Pattern.compile("code is (\\d+)").matcher(mail.toString());
        assertTrue(code.find());
        assertFalse(call(c -> service().changepass("a@example.com", "x", "new", c)).getRes());
        assertTrue(call(c -> service().changepass("a@example.com", code.group(1), "new", c)).getRes());
        assertTrue(call(c -> service().login("a@example.com", "new", c)).getRes());

        // registerid succeeds, and each addpushentercount call for the same id is expected to
        // return the count so far: 1, then 2.
        assertTrue(call(c -> service().registerid("reg-1", "en", c)).getRes());
        assertEquals("1", call(c -> service().addpushentercount("u-1", c)).getResponse());
        assertEquals("2", call(c -> service().addpushentercount("u-1", c)).getResponse());
    }
}
