package app.core;

import com.starlingame.sdk.model.LoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The accounts logged in so far, each under its user id, and the current one.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private final Map<String, LoginResult> accounts = new HashMap<>();
    private LoginResult current;
    private boolean remembered;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void saveLoginResult(LoginResult result) {
        saveLoginResult(result, true);
    }

    /**
     * Keeps the result under its user id and makes it the current one; remember is the flag the
     * login was made with.
     */
    public void saveLoginResult(LoginResult result, boolean remember) {
        accounts.put(result.getUserId(), result);
        current = result;
        remembered = remember;
    }

    public String getUserId() {
        return current == null ? null : current.getUserId();
    }

    public LoginResult getUser() {
        return current;
    }

    public LoginResult getAccount(String userId) {
        return accounts.get(userId);
    }

    public boolean isRemembered() {
        return remembered;
    }
}
