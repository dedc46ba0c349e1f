/*
 * Keeps the login account's user name, password, email and login flag in a configuration store
 * named ACCOUNT_CONFIG and rebuilds them as an Account. Both setAccount overloads write all four
 * values in one editor chain and commit them together. getAccount fills absent values with empty
 * strings and false. clearAccount empties the whole store. Account also derives a display name
 * that masks phone numbers.
 */
package com.dallelio.health;

import android.content.Context;

import com.dallelio.android.core.config.ConfigManager;
import com.dallelio.commons.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * 封装登录帐号的相关数据。
 */
public class AccountPreferences {

    /**
     * matches() must cover the whole user name, so 13912345678 matches but a 12-digit number or
     * one with a prefix does not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");

    private ConfigManager configManager;

    private final Context context;

    public AccountPreferences(Context context){
        // Every instance opens the same named store, so separate instances read and write the same
        // values.
        configManager = new ConfigManager(context, "ACCOUNT_CONFIG");
        this.context = context;
    }

    public void setAccount(String userName,
                           String password,
                           String email,
                           boolean login) {
        configManager.editor()
                     .put("userName", userName)
                     .put("password", password)
                     .put("email", email)
                     .put("login", login)
                     .commit();
    }

    public Account getAccount() {
        // Missing keys come back as "" and false, so a never-saved account is returned as an
        // Account with blank fields rather than null.
        String userName = configManager.getString("userName", "");
        String password = configManager.getString("password", "");
        String email = configManager.getString("email", "");
        boolean login = configManager.getBoolean("login", false);
        return new Account(userName, password, email, login);
    }

    public void clearAccount() {
        configManager.clear();
    }

    /**
     * Copies the public fields of the given account into the store, so a null account throws
     * before anything is written.
     */
    public void setAccount(Account account) {
        setAccount(account.userName,
                account.password,
                account.email,
                account.login);

    }

    public static class Account {
        public String userName;
        public String password;
        public String email;
        public boolean login;

        /**
         * 当用户输入手机号时，返回的userName为手机号，在帐号管理页要显示为 189****8888
         * 当用户输入email时，或直接输入某昵称时，显示原昵称
         */
        public String getShowName(){
            String showName;
            // For 13912345678 the first three and last four digits are kept, giving 139****5678.
            if(PHONE_PATTERN.matcher(userName).matches()){
                StringBuilder phoneNumber = new StringBuilder(11);
                phoneNumber.append(userName.substring(0, 3))
                        .append("****")
                        .append(userName.substring(7, 11));
                showName = phoneNumber.toString();
            } else {
                try {
                    // Other names are URL-decoded. Any %20 is first rewritten to +, which decoding
                    // then turns into a space, as it does any literal + in the name.
                    showName = URLDecoder.decode(userName.replace("%20", "+"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    showName = userName;
                }
            }

            return showName;
        }

        public Account(String userName, String password, String email, boolean isLogin) {
            this.userName = userName;
            this.password = password;
            this.email = email;
            login = isLogin;
        }

        /**
         * An account counts as valid only when both user name and password are non-blank. Email
         * and the login flag are not checked.
         */
        public boolean isValid() {
            return StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(password);
        }
    }
}
