/*
 * The README's example: the game's part, under Robolectric as the Android host, against the
 * stand-in game server. Run it with: mvn -B test -Dtest=ExampleGame
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.LoginResult;
import com.starlingame.sdk.model.OrderInfo;
import com.starlingame.sdk.model.RoleInfo;

import app.core.GameSession;
import app.core.OrderRecords;
import app.core.UserSession;
import app.remote.AccountRegister;
import app.remote.EmailLogin;
import app.remote.PayOrder;
import app.remote.RoleReporter;
import app.remote.SdkInitializer;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The test object is the init, login and pay listener for every request, so each callback ends in
 * print, which raises the answered flag that the waits poll.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame implements SLGameListeners.IInitListener, SLGameListeners.ILoginListener,
        SLGameListeners.IPayListener {

    /**
     * Set by every callback through print and cleared only by waitForAnswer, so the pay loop's
     * wait also passes once any earlier pay callback has left it true.
     */
    private boolean answered;

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer("demo-game", "demo-key");
        // start returns the server's base URL, which goes into the server.url property so the
        // requests reach this server.
        System.setProperty("server.url", server.start());
        // Robolectric builds the Activity and runs it through setup; it is the context for every
        // request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession.getInstance().setGameId("demo-game");
        GameSession.getInstance().setGameKey("demo-key");
        GameSession.getInstance().activity = activity;

        // Each step waits for its callback before the next one starts, because the login needs the
        // registered account and the role report needs the logged-in user.
        new SdkInitializer(activity, this).init();
        waitForAnswer();
        new AccountRegister(activity, this).register("player@example.com", "secret1");
        waitForAnswer();
        new EmailLogin(activity, this).login("player@example.com", "secret1");
        waitForAnswer();
        // Read after the login is answered; before any saved login result this is null.
        String userId = UserSession.getInstance().getUserId();
        // RoleReporter takes no listener, so the wait below polls the server for the stored role
        // instead.
        new RoleReporter(activity).reportRole("role-1", "Hero", "zone-1", "North", "12", "3");
        waitFor(() -> server.getRole(userId) != null);
        System.out.println("role report: the server keeps " + server.getRole(userId));

        GameSession.getInstance().setRole(new RoleInfo("role-1"));
        // Per PayJobsTest, gold-100 is kept in OrderRecords, gold-500 opens a browser URL and
        // gold-1000 starts SLPayActivity.
        for (String goods : new String[] {"gold-100", "gold-500", "gold-1000"}) {
            OrderInfo order = new OrderInfo();
            order.setServerId("zone-1");
            order.setCpOrderId("game-order-" + goods);
            order.setGameGoodsId(goods);
            new PayOrder(activity, order, this).submitOrder();
            // Waits until PayOrder has filled in the order id, or until a pay callback has raised
            // the flag.
            waitFor(() -> order.getOrderId() != null || answered);
            // opened is read only on the branch where OrderRecords does not hold the order, so it
            // can be null for the kept order.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            System.out.println("order " + order.getOrderId() + " for " + goods + ": " + order.getGoodsPrice() + " "
                    + order.getGoodsPriceUnit() + ", " + (OrderRecords.getInstance().getOrder(order.getOrderId()) != null
                    ? "kept by OrderRecords" : "opened " + (opened.getData() != null ? opened.getData() : opened.getComponent())));
        }
        server.stop();
    }

    /**
     * Clearing the flag after it is seen makes the next step wait for its own callback, not the
     * previous one.
     */
    private void waitForAnswer() throws InterruptedException {
        waitFor(() -> answered);
        answered = false;
    }

    /**
     * Polls every 10 ms with no timeout. HttpClient posts replies to the main looper, which
     * Robolectric keeps paused, so idle must run them or the callbacks never fire.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        while (!done.getAsBoolean()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void print(String what) {
        System.out.println(what);
        answered = true;
    }

    /**
     * Each callback prints and sets answered; loginFail also handles a null result.
     */
    @Override public void initSuccess(String message) { print("initSuccess"); }
    @Override public void initFail(String message) { print("initFail: " + message); }
    @Override public void loginSuccess(LoginResult r) { print("loginSuccess: user " + r.getUserId() + ", token " + r.getToken()); }
    @Override public void loginFail(LoginResult r) { print("loginFail: " + (r == null ? null : r.getErrorMessage())); }
    @Override public void paySuccess(String message) { print("paySuccess"); }
    @Override public void payFail(String message) { print("payFail: " + message); }
    @Override public void payError(String message) { print("payError: " + message); }
}
