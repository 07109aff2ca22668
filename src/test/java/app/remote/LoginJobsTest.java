/*
 * Drives the login-side request classes (init, register, email, account, password and token login,
 * verify code and bind, role report) against the test server. It checks what reaches the recorder,
 * the toast, UserSession, GameSession and the logged_in preference. Each test starts a request and
 * awaits a condition, usually the recorder's first event; loggedInEmail supplies a registered,
 * logged-in email. The checks pin down which classes report a failure to the listener, which only
 * show a toast, and which stay quiet in silent or quiet mode.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.starlingame.sdk.R;
import com.starlingame.sdk.model.LoginResult;

import app.core.GameSession;
import app.core.SessionManager;
import app.core.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestSupport {

    /**
     * Mode 0 is MODE_PRIVATE, the same file that SessionManager writes.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences(SessionManager.PREFS_NAME, 0);
    }

    /**
     * The current user's token; used only after loggedInEmail has set a current user.
     */
    private String token() {
        return UserSession.getInstance().getUser().getToken();
    }

    @Test
    public void initStoresTheServersResult() throws Exception {
        new SdkInitializer(activity, recorder).init();
        await(() -> recorder.event != null);
        assertEquals("initSuccess", recorder.event);
        // An error code of 0 in the stored InitResult marks the successful init.
        assertEquals(0, GameSession.getInstance().getInitResult().getErrorCode());
    }

    @Test
    public void registerGivesTheNewAccount() throws Exception {
        // Registering answers through loginSuccess, with a new user id and token.
        new AccountRegister(activity, recorder).register("new@example.com", PASSWORD);
        await(() -> recorder.event != null);
        assertEquals("loginSuccess", recorder.event);
        assertNotNull(recorder.result.getUserId());
        assertNotNull(recorder.result.getToken());
    }

    @Test
    public void emailLoginSavesTheSession() throws Exception {
        loggedInEmail();
        assertTrue(prefs().getBoolean(SessionManager.KEY_LOGGED_IN, false));
    }

    @Test
    public void emailLoginRequestSavesTheSessionWithItsFlag() throws Exception {
        String email = loggedInEmail();
        // Clearing the preferences first proves that this request wrote the flag itself.
        prefs().edit().clear().commit();
        // The third argument goes in as it stands; the asserts show that the result is saved as
        // the current, remembered user and that the flag is set.
        new EmailLoginRequest(activity, recorder).loginWithEmail(email, PASSWORD, "siugset");
        await(() -> recorder.event != null);
        assertEquals("loginSuccess", recorder.event);
        assertEquals(recorder.result, UserSession.getInstance().getUser());
        assertTrue(UserSession.getInstance().isRemembered());
        assertTrue(prefs().getBoolean(SessionManager.KEY_LOGGED_IN, false));
    }

    @Test
    public void accountLoginIssuesANewToken() throws Exception {
        String email = loggedInEmail();
        // Taken before the second login, so the assert can prove that a different token was
        // issued.
        String before = token();
        new AccountLoginRequest(activity, recorder).loginWithAccount(email, PASSWORD);
        await(() -> recorder.event != null);
        assertEquals("loginSuccess", recorder.event);
        assertNotEquals(before, token());
    }

    @Test
    public void passwordLoginIssuesANewToken() throws Exception {
        String email = loggedInEmail();
        String before = token();
        new PasswordLogin(activity, recorder).login(email, PASSWORD);
        await(() -> recorder.event != null);
        assertEquals("loginSuccess", recorder.event);
        assertNotEquals(before, token());
    }

    @Test
    public void tokenLoginUsesTheSavedToken() throws Exception {
        loggedInEmail();
        String userId = UserSession.getInstance().getUserId();
        // This overload logs in the given user id with the token saved for it.
        new TokenLoginRequest(activity, recorder).loginWithToken(userId);
        await(() -> recorder.event != null);
        assertEquals("loginSuccess", recorder.event);
        assertEquals(userId, recorder.result.getUserId());
    }

    @Test
    public void verifyCodeThenBindSetsTheNewPassword() throws Exception {
        String email = loggedInEmail();
        // sendVerifyCode has no listener, so the R.string.afterripening toast is its only signal.
        new VerifyCodeRequest(activity).sendVerifyCode(email);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.afterripening), ShadowToast.getTextOfLatestToast());

        // getLastCode reads back the code the server issued; it is null after the bind, so a code
        // works only once.
        new AccountBindRequest(activity, recorder).bindAccount(email, server.getLastCode(email), "newpass");
        await(() -> recorder.event != null);
        assertEquals("loginSuccess", recorder.event);
        assertNull(server.getLastCode(email));

        // A fresh Recorder for each request keeps their events apart.
        Recorder relogin = new Recorder();
        new EmailLogin(activity, relogin).login(email, "newpass");
        await(() -> relogin.event != null);
        assertEquals("loginSuccess", relogin.event);
        Recorder byToken = new Recorder();
        // With no argument, the token login uses the current user, which the relogin with the new
        // password has just set.
        new TokenLoginRequest(activity, byToken).loginWithToken();
        await(() -> byToken.event != null);
        assertEquals("loginSuccess", byToken.event);
    }

    @Test
    public void roleReportReachesTheServer() throws Exception {
        loggedInEmail();
        String userId = UserSession.getInstance().getUserId();
        new RoleReporter(activity).reportRole("r1", "Hero", "z1", "Zone", "10", "2");
        await(() -> server.getRole(userId) != null);
        // The server keeps the report under its own keys: the role name "Hero" under orelaNem and
        // the last argument "2" under ivLpvele.
        assertEquals("Hero", server.getRole(userId).get("orelaNem"));
        assertEquals("2", server.getRole(userId).get("ivLpvele"));
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() throws Exception {
        loggedInEmail();
        // These asserts run without awaiting, so each rejection happens before any request is
        // sent; EmailLogin passes a null result.
        new EmailLogin(activity, recorder).login("not-an-email", PASSWORD);
        assertEquals("loginFail", recorder.event);
        assertNull(recorder.result);
        Recorder emailRequest = new Recorder();
        new EmailLoginRequest(activity, emailRequest).loginWithEmail("a@example.com", "");
        assertEquals("loginFail", emailRequest.event);
        Recorder account = new Recorder();
        new AccountLoginRequest(activity, account).loginWithAccount("a@example.com", "");
        assertEquals("loginFail", account.event);
        Recorder password = new Recorder();
        new PasswordLogin(activity, password).login("", PASSWORD);
        assertEquals("loginFail", password.event);
        Recorder bind = new Recorder();
        new AccountBindRequest(activity, bind).bindAccount("a@example.com", "123456");
        // This two-argument bind gives no listener call at all.
        assertNull(bind.event);
    }

    @Test
    public void serverRefusalsReachListenerOrToast() throws Exception {
        String email = loggedInEmail();
        new EmailLogin(activity, recorder).login(email, "wrong");
        await(() -> recorder.event != null);
        assertEquals("loginFail", recorder.event);
        // For a wrong password the server returns error code 1, and its message also goes to a
        // toast.
        assertEquals(1, recorder.result.getErrorCode());
        assertEquals("wrong email or password", ShadowToast.getTextOfLatestToast());

        Recorder again = new Recorder();
        new AccountRegister(activity, again).register(email, PASSWORD);
        // A refused register only shows a toast, so the wait is on the toast text, not on an
        // event.
        await(() -> "email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(again.event);

        Recorder bind = new Recorder();
        new AccountBindRequest(activity, bind).bindAccount(email, "000000", "newpass");
        await(() -> bind.event != null);
        // A wrong code reaches the listener as loginFail.
        assertEquals("loginFail", bind.event);

        // A token made stale by a later login: toast and onLoginFailed, no listener call.
        LoginResult stale = UserSession.getInstance().getUser();
        Recorder other = new Recorder();
        new PasswordLogin(activity, other).login(email, PASSWORD);
        await(() -> other.event != null);
        // Restoring the earlier result makes its token stale, because the password login just
        // issued a newer one.
        UserSession.getInstance().saveLoginResult(stale);
        Recorder byToken = new Recorder();
        new TokenLoginRequest(activity, byToken).loginWithToken();
        // This refusal calls no listener, so the wait is on the removed preference key.
        await(() -> !prefs().contains(SessionManager.KEY_LOGGED_IN));
        assertEquals("invalid user or token", ShadowToast.getTextOfLatestToast());
        assertNull(byToken.event);
    }

    @Test
    public void silentModeAndQuietLoginsKeepTheirSignalsBack() throws Exception {
        String email = loggedInEmail();
        GameSession.getInstance().setSilent(true);
        // In silent mode the wrong password only shows a toast, and the successful account login
        // below is seen only through the changed token.
        new PasswordLogin(activity, recorder).login(email, "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String before = token();
        new AccountLoginRequest(activity, recorder).loginWithAccount(email, PASSWORD);
        await(() -> !before.equals(token()));
        assertNull(recorder.event);
        GameSession.getInstance().setSilent(false);

        // Resetting the toasts first lets the null check prove that the false flag suppressed the
        // toast, while the listener still got error code 1.
        ShadowToast.reset();
        new EmailLoginRequest(activity, recorder, false).loginWithEmail(email, "wrong");
        await(() -> recorder.event != null);
        assertEquals(1, recorder.result.getErrorCode());
        assertNull(ShadowToast.getTextOfLatestToast());

        prefs().edit().clear().commit();
        Recorder quiet = new Recorder();
        // Passing false still reports success but leaves the logged_in key unwritten.
        new TokenLoginRequest(activity, quiet, false).loginWithToken();
        await(() -> quiet.event != null);
        assertEquals("loginSuccess", quiet.event);
        assertFalse(prefs().contains(SessionManager.KEY_LOGGED_IN));
    }

    @Test
    public void networkFailureGivesEachClassesOwnSignal() throws Exception {
        loggedInEmail();
        // Port 0 takes a free port, and closing the socket when the try block ends leaves a URL
        // with no listener, so every request below fails in transport.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        new SdkInitializer(activity, recorder).init();
        await(() -> recorder.event != null);
        assertEquals("initFail", recorder.event);
        // The init failure message starts with a fixed prefix followed by more text.
        assertTrue(recorder.message.startsWith("nitic la lreor!re rrroi :s "));

        Recorder account = new Recorder();
        new AccountLoginRequest(activity, account).loginWithAccount("a@example.com", PASSWORD);
        await(() -> account.event != null);
        // AccountLoginRequest reports the transport failure as loginFail with error code 3.
        assertEquals(3, account.result.getErrorCode());

        Recorder email = new Recorder();
        new EmailLogin(activity, email).login("a@example.com", PASSWORD);
        await(() -> email.event != null);
        // EmailLogin reports the same failure with a null result.
        assertNull(email.result);

        new AccountRegister(activity, recorder).register("a@example.com", PASSWORD);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // AccountRegister shows only the R.string.Wafd toast.
        assertEquals(activity.getString(R.string.Wafd), ShadowToast.getTextOfLatestToast());
    }
}
