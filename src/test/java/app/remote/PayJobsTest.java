/*
 * Checks PayOrder and PurchaseVerifier against the test server. The goods take three routes:
 * gold-100 is kept in OrderRecords, gold-500 opens an ACTION_VIEW URL and gold-1000 loads in
 * SLPayActivity's WebView. Refusals map to payFail and transport failures to payError. submit logs
 * in, sets a role and waits until the order id arrives or a pay callback fires. verify builds a
 * Purchase whose profile id carries the order id and waits for the callback.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.Purchase;
import com.starlingame.sdk.model.OrderInfo;
import com.starlingame.sdk.model.RoleInfo;
import com.starlingame.sdk.view.SLPayActivity;

import app.core.GameSession;
import app.core.OrderRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends ServerTestSupport {

    /** Submits an order for the goods as a logged-in player with a role, and waits for the outcome. */
    private OrderInfo submit(String goodsId) throws Exception {
        loggedInEmail();
        GameSession.getInstance().setRole(new RoleInfo("role-1"));
        OrderInfo order = new OrderInfo();
        order.setServerId("s1");
        order.setCpOrderId("cp-" + goodsId);
        order.setGameGoodsId(goodsId);
        new PayOrder(activity, order, recorder).submitOrder();
        // A refused order never gets an id, so a callback also ends the wait.
        await(() -> order.getOrderId() != null || recorder.event != null);
        return order;
    }

    private void verify(String orderId, String goodsId) throws Exception {
        // OrderRecords.handlePurchase removes the order under the account identifiers' profile id,
        // so putting the order id there ties the purchase to that order.
        String json = "{\"obfuscatedProfileId\":\"" + orderId + "\",\"productIds\":[\"" + goodsId + "\"]}";
        new PurchaseVerifier(activity, new Purchase(json, "sig"), recorder).verify();
        await(() -> recorder.event != null);
    }

    @Test
    public void orderForRecordsIsKeptWithTheServersPrice() throws Exception {
        OrderInfo order = submit("gold-100");
        assertSame(order, OrderRecords.getInstance().getOrder(order.getOrderId()));
        assertEquals("0.99", order.getGoodsPrice());
        assertEquals("USD", order.getGoodsPriceUnit());
        // The latest dialog, shown during the request, is no longer showing once the reply has
        // been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void browserOrderOpensThePayPageWithTheQuery() throws Exception {
        OrderInfo order = submit("gold-500");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String url = intent.getData().toString();
        assertTrue(url, url.startsWith(ServerApi.getBaseUrl() + "?"));
        // The query carries the server's price, 4.99 for gold-500, and the cp order id, under the
        // server's parameter names.
        assertTrue(url, url.contains("apAyomnut=4.99") && url.contains("agemrOedNro=cp-gold-500"));
        // The browser route does not keep the order in OrderRecords.
        assertNull(OrderRecords.getInstance().getOrder(order.getOrderId()));
    }

    @Test
    public void inAppOrderLoadsThePayPageInSLPayActivity() throws Exception {
        submit("gold-1000");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SLPayActivity.class.getName(), intent.getComponent().getClassName());
        // Starting SLPayActivity with the captured intent runs onCreate, which makes the WebView
        // the content's only child.
        SLPayActivity pay = Robolectric.buildActivity(SLPayActivity.class, intent).setup().get();
        ViewGroup content = pay.findViewById(android.R.id.content);
        String loaded = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        // The loaded URL is the base URL, "?", and the adat extra unchanged, because
        // CryptoUtil.decrypt returns its input.
        assertEquals(ServerApi.getBaseUrl() + "?" + intent.getStringExtra("adat"), loaded);
        assertTrue(loaded, loaded.contains("apAyomnut=9.99"));
    }

    @Test
    public void verifiedPurchaseFinishesTheOrder() throws Exception {
        OrderInfo order = submit("gold-100");
        verify(order.getOrderId(), "gold-100");
        assertEquals("paySuccess", recorder.event);
        // The purchase's profile id matches the order, so handlePurchase removed the record.
        assertNull(OrderRecords.getInstance().getOrder(order.getOrderId()));
    }

    @Test
    public void refusalsAndNetworkFailures() throws Exception {
        // The server refuses unknown goods; its message reaches both payFail and the toast.
        submit("no-such-goods");
        assertEquals("payFail", recorder.event);
        assertEquals("unknown goods: no-such-goods", recorder.message);
        assertEquals(recorder.message, ShadowToast.getTextOfLatestToast());

        // Cleared so that the next await waits for a new callback.
        recorder.event = null;
        // Order id 999 was never issued, so the server refuses it with payFail.
        verify("999", "gold-100");
        assertEquals("payFail", recorder.event);

        // With nothing listening on the port, the same verify becomes a transport failure and
        // gives payError instead of payFail.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        recorder.event = null;
        verify("999", "gold-100");
        assertEquals("payError", recorder.event);
        recorder.event = null;
        // An empty order also ends in payError while the server cannot be reached.
        new PayOrder(activity, new OrderInfo(), recorder).submitOrder();
        await(() -> recorder.event != null);
        assertEquals("payError", recorder.event);
    }
}
