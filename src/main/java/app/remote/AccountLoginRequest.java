/*
 * Logs in with an account name and password: loginWithAccount checks its inputs against the
 * current udid from UserSession, builds a parameter map whose keys are decoded at runtime by
 * CryptoUtil.decrypt, and sends it through ServerApi.loginWithAccount with an anonymous callback. The
 * callback turns a transport failure or an unparseable reply into a LoginResult with error code 3.
 * On error code 0 it records the login in SessionManager and UserSession before notifying the
 * listener. Every listener call is gated on GameSession not having callbacks disabled and on the
 * listener being non-null.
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
 * 帐号登录
 */
public class AccountLoginRequest
{
    final Context context;
    /**
     * May be null; every callback site checks it before use.
     */
    final SLGameListeners.ILoginListener listener;

    public AccountLoginRequest(Context context, SLGameListeners.ILoginListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Expects strings[0] as the account name and strings[1] as the password; fewer than two
     * arguments throws ArrayIndexOutOfBoundsException before any check runs.
     */
    public void loginWithAccount(String... strings)
    {
        String udid = UserSession.getInstance().getUserId();
        String accountName = strings[0];
        String pass = strings[1];

        // Any empty value, including a missing current udid, reports loginFail(null) without a
        // network call, so listeners must accept a null result.
        if (StringUtils.isEmpty(udid) || StringUtils.isEmpty(accountName) || StringUtils.isEmpty(pass))
        {
            if (!GameSession.getInstance().isSilent() && listener != null)
            {
                listener.loginFail(null);
            }
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put(CryptoUtil.decrypt("suredI"), udid);
        param.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId());
        param.put(CryptoUtil.decrypt("loPdsawsrod"), accountName);
        param.put(CryptoUtil.decrypt("enPwsawsrod"), pass);
        param.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context));
        // The token sent is the current account's, not one looked up from accountName; if
        // getUser() returns null this line throws a NullPointerException.
        param.put(CryptoUtil.decrypt("caecsst_kone"), UserSession.getInstance().getUser().getToken());
        ServerApi.loginWithAccount(param, new SLGameListeners.IHttpListener()
        {
            @Override
            public void requestFail(IOException e)
            {
                if (!GameSession.getInstance().isSilent() && listener != null)
                {
                    LoginResult data = new LoginResult();
                    data.setErrorCode(3);
                    listener.loginFail(data);
                }
            }

            @Override
            public void requestSuccess(String content)
            {
                LoginResult data = JsonParser.fromJson(content, LoginResult.class);
                if (data == null)
                {
                    if (!GameSession.getInstance().isSilent() && listener != null)
                    {
                        data = new LoginResult();
                        data.setErrorCode(3);
                        listener.loginFail(data);
                    }
                }
                else
                {
                    // On success, SessionManager is updated first, then UserSession stores the
                    // result, and only then is the listener told, so the listener runs after the
                    // session is already saved.
                    if (data.getErrorCode() == 0)
                    {
                        SessionManager.getInstance().onLoginSuccess(context);
                        UserSession.getInstance().saveLoginResult(data);

                        if (!GameSession.getInstance().isSilent() && listener != null)
                        {
                            listener.loginSuccess(data);
                        }
                    }
                    else
                    {
                        // The server's message is toasted even when callbacks are disabled; only
                        // the listener call is skipped in that case.
                        Toaster.show(data.getErrorMessage());
                        if (GameSession.getInstance().isSilent() || listener == null)
                        {
                            return;
                        }
                        listener.loginFail(data);
                    }
                }
            }
        });
    }
}
