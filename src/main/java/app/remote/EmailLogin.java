/*
 * Logs in with email and password: the input is checked locally, then sent with the game id and
 * package to ServerApi.loginWithEmail. On error code 0, SessionManager is told of the login and
 * UserSession stores the result before the listener is called. When a listener is set, each
 * failure reaches loginFail: null for bad input or a network error, the server's result for a
 * rejected login, and a built result with code 3 for an unreadable reply.
 */
package app.remote;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.model.LoginResult;
import com.starlingame.sdk.utils.CryptoUtil;

import app.core.GameSession;
import app.core.SessionManager;
import app.core.UserSession;
import app.util.DeviceIds;
import app.util.JsonParser;
import app.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Email login. Unlike PasswordLogin it ignores silent mode and stores the result through
 * saveLoginResult.
 */
public class EmailLogin {

    final Context context;
    final SLGameListeners.ILoginListener listener;

    public EmailLogin(Context context, SLGameListeners.ILoginListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads args[0] as email and args[1] as password before any validation, so fewer than two
     * arguments throws. An address that fails StringUtils.isEmail, or an empty password, reports
     * loginFail(null) without sending a request.
     */
    public void login(String... args){
        String email = args[0];
        String password = args[1];
        if (!StringUtils.isEmail(email) || StringUtils.isEmpty(password)) {
            if (listener != null) listener.loginFail(null);
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put(CryptoUtil.decrypt("meial"),email); // meial
        params.put(CryptoUtil.decrypt("apssowdr"),password); // apssowdr
        params.put(CryptoUtil.decrypt("paipd"),GameSession.getInstance().getGameId()); // paipd
        params.put(CryptoUtil.decrypt("apkcgae"),DeviceIds.getPackage(context)); // apkcgae
        ServerApi.loginWithEmail(params, new SLGameListeners.IHttpListener() {
            @Override
            public void requestSuccess(String response) {
                LoginResult vertify = JsonParser.fromJson(response, LoginResult.class);
                if (vertify != null){
                    if (vertify.getErrorCode() == 0){
                        // Both updates run before loginSuccess, so code in the listener can read
                        // the new user state.
                        SessionManager.getInstance().onLoginSuccess(context);
                        UserSession.getInstance().saveLoginResult(vertify);
                        if (listener!=null) listener.loginSuccess(vertify);
                    }else {
                        Toaster.show(vertify.getErrorMessage());
                        if (listener!=null) listener.loginFail(vertify);
                    }
                }else{
                    if (listener!=null){
                        // Error code 3 marks an unparseable reply. It is only built when a
                        // listener exists to receive it.
                        vertify = new LoginResult();
                        vertify.setErrorCode(3);
                        listener.loginFail(vertify);
                    }
                }
            }

            @Override
            public void requestFail(IOException error) {
                if (listener!=null) listener.loginFail(null);
            }
        });

    }
}
