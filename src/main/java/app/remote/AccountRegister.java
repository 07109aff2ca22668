/*
 * Registers a new account by sending the entered email and password, with the game id from
 * GameSession and the app package, to ServerApi.registerAccount. The JSON reply is parsed into a
 * LoginResult. An error code of 0 is passed to the listener as a login success, and any other code
 * is only shown as a toast.
 */
package app.remote;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.starlingame.sdk.R;
import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.LoginResult;
import com.starlingame.sdk.utils.CryptoUtil;

import app.core.GameSession;
import app.util.DeviceIds;
import app.util.JsonParser;
import app.util.ResourceUtils;
import app.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;

public class AccountRegister {

    final Context context;
    final SLGameListeners.ILoginListener listener;

    public AccountRegister(Context context, SLGameListeners.ILoginListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Expects email then password. The email is checked before args[1] is read, so an empty email
     * returns quietly even with one argument; otherwise fewer than two arguments throws
     * ArrayIndexOutOfBoundsException. The password is not checked here.
     */
    public void register(String... args){
        String email = args[0];
        if (StringUtils.isEmpty(email)) return;
        String password = args[1];
        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("paipd"),GameSession.getInstance().getGameId());
        params.put(CryptoUtil.decrypt("meial"),email);
        params.put(CryptoUtil.decrypt("oced"),password);
        params.put(CryptoUtil.decrypt("apkcgae"),DeviceIds.getPackage(context));
        ServerApi.registerAccount(params, new SLGameListeners.IHttpListener() {
            @Override
            public void requestSuccess(String response) {
                // A reply that cannot be parsed leads to nothing: no toast and no listener call.
                // Unlike the login classes, no session state is saved here and a rejected
                // registration is not reported to the listener.
                LoginResult vertify = JsonParser.fromJson(response, LoginResult.class);
                if (vertify != null){
                    if (vertify.getErrorCode() == 0){
                        if (listener!=null) listener.loginSuccess(vertify);
                    }else {
                        Toaster.show(vertify.getErrorMessage());
                    }
                }
            }

            @Override
            public void requestFail(IOException error) {
                // A network failure only shows the R.string.Wafd text from resources, and the
                // listener is not told.
                Toaster.show(ResourceUtils.getString(context, R.string.Wafd));
            }
        });
    }
}
