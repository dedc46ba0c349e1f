/*
 * Handles the user account against the records server: an offline password check, login, login
 * from saved details, logout, password change and registration. Passwords are turned into Base64
 * of their bytes before they are compared, sent or saved. User names and emails are URL-encoded
 * with spaces as %20. A successful login or password change writes the account to
 * AccountPreferences, and a successful login also starts a download of records. Results come back
 * through AccountCallback, with the server's result_text or an empty message.
 */
package com.dallelio.health.service;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.PersistentCookieStore;
import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.commons.StringUtils;
import com.dallelio.health.AccountPreferences;
import com.dallelio.health.remote.SyncFromRemoteTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class AccountService {

    public static final String LOGIN_URL = "http://api.app.example/records/login";

    /**
     * Returns false only when a saved account has a non-blank password equal to the Base64 form of
     * input; no saved account, or a blank saved password, counts as invalid.
     */
    public boolean passwordIsInvalid(Context context, String input) {
        boolean result = true;
        AccountPreferences accountPreferences = new AccountPreferences(context);
        AccountPreferences.Account account = accountPreferences.getAccount();
        if (account != null && !StringUtils.isBlank(account.password)) {
            String passwordBase64 = encodePassword(input);
            if (account.password.equals(passwordBase64)) {
                result = false;
            }
        }
        return result;
    }

    private String encodePassword(String input) {
        // getBytes uses the platform default charset, and NO_WRAP keeps the output on one line
        // with no trailing newline; for example "abc" becomes "YWJj".
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public void login(final Context context, final String userName, String password, final AccountCallback callback) {
        final String passwordBase64 = encodePassword(password);
        String usernameEncode = userName;

        try {
            // URLEncoder writes spaces as +, so they are replaced: "my name" becomes "my%20name".
            usernameEncode = URLEncoder.encode(userName, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is unsupported, the raw name is sent.
            usernameEncode = userName;
        }

        loginWithEncodedNameAndPassword(context, usernameEncode, passwordBase64, callback);
    }

    /**
     * Shared by login and autoLogin; it takes the name and password already encoded, the same form
     * that is stored in AccountPreferences.
     */
    private void loginWithEncodedNameAndPassword(final Context context, final String usernameEncode, final String passwordBase64, final AccountCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", usernameEncode);
        params.put("password", passwordBase64);
        HttpUtils.get(context, LOGIN_URL, params, LoginResult.class, new HttpUtils.HttpCallBack<LoginResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginResult response) {
                if (response != null && response.result) {
                    // Stores the encoded name and the Base64 password with the server's email, so
                    // autoLogin can resend them unchanged.
                    new AccountPreferences(context).setAccount(usernameEncode, passwordBase64, response.email, true);
                    callback.onSuccess();
                    // If login is success, then sync all data from server
                    new SyncFromRemoteTask(context).sync();
                } else {
                    // When result is false, the server's result_text is passed on; a null body
                    // gives an empty message.
                    callback.onFailure(response != null ? response.result_text : "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LoginResult errorResponse) {
                callback.onFailure(errorResponse != null ? errorResponse.result_text : "");
            }
        });
    }

    public void autoLogin(Context context, AccountCallback callback) {
        AccountPreferences accountPreferences = new AccountPreferences(context);
        AccountPreferences.Account account = accountPreferences.getAccount();
        // When the saved account is not valid, nothing is sent and the callback is never called.
        if (account.isValid()) {
            // The saved values are already encoded, so they skip the encoding that login does.
            loginWithEncodedNameAndPassword(context, account.userName, account.password, callback);
        }
    }

    public void logout(final Context context, final AccountCallback callback) {
        HttpUtils.get(context, "http://api.app.example/records/logout", null, Result.class, new HttpUtils.HttpCallBack<Result>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Result response) {
                if (response != null && response.result) {
                    // The local account and the stored cookies are cleared only when the server
                    // confirms the logout; otherwise both stay.
                    new AccountPreferences(context).clearAccount();
                    // 清除用户的Cookie
                    PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
                    myCookieStore.clear();

                    callback.onSuccess();
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Result errorResponse) {
                // A network failure gives an empty message here, while the other calls pass on
                // result_text.
                callback.onFailure("");
            }
        });
    }

    public void changePassword(Context baseContext, String oldPassword, String newPassword, final AccountCallback callback) {
        final AccountPreferences accountPreferences = new AccountPreferences(baseContext);
        Map<String, Object> params = new HashMap<>();
        final String encodePassword = encodePassword(newPassword);
        params.put("password", encodePassword);
        HttpUtils.get(baseContext, "http://api.app.example/records/change_password", params, Result.class, new HttpUtils.HttpCallBack<Result>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Result response) {
                if (response != null && response.result) {
                    // The saved account is read again when the answer arrives, and only its
                    // password is replaced, so the name and email stay as stored.
                    AccountPreferences.Account account = accountPreferences.getAccount();
                    account.password = encodePassword;
                    accountPreferences.setAccount(account);

                    callback.onSuccess();
                } else {
                    callback.onFailure(response != null ? response.result_text : "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Result errorResponse) {
                callback.onFailure(errorResponse != null ? errorResponse.result_text : "");
            }
        });
    }

    /**
     * Registration neither logs in nor saves anything locally; callers get only success or the
     * server's message.
     */
    public void register(Context context, String username, String password, String email, final AccountCallback callback) {
        final String passwordBase64 = encodePassword(password);
        String usernameEncode = username;
        String emailEncode = email;

        try {
            usernameEncode = URLEncoder.encode(username, "UTF-8").replace("+", "%20");
            // Both values are encoded in one try, so an encoding failure falls back to the raw
            // name and the raw email together.
            emailEncode = URLEncoder.encode(email, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            usernameEncode = username;
            emailEncode = email;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", usernameEncode);
        params.put("password", passwordBase64);
        params.put("email", emailEncode);
        HttpUtils.get(context, "http://api.app.example/records/register", params, Result.class, new HttpUtils.HttpCallBack<Result>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Result response) {
                if (response != null && response.result) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response != null ? response.result_text : "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Result errorResponse) {
                callback.onFailure(errorResponse != null ? errorResponse.result_text : "");
            }
        });
    }

    /**
     * message is the server's result_text, or empty when there is none.
     */
    public interface AccountCallback {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * Server reply: result tells whether the request succeeded, and result_text carries the
     * server's message.
     */
    public static class Result {
        public boolean result;
        public String result_text;
    }

    /**
     * Login reply; its email is saved with the account.
     */
    public static class LoginResult extends Result {
        public String email;
    }
}
