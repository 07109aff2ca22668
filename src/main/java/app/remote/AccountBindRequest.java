/*
 * Sends an email, a code and a new password through ServerApi.resetPassword and, on error code 0,
 * treats the reply as a login: SessionManager and UserSession are updated and the listener gets
 * loginSuccess. Invalid input returns silently. A transport failure gives loginFail(null); an
 * unparseable reply produces no callback, so the listener hears nothing in that case.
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
 * 帐号绑定
 */
public class AccountBindRequest
{
    final Context context;
    final SLGameListeners.ILoginListener listener;

    public AccountBindRequest(Context context, SLGameListeners.ILoginListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Requires three non-empty strings in order: account, code, password. A null array, fewer
     * elements or any empty value returns with no request and no callback.
     */
    public void bindAccount(String... strings)
    {
        if (strings == null || strings.length < 3)
        {
            return;
        }

        String account = strings[0];
        String code = strings[1];
        String pass = strings[2];

        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(code) || StringUtils.isEmpty(pass))
        {
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId());
        headers.put(CryptoUtil.decrypt("meial"), account);
        // The code from strings[1] goes under its own key, separate from the new password.
        headers.put(CryptoUtil.decrypt("eresPtdwoTekn"), code);
        headers.put(CryptoUtil.decrypt("enPwsawsrod"), pass);
        headers.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context));

        ServerApi.resetPassword(headers, new SLGameListeners.IHttpListener()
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
                // Only a parsed reply reaches the listener; a null parse result ends the callback
                // silently.
                if (data != null)
                {
                    if (data.getErrorCode() == 0)
                    {
                        // Same order as the account login: SessionManager first, then UserSession
                        // saves the result, then the listener.
                        SessionManager.getInstance().onLoginSuccess(context);
                        UserSession.getInstance().saveLoginResult(data);
                        if (listener != null)
                        {
                            listener.loginSuccess(data);
                        }
                    }
                    else
                    {
                        // On rejection the server message is toasted and the parsed result is
                        // passed to loginFail.
                        Toaster.show(data.getErrorMessage());
                        if (listener != null)
                        {
                            listener.loginFail(data);
                        }
                    }
                }
            }
        });
    }
}
