/*
 * Collects a phone number and a password entered twice, validates them locally, registers through
 * a shared AccountService, and then logs in at once with the same credentials. The checks run in a
 * fixed order and stop at the first failure, marking only that field. Registration and login are
 * chained through callbacks. A failed registration only shows a toast. A successful automatic
 * login closes the screen, and a failed one replaces this screen with the login screen.
 */
package com.dallelio.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.commons.StringUtils;
import com.dallelio.health.R;
import com.dallelio.health.activity.LoginActivity;
import com.dallelio.health.service.AccountService;

import java.util.regex.Pattern;

public class RegisterFragment extends BaseFragment {

    /**
     * Accepts exactly eleven digits starting with 1, e.g. "13800138000". matches() requires the
     * whole string to fit, so spaces or a leading country code fail.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");
    private EditText userNameView;
    private EditText passwordView;
    private EditText confirmPasswordView;

    /**
     * The same instance handles the registration and the automatic login that follows it.
     */
    final AccountService accountService = new AccountService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameView = findView(R.id.phone);
        passwordView = findView(R.id.account_password);
        confirmPasswordView = findView(R.id.account_confirm_password);
        findView(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    private void register() {
        final String userName = userNameView.getText().toString();
        final String password = passwordView.getText().toString();
        final String confirmPassword = confirmPasswordView.getText().toString();
        if (StringUtils.isBlank(userName)) {
            userNameView.setError("请输入手机号！");
            return;
        }
        if (!PHONE_PATTERN.matcher(userName).matches()) {
            userNameView.setError("请输入合法的手机号！");
            return;
        }
        if (StringUtils.isBlank(password)) {
            passwordView.setError("请输入密码！");
            return;
        }
        // Rejects passwords shorter than six characters, so a six-character password passes.
        if (StringUtils.length(password) < 6) {
            passwordView.setError("密码长度必须大于6！");
            return;
        }
        // Compared exactly with the first password, without trimming.
        if (!password.equals(confirmPassword)) {
            confirmPasswordView.setError("前后两次密码不一致！");
            return;
        }

        // The email is always sent as an empty string, and the phone number serves as the
        // username.
        register(userName, "", password);
    }

    private void register(final String userName, String email, final String password) {
        accountService.register(getBaseContext(), userName, password, email, new AccountService.AccountCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getBaseContext(), "注册成功！", Toast.LENGTH_SHORT).show();
                // The login reuses the values just registered, so the user does not have to type
                // them again.
                login(userName, password);
            }

            @Override
            public void onFailure(String message) {
                // The message passed to the failure callback is not shown.
                Toast.makeText(getBaseContext(), "注册失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void login(String userName, String password) {
        accountService.login(getBaseContext(), userName, password, new AccountService.AccountCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getBaseContext(), "自动登录成功！", Toast.LENGTH_SHORT).show();
                // getActivity() returns null once the fragment has left its activity, and in that
                // case nothing more happens.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(getBaseContext(), "自动登录失败，请登录！", Toast.LENGTH_SHORT).show();
                // If automatic login fails, this screen closes and the login screen opens instead,
                // unless the user has already left it.
                if (getActivity() != null) {
                    getActivity().finish();
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                }
            }
        });
    }
}
