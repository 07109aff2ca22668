/*
 * Re-authenticates with a stored token: loginWithToken picks a udid (the argument, or else the
 * current one from UserSession) and sends it, with that udid's saved token, through
 * ServerApi.loginWithToken. A successful LoginResult is always saved in UserSession, while
 * persist decides whether SessionManager is told of the success. Unlike the account login,
 * listener calls here ignore GameSession's callback-disabled flag. A server-side rejection calls
 * SessionManager.onLoginFailed and shows a toast but never calls the listener.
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
 * Token登录
 */
public class TokenLoginRequest
{
    final Context context;
    final SLGameListeners.ILoginListener listener;
    /**
     * True from the two-argument constructor; false skips SessionManager.onLoginSuccess while
     * still saving the result in UserSession.
     */
    final boolean persist;

    public TokenLoginRequest(Context context, SLGameListeners.ILoginListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.persist = true;
    }

    public TokenLoginRequest(Context context, SLGameListeners.ILoginListener listener, boolean persist)
    {
        this.context = context;
        this.listener = listener;
        this.persist = persist;
    }

    /**
     * strings may be null or empty; for example, loginWithToken() with no arguments falls back to
     * UserSession's current udid.
     */
    public void loginWithToken(String... strings)
    {
        String udid = strings != null && strings.length > 0 ? strings[0] : null;
        if (StringUtils.isEmpty(udid))
        {
            udid = UserSession.getInstance().getUserId();
        }

        // Reached only when neither the argument nor the session supplies a udid; this reports
        // loginFail(null) and sends nothing.
        if (StringUtils.isEmpty(udid))
        {
            if (listener != null)
            {
                listener.loginFail(null);
            }
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put(CryptoUtil.decrypt("suredI"), udid);
        headers.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId());
        // The token is looked up for the chosen udid, so a udid passed in must have a saved
        // account; a null from getAccount would throw here.
        headers.put(CryptoUtil.decrypt("caecsst_kone"), UserSession.getInstance().getAccount(udid).getToken());
        headers.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context));

        ServerApi.loginWithToken(headers, new SLGameListeners.IHttpListener()
        {
            @Override
            public void requestFail(IOException e)
            {
                if (listener != null)
                {
                    listener.loginFail(null);
                }
            }

            @Override
            public void requestSuccess(String content)
            {
                LoginResult data = JsonParser.fromJson(content, LoginResult.class);
                if (data == null)
                {
                    if (listener != null)
                    {
                        // An unparseable reply is reported as error code 3, whereas a transport
                        // failure above reports null.
                        data = new LoginResult();
                        data.setErrorCode(3);
                        listener.loginFail(data);
                    }
                }
                else
                {
                    if (data.getErrorCode() == 0)
                    {
                        UserSession.getInstance().saveLoginResult(data);
                        if (persist)
                        {
                            SessionManager.getInstance().onLoginSuccess(context);
                        }
                        if (listener != null)
                        {
                            listener.loginSuccess(data);
                        }
                    }
                    else
                    {
                        // A rejected token leaves the listener uncalled; the only signals are the
                        // toast and onLoginFailed.
                        Toaster.show(data.getErrorMessage());
                        SessionManager.getInstance().onLoginFailed(context);
                    }
                }
            }
        });
    }
}
