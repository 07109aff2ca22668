/*
 * Maps each server operation to an endpoint and sends the caller's parameter map there. Each URL
 * is built by buildUrl, which appends a path from CryptoUtil.decrypt to a base. Every request
 * method passes the map and listener directly to HttpClient.request, so the reply comes back
 * through IHttpListener. getBaseUrl only returns a full URL; PayLauncher opens it in a browser.
 */
package app.remote;

import com.starlingame.sdk.SLGameListeners;
import com.starlingame.sdk.utils.CryptoUtil;

import app.util.HttpClient;

import java.util.HashMap;

public class ServerApi {

    /**
     * Uses the same base as the request methods, so a server.url override also changes the browser
     * payment address.
     */
    public static String getBaseUrl(){
        return buildUrl(CryptoUtil.decrypt("o/drrer/qeesvrreroedr")); // o/drrer/qeesvrreroedr
    }

    /**
     * The base and path are joined with no separator, so any separator that is needed must come
     * from one of the two strings. The system property server.url, where set, replaces the base.
     */
    private static String buildUrl(String path) {
        // The property is read on every call, so setting it at runtime affects later URLs.
        return System.getProperty("server.url", CryptoUtil.decrypt("thpt:s//poneu.jpyoagemc.mov/1")) + path;
    }

    // 验证订单
    public static void verifyPurchase(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // PurchaseVerifier is the caller in these files.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("o/drrec/noifmrroedr")), p, l); // o/drrec/noifmrroedr
    }

    // 提交订单
    public static void submitOrder(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // PayOrder is the caller in these files, and its success reply carries the order id,
        // price, unit and pay method.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("o/drrer/geroedr")), p, l); // o/drrer/geroedr
    }

    // 登录
    public static void loginWithPassword(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // PasswordLogin is the caller in these files.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/ribdn")), p, l); // u/es/ribdn
    }

    // 注册
    public static void registerAccount(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // AccountRegister is the caller in these files.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/rocfnricmdoe")), p, l); // u/es/rocfnricmdoe
    }

    public static void reportRole(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // RoleReporter is the caller, and it ignores both the reply and any failure.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/rxedttaa")), p, l); // u/es/rxedttaa
    }

    // 初始化
    public static void initSdk(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // SdkInitializer is the caller in these files.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/rniti")), p, l); // u/es/rniti
    }

    // 邮箱登录
    public static void loginWithEmail(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        // EmailLogin is the caller in these files.
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/rolign")), p, l); // u/es/rolign
    }

    /**
     * Same form as the other request methods: a fixed path under the shared base, with parameters
     * and listener passed through as given.
     */
    public static void loginWithAccount(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/rompfdw")), p, l); // u/es/rompfdw
    }

    public static void loginWithToken(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/ruqcilkgoni")), p, l); // u/es/ruqcilkgoni
    }

    public static void loginWithEmailRemember(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/rerg")), p, l); // u/es/rerg
    }

    public static void resetPassword(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/reresptdw")), p, l); // u/es/reresptdw
    }

    public static void sendVerifyCode(HashMap<String, String> p, SLGameListeners.IHttpListener l) {
        HttpClient.request(buildUrl(CryptoUtil.decrypt("u/es/resdnoced")), p, l); // u/es/resdnoced
    }


}
