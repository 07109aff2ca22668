/*
 * Sends a completed Google Play Billing purchase to the server for checking. It posts the
 * purchase's first product id, signature and original JSON, with user, game, package and token
 * data, to ServerApi.verifyPurchase. A reply with error code 0 hands the purchase to OrderRecords
 * and then reports paySuccess. Other codes report payFail, while unparseable replies and network
 * errors both report payError with an empty message.
 */
package app.remote;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.hjq.toast.Toaster;
import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.OrderResponse;
import com.starlingame.sdk.utils.CryptoUtil;

import app.core.GameSession;
import app.core.OrderRecords;
import app.core.UserSession;
import app.util.DeviceIds;
import app.util.JsonParser;

import java.io.IOException;
import java.util.HashMap;

public class PurchaseVerifier {

    /**
     * The constructor casts its Context to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    final Activity activity;
    Purchase purchase;
    final SLGameListeners.IPayListener listener;


    public PurchaseVerifier(Context context, Purchase purchase, SLGameListeners.IPayListener listener){
        activity = (Activity) context;
        this.purchase = purchase;
        this.listener = listener;
    }

    public void verify(String... args){

        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("suredI"),UserSession.getInstance().getUserId()); // suredI
        params.put(CryptoUtil.decrypt("paipd"),GameSession.getInstance().getGameId()); // paipd
        // Play Billing returns null account identifiers when none were set for the purchase flow,
        // so the profile id is added only when present.
        if (purchase.getAccountIdentifiers() != null){
            params.put(CryptoUtil.decrypt("roedIrd"), purchase.getAccountIdentifiers().getObfuscatedProfileId()); // roedIrd
        }
        params.put(CryptoUtil.decrypt("apSyatuts"), "0"); // apSyatuts
        // Only the first product of the purchase is sent, and a purchase with an empty product
        // list would throw here.
        params.put(CryptoUtil.decrypt("ogdoIsd"), purchase.getProducts().get(0)); // ogdoIsd
        params.put(CryptoUtil.decrypt("rtnaastcoiNnmuebr"), purchase.getSignature()); // rtnaastcoiNnmuebr
        params.put(CryptoUtil.decrypt("upcrahesaDat"), purchase.getOriginalJson()); // upcrahesaDat
        params.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(activity)); // apkcgae
        params.put(CryptoUtil.decrypt("caecsst_kone"), UserSession.getInstance().getUser().getToken()); // caecsst_kone
        ServerApi.verifyPurchase(params, new SLGameListeners.IHttpListener() {
            @Override
            public void requestSuccess(String response) {
                OrderResponse vertify  = JsonParser.fromJson(response, OrderResponse.class);
                if (vertify == null){
                    if (listener!=null) listener.payError(""); return;
                }
                if (vertify.getErrorCode() == 0){
                    // OrderRecords gets the purchase before the listener is told, so its handling
                    // runs even when no listener is set.
                    OrderRecords.getInstance().handlePurchase(purchase);
                    if (listener!=null) listener.paySuccess("");
                }else {
                    if (listener!=null){
                        // Here the error toast appears only when a listener is set, whereas the
                        // other classes show it regardless.
                        Toaster.show(vertify.getErrorMessage());
                        listener.payFail(vertify.getErrorMessage());
                    }
                }
            }

            @Override
            public void requestFail(IOException error) {
                if (listener!=null) listener.payError("");
            }
        });
    }
}
