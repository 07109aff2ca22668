package com.starlingame.sdk;

import com.starlingame.sdk.model.LoginResult;

import java.io.IOException;

/**
 * The callbacks of the SDK: the game implements the login, init and pay listeners; the request
 * classes implement IHttpListener to hear HttpClient's replies.
 */
public class SLGameListeners {

    public interface ILoginListener {
        void loginSuccess(LoginResult result);

        /** The result may be null where the request class has no reply to pass on. */
        void loginFail(LoginResult result);
    }

    public interface IInitListener {
        void initSuccess(String message);

        void initFail(String message);
    }

    public interface IPayListener {
        void paySuccess(String message);

        void payFail(String message);

        void payError(String message);
    }

    public interface IHttpListener {
        void requestSuccess(String response);

        void requestFail(IOException error);
    }
}
