/*
 * Logs in with a username and password, adding the current user id and stored token from
 * UserSession to the game id, package and credentials before calling ServerApi.loginWithPassword.
 * When GameSession reports silent mode, the listener gets no success or failure callback. A
 * rejected login still shows its error toast in silent mode, and a successful one still updates
 * SessionManager and UserSession. Unparseable replies and network errors are both reported as a
 * LoginResult with error code 3.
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

public class PasswordLogin {

    final Context context;
    final SLGameListeners.ILoginListener listener;

    public PasswordLogin(Context context, SLGameListeners.ILoginListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Takes username then password, and fewer than two arguments throws. An empty value in either
     * sends nothing and, outside silent mode, reports loginFail(null).
     */
    public void login(String... args){
        String username = args[0];
        String password = args[1];

        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)){
            if (!GameSession.getInstance().isSilent()){
                if (listener!=null) listener.loginFail(null);
            }
        }else {
            HashMap<String,String> params = new HashMap<>();
            // UserSession.getUser() must return a non-null user here, since its token is read
            // twice and sent under two different keys.
            params.put(CryptoUtil.decrypt("suredI"),UserSession.getInstance().getUserId());
            params.put(CryptoUtil.decrypt("paipd"),GameSession.getInstance().getGameId());
            params.put(CryptoUtil.decrypt("otekn"),UserSession.getInstance().getUser().getToken());
            params.put(CryptoUtil.decrypt("caecsst_kone"),UserSession.getInstance().getUser().getToken());
            // The username goes under the same key that EmailLogin uses for its email.
            params.put(CryptoUtil.decrypt("meial"),username);
            params.put(CryptoUtil.decrypt("apssowdr"),password);
            params.put(CryptoUtil.decrypt("apkcgae"),DeviceIds.getPackage(context));

            ServerApi.loginWithPassword(params, new SLGameListeners.IHttpListener() {
                @Override
                public void requestSuccess(String response) {
                    LoginResult result = JsonParser.fromJson(response, LoginResult.class);
                    if (result == null) {
                        if (!GameSession.getInstance().isSilent() && listener!=null){
                            result = new LoginResult();
                            result.setErrorCode(3);
                            listener.loginFail(result);
                        }
                        return;
                    }
                    if (result.getErrorCode() == 0){
                        SessionManager.getInstance().onLoginSuccess(context);
                        // Uses the two-argument saveLoginResult with false, whereas EmailLogin
                        // calls the one-argument form.
                        UserSession.getInstance().saveLoginResult(result,false);
                        if (!GameSession.getInstance().isSilent() && listener!=null) listener.loginSuccess(result);
                    }else {
                        Toaster.show(result.getErrorMessage());
                        // The toast above is shown even in silent mode; only the listener callback
                        // is suppressed.
                        if (GameSession.getInstance().isSilent()) return;
                        if (listener!=null) listener.loginFail(result);
                    }
                }

                @Override
                public void requestFail(IOException error) {
                    if (!GameSession.getInstance().isSilent() && listener!=null){
                        LoginResult result = new LoginResult();
                        result.setErrorCode(3);
                        listener.loginFail(result);
                    }
                }
            });
        }
    }
}
