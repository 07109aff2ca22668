package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.starlingame.sdk.model.InitResult;
import com.starlingame.sdk.model.RoleInfo;

/**
 * What the game hands the SDK (game id and key, the role, the activity that pay pages start from,
 * the silent flag) and the InitResult of a successful init.
 */
public class GameSession {

    private static final GameSession INSTANCE = new GameSession();

    /** The game's activity, from which PayLauncher starts the pay screens. */
    public Activity activity;

    private String gameId;
    private String gameKey;
    private boolean silent;
    private RoleInfo role;
    private InitResult initResult;
    private ProgressDialog loading;

    public static GameSession getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    /** In silent mode the login requests that honour it call no listener. */
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public RoleInfo getRole() {
        return role;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public void setInitResult(InitResult initResult) {
        this.initResult = initResult;
    }

    public void showLoading(Context context) {
        hideLoading();
        loading = new ProgressDialog(context);
        loading.setCancelable(false);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
