/*
 * Initializes the SDK with the server by sending the game id and key from GameSession, the app
 * version name, device id and package to ServerApi.initSdk. A reply with error code 0 is stored in
 * GameSession through setInitResult before initSuccess is called. Any other reply, including one
 * that cannot be parsed, calls initFail.
 */
package app.remote;

import android.content.Context;

import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.InitResult;
import com.starlingame.sdk.utils.CryptoUtil;

import app.core.GameSession;
import app.util.DeviceIds;
import app.util.JsonParser;

import java.io.IOException;
import java.util.HashMap;

public class SdkInitializer {

    final Context context;
    final SLGameListeners.IInitListener listener;

    public SdkInitializer(Context context, SLGameListeners.IInitListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * The arguments are unused; every value comes from GameSession and DeviceIds.
     */
    public void init(String... args){
        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId()); // paipd
        params.put(CryptoUtil.decrypt("pakpye"), GameSession.getInstance().getGameKey()); // pakpye
        params.put(CryptoUtil.decrypt("pavpre"), DeviceIds.getVersionName(context)); // pavpre
        params.put(CryptoUtil.decrypt("diaf"), DeviceIds.getDeviceId(context)); // diaf
        params.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context)); // apkcgae

        ServerApi.initSdk(params, new SLGameListeners.IHttpListener() {
            @Override
            public void requestSuccess(String response) {
                InitResult result = JsonParser.fromJson(response, InitResult.class);
                if (result != null && result.getErrorCode() == 0){
                    GameSession.getInstance().setInitResult(result);
                    if (listener!=null) listener.initSuccess("");
                }else {
                    // An unparseable reply gives initFail an empty message, and a server error
                    // passes its own message.
                    if (listener!=null) listener.initFail(result == null ? "":result.getErrorMessage());
                }
            }

            @Override
            public void requestFail(IOException error) {
                // A network failure passes a fixed prefix from CryptoUtil.decrypt followed by the
                // exception's localized message.
                if (listener!=null) listener.initFail(CryptoUtil.decrypt("nitic la lreor!re rrroi :s ") + // nitic la lreor!re rrroi :s
                        error.getLocalizedMessage());
            }
        });
    }
}
