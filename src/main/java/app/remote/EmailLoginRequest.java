/*
 * Logs in with email and password: loginWithEmail checks the address with StringUtils.isEmail
 * and puts the device id, game id, client info and a "1"/"0" remember flag into a map. It sends
 * that map through ServerApi.loginWithEmailRemember. A successful reply is stored with saveLoginResult
 * together with the same remember flag. persist controls both the SessionManager update and
 * whether server error messages are toasted. Listener calls do not consult GameSession's callback
 * flag.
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
 * 邮箱登录
 */
public class EmailLoginRequest
{
    final Context context;
    final SLGameListeners.ILoginListener listener;
    /**
     * Setting this to false gives a quiet login: no SessionManager update on success and no toast
     * on a server rejection.
     */
    final boolean persist;

    public EmailLoginRequest(Context context, SLGameListeners.ILoginListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.persist = true;
    }

    public EmailLoginRequest(Context context, SLGameListeners.ILoginListener listener, boolean persist)
    {
        this.context = context;
        this.listener = listener;
        this.persist = persist;
    }

    public void loginWithEmail(String... strings)
    {
        // strings needs at least two elements or indexing throws before validation.
        final String email = strings[0];
        final String pass = strings[1];
        final boolean remember = strings.length > 2 && strings[2].equals(CryptoUtil.decrypt("siugset"));

        // An invalid address or an empty password fails at once with a null result and no request.
        if (!StringUtils.isEmail(email) || StringUtils.isEmpty(pass))
        {
            if (listener != null)
            {
                listener.loginFail(null);
            }
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put(CryptoUtil.decrypt("meial"), email);
        headers.put(CryptoUtil.decrypt("apssowdr"), pass);
        headers.put(CryptoUtil.decrypt("diaf"), DeviceIds.getDeviceId(context));
        headers.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId());
        headers.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context));
        headers.put(CryptoUtil.decrypt("siugset"), remember ? "1" : "0");

        ServerApi.loginWithEmailRemember(headers, new SLGameListeners.IHttpListener()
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
                    // With no listener an unparseable reply is dropped; otherwise it becomes error
                    // code 3.
                    if (listener == null)
                    {
                        return;
                    }
                    data = new LoginResult();
                    data.setErrorCode(3);
                    listener.loginFail(data);
                }
                else
                {
                    if (data.getErrorCode() == 0)
                    {
                        // The remember value computed above goes to UserSession as well as to the
                        // server.
                        UserSession.getInstance().saveLoginResult(data, remember);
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
                        // The listener still receives the rejected result when persist is false;
                        // only the toast is suppressed.
                        if (persist)
                        {
                            Toaster.show(data.getErrorMessage());
                        }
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
