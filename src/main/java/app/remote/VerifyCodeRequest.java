/*
 * Asks the server, via ServerApi.sendVerifyCode, to send a verification code for the given account,
 * and reports the outcome only through toasts, since it holds no listener. A transport failure
 * shows a fixed string resource. A parsed reply shows another resource on error code 0 and the
 * server's own message otherwise.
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

/**
 * 发送验证码
 */
public class VerifyCodeRequest
{
    final Context context;

    public VerifyCodeRequest(Context context)
    {
        this.context = context;
    }

    /**
     * strings[0] is the account. An empty value returns with nothing shown, and calling with no
     * arguments throws.
     */
    public void sendVerifyCode(String... strings)
    {
        String account = strings[0];
        if (StringUtils.isEmpty(account))
        {
            return;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put(CryptoUtil.decrypt("meial"), account);
        headers.put(CryptoUtil.decrypt("paipd"), GameSession.getInstance().getGameId());
        headers.put(CryptoUtil.decrypt("apkcgae"), DeviceIds.getPackage(context));

        ServerApi.sendVerifyCode(headers, new SLGameListeners.IHttpListener()
        {
            @Override
            public void requestFail(IOException e)
            {
                Toaster.show(ResourceUtils.getString(context, R.string.Wafd));
            }

            @Override
            public void requestSuccess(String content)
            {
                LoginResult data = JsonParser.fromJson(content, LoginResult.class);
                // An unparseable reply shows no toast, so the user gets no feedback in that case.
                if (data != null)
                {
                    String message = data.getErrorCode() == 0
                            ? ResourceUtils.getString(context, R.string.afterripening)
                            : data.getErrorMessage();
                    Toaster.show(message);
                }
            }
        });
    }
}
