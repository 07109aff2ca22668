/*
 * Reports role details to the server through ServerApi.reportRole, adding the user id, game id and
 * app package to six values from the caller. The result is ignored: both callbacks are empty, so
 * neither success nor failure reaches the caller.
 */
package app.remote;

import android.content.Context;

import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.utils.CryptoUtil;

import app.core.GameSession;
import app.core.UserSession;
import app.util.DeviceIds;

import java.io.IOException;
import java.util.HashMap;

public class RoleReporter {

    final Context context;

    public RoleReporter(Context context){
        this.context = context;
    }

    /**
     * Expects at least six arguments, each put under its own fixed key in order. Fewer than six
     * throws ArrayIndexOutOfBoundsException before any request is made.
     */
    public void reportRole(String... args){
        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("oreldI"),args[0]); // oreldI
        params.put(CryptoUtil.decrypt("orelaNem"),args[1]); // orelaNem
        params.put(CryptoUtil.decrypt("ozendI"),args[2]); // ozendI
        params.put(CryptoUtil.decrypt("ozenaNem"),args[3]); // ozenaNem
        params.put(CryptoUtil.decrypt("elevl"),args[4]); // elevl
        params.put(CryptoUtil.decrypt("ivLpvele"),args[5]); // ivLpvele
        params.put(CryptoUtil.decrypt("suredI"),UserSession.getInstance().getUserId());
        params.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId());
        params.put(CryptoUtil.decrypt("apkcgae"),DeviceIds.getPackage(context));
        ServerApi.reportRole(params, new SLGameListeners.IHttpListener() {
            @Override
            public void requestSuccess(String response) {

            }

            @Override
            public void requestFail(IOException error) {

            }
        });
    }
}
