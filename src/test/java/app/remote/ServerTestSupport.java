/*
 * Base class for Robolectric tests that talk to an in-process GameServer over real HTTP. Before
 * each test it starts a server for game id "game1" and key "key1", puts its base URL in the
 * server.url system property, builds an Activity and gives the GameSession singleton the same id,
 * key and activity. After each test it stops the server and clears the property. await drives the
 * main looper while polling a condition, loggedInEmail uses it to register and log in a new
 * account, and Recorder keeps the last listener callback for assertions.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.LoginResult;

import app.core.GameSession;
import app.core.UserSession;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts the stand-in server, points server.url at it and hands GameSession the game's values. */
public abstract class ServerTestSupport {

    static final String PASSWORD = "secret1";
    /**
     * Static, so it keeps counting across tests in this class loader; each loggedInEmail call gets
     * a distinct address (player1, player2, ...), because the server refuses an email already
     * registered.
     */
    private static int accounts;

    GameServer server;
    Activity activity;
    final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        server = new GameServer("game1", "key1");
        System.setProperty("server.url", server.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The id and key must equal the server's constructor arguments, or it answers every
        // request with a non-zero errorCode.
        GameSession.getInstance().setGameId("game1");
        GameSession.getInstance().setGameKey("key1");
        GameSession.getInstance().setSilent(false);
        GameSession.getInstance().activity = activity;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Runs the main looper until the condition holds, the replies arriving from HttpClient. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep, about ten seconds, and the condition is checked
        // before each sleep, so a condition that already holds returns at once.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply in time", done.getAsBoolean());
    }

    /** Registers a new account and logs it in by EmailLogin, so that it is UserSession's current one. */
    String loggedInEmail() throws InterruptedException {
        String email = "player" + (++accounts) + "@example.com";
        Recorder registered = new Recorder();
        new AccountRegister(activity, registered).register(email, PASSWORD);
        // Registration must finish before the login starts, since the server only logs in accounts
        // it already holds.
        await(() -> registered.event != null);
        Recorder login = new Recorder();
        new EmailLogin(activity, login).login(email, PASSWORD);
        await(() -> login.event != null);
        assertEquals(login.result, UserSession.getInstance().getUser());
        return email;
    }

    /**
     * Each callback overwrites event and either result or message, so only the latest call is
     * kept; event stays null until the first callback, which is what await polls for.
     */
    static class Recorder implements SLGameListeners.ILoginListener, SLGameListeners.IInitListener,
            SLGameListeners.IPayListener {
        String event;
        LoginResult result;
        String message;

        @Override public void loginSuccess(LoginResult r) { event = "loginSuccess"; result = r; }
        @Override public void loginFail(LoginResult r) { event = "loginFail"; result = r; }
        @Override public void initSuccess(String m) { event = "initSuccess"; message = m; }
        @Override public void initFail(String m) { event = "initFail"; message = m; }
        @Override public void paySuccess(String m) { event = "paySuccess"; message = m; }
        @Override public void payFail(String m) { event = "payFail"; message = m; }
        @Override public void payError(String m) { event = "payError"; message = m; }
    }
}
