/*
 * Starts payment for an order by gathering game, user, role, device and order fields into a query
 * string with HttpClient.buildQuery. The pay method picks the route: one value opens ServerApi's
 * base URL plus the query in an external browser, and any other value starts SLPayActivity with
 * the query as an extra. Both intents are started from the activity stored in GameSession, not
 * from the context passed in.
 */
package app.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.OrderInfo;
import com.starlingame.sdk.utils.CryptoUtil;
import com.starlingame.sdk.view.SLPayActivity;

import app.core.GameSession;
import app.core.UserSession;
import app.util.DeviceIds;
import app.util.HttpClient;
import app.util.StringUtils;

import java.util.HashMap;

public class PayLauncher {

    /**
     * The constructor casts the given Context to Activity, so a non-Activity context throws
     * ClassCastException on construction.
     */
    final Activity activity;
    final SLGameListeners.IPayListener listener;
    OrderInfo order;

    public PayLauncher(Context context, OrderInfo order,
                       SLGameListeners.IPayListener listener){
        this.activity = (Activity) context;
        this.order = order;
        this.listener = listener;
    }

    /**
     * The optional first argument is the pay method. With null or empty arguments it stays "0".
     */
    public void launchPay(String... args){
        String czmethod = "0";
        if (args != null && args.length > 0) czmethod = args[0];

        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("paipd"),GameSession.getInstance().getGameId()); // paipd
        params.put(CryptoUtil.decrypt("suredI"),UserSession.getInstance().getUserId()); // suredI
        params.put(CryptoUtil.decrypt("esvrredI"), order.getServerId()); // esvrredI
        params.put(CryptoUtil.decrypt("agemrOedNro"), order.getCpOrderId()); // agemrOedNro
        params.put(CryptoUtil.decrypt("rpdocuItd"), order.getGameGoodsId()); // rpdocuItd
        params.put(CryptoUtil.decrypt("apAyomnut"), String.valueOf(order.getGoodsPrice())); // apAyomnut
        params.put(CryptoUtil.decrypt("xeptramas"), order.getExtData()); // xeptramas
        params.put(CryptoUtil.decrypt("zcemhtdo"), czmethod); // zcemhtdo
        params.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(activity)); // apkcgae
        params.put(CryptoUtil.decrypt("faiud"), DeviceIds.getDeviceId(activity)); // faiud
        params.put(CryptoUtil.decrypt("fadadi"), DeviceIds.getAdId(activity)); // fadadi
        // GameSession.getRole() and UserSession.getUser() must return non-null objects here, or
        // these reads throw NullPointerException.
        params.put(CryptoUtil.decrypt("oreldI"), GameSession.getInstance().getRole().getRoleId()); // oreldI
        params.put(CryptoUtil.decrypt("caecsst_kone"), UserSession.getInstance().getUser().getToken()); // caecsst_kone
        String query = HttpClient.buildQuery(params);

        Intent intent;
        if (CryptoUtil.decrypt("71").equals(czmethod)){ // 71
            //外部浏览器支付
            intent = new Intent(Intent.ACTION_VIEW);
            String payUrl = ServerApi.getBaseUrl();
            // An empty query leaves the base URL unchanged instead of appending a bare "?".
            if (!StringUtils.isEmpty(query)) payUrl += "?" + query;
            intent.setData(Uri.parse(payUrl));
        }else {
            //应用内支付
            intent = new Intent();
            intent.putExtra(CryptoUtil.decrypt("adat"),query); // adat
            // NEW_TASK lets the start work outside an activity task, and SINGLE_TOP reuses an
            // SLPayActivity already on top instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(GameSession.getInstance().activity, SLPayActivity.class);
        }
        GameSession.getInstance().activity.startActivity(intent);
    }
}
