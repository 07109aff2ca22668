/*
 * Submits an order to the server and then routes it. The order's server, client order id, goods
 * and extra data are sent with user, role, device and package data to ServerApi.submitOrder while
 * a loading view is shown. On success the server's order id, price and unit are written back into
 * the same OrderInfo. The pay method the server returns then decides whether OrderRecords handles
 * the order or a PayLauncher starts with the updated order and the same listener.
 */
package app.remote;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.OrderInfo;
import com.starlingame.sdk.model.OrderResponse;
import com.starlingame.sdk.utils.CryptoUtil;

import app.core.GameSession;
import app.core.OrderRecords;
import app.core.UserSession;
import app.util.DeviceIds;
import app.util.JsonParser;

import java.io.IOException;
import java.util.HashMap;

public class PayOrder {

    final Context context;
    /**
     * This object is shared with the PayLauncher created on success, so the fields set from the
     * server reply are the ones it sends.
     */
    OrderInfo order;
    final SLGameListeners.IPayListener listener;

    public PayOrder(Context context, OrderInfo order, SLGameListeners.IPayListener listener){
        this.context = context;
        this.listener = listener;
        this.order = order;
    }

    /**
     * The arguments are unused; the order comes from the constructor. Both callbacks call
     * hideLoading first, so a completed request always clears the loading view shown here.
     */
    public void submitOrder(String... args){
        GameSession.getInstance().showLoading(context);
        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("suredI"),UserSession.getInstance().getUserId()); // suredI
        params.put(CryptoUtil.decrypt("paipd"),GameSession.getInstance().getGameId()); // paipd
        params.put(CryptoUtil.decrypt("esvrredI"), order.getServerId()); // esvrredI
        params.put(CryptoUtil.decrypt("pcrOedIrd"), order.getCpOrderId()); // pcrOedIrd
        params.put(CryptoUtil.decrypt("ogdoIsd"), order.getGameGoodsId()); // ogdoIsd
        // The method sent here is the same constant later compared against the method the server
        // returns.
        params.put(CryptoUtil.decrypt("zcemhtdo"), CryptoUtil.decrypt("81")); // zcemhtdo 81
        params.put(CryptoUtil.decrypt("xePtramas"), order.getExtData()); // xePtramas
        params.put(CryptoUtil.decrypt("oreldI"), GameSession.getInstance().getRole().getRoleId()); // oreldI
        params.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context)); // apkcgae
        params.put(CryptoUtil.decrypt("faiud"), DeviceIds.getDeviceId(context)); // faiud
        params.put(CryptoUtil.decrypt("fadadi"), DeviceIds.getAdId(context)); // fadadi
        params.put(CryptoUtil.decrypt("caecsst_kone"), UserSession.getInstance().getUser().getToken()); // caecsst_kone

        ServerApi.submitOrder(params, new SLGameListeners.IHttpListener() {
            @Override
            public void requestSuccess(String response) {
                GameSession.getInstance().hideLoading();
                OrderResponse result = JsonParser.fromJson(response, OrderResponse.class);
                if (result == null){
                    // An unparseable reply is reported as payFail with an empty message, while a
                    // network error below goes to payError with the exception's message.
                    if (listener!=null) listener.payFail("");
                    return;
                }
                if (result.getErrorCode() == 0){
                    order.setOrderId(result.getOrderId());
                    order.setGoodsPrice(result.getPrice());
                    order.setGoodsPriceUnit(result.getUnit());
                    String czmethod = result.getCzmethod();
                    // The constant is on the left of equals, so a null method from the server
                    // takes the PayLauncher branch instead of throwing.
                    if (CryptoUtil.decrypt("81").equals(czmethod)){ // 81
                        OrderRecords.getInstance().handleOrder(order);
                    }else{
                        // The server's method string becomes PayLauncher's first argument, so it
                        // selects the browser or in-app route there.
                        new PayLauncher(context, order, listener).launchPay(czmethod);
                    }
                }else {
                    Toaster.show(result.getErrorMessage());
                    if (listener!=null){
                        listener.payFail(result.getErrorMessage());
                    }
                }
            }

            @Override
            public void requestFail(IOException error) {
                GameSession.getInstance().hideLoading();
                if (listener!=null) listener.payError(error.getLocalizedMessage());
            }
        });
    }


}
