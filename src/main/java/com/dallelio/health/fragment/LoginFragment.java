/*
 * Shows the login form, checks that both fields are filled, and sends the credentials through
 * AccountService with a callback. A progress dialog stays up while the request runs. On success
 * the callback closes the screen and starts a remote sync; on failure it shows an error dialog
 * that clears both fields. A second button opens the registration screen.
 */
package com.dallelio.health.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dallelio.health.activity.RegisterActivity;
import com.dallelio.health.remote.SyncToRemoteTask;
import com.dallelio.health.service.AccountService;

public class LoginFragment extends BaseFragment {

    private EditText usernameView;
    private EditText passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are looked up here, so openLogin depends on the view having been created.
        usernameView = findView(R.id.account_username);
        passwordView = findView(R.id.account_password);
        
        findView(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin(view);
            }
        });

        findView(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), RegisterActivity.class));
            }
        });
    }

    public void openLogin(View view) {
        final String userName = usernameView.getText().toString();
        final String password = passwordView.getText().toString();
        // The username is checked first, so only one error shows at a time, and blank input
        // returns before any dialog or request.
        if (StringUtils.isBlank(userName)) {
            usernameView.setError("请输入用户名！");
            return;
        } else if (StringUtils.isBlank(password)) {
            passwordView.setError("请输入密码！");
            return;
        }

        // Both callback paths dismiss this dialog before doing anything else.
        showProgressDialog();
        new AccountService().login(getBaseContext(), userName, password, new AccountService.AccountCallback() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                Toast.makeText(getBaseContext(), "登录成功！", Toast.LENGTH_SHORT).show();
                // Syncing to the remote side starts only after a successful login. The screen may
                // already be gone when the answer arrives.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                new SyncToRemoteTask(getBaseContext()).sync(true);
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                // The answer may arrive after the fragment has left its activity, and the dialog
                // needs a live activity to attach to.
                if (getActivity() != null) {
                    showLoginErrorDialog();
                }
            }
        });
    }

    private void showLoginErrorDialog() {
        // The title reports a wrong username or password for every failure; the message passed to
        // onFailure is not shown.
        new AlertDialog.Builder(getActivity())
                .setTitle("用户名或密码错误，请重新输入！")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming clears both fields so the user types the credentials again.
                        usernameView.setText("");
                        passwordView.setText("");
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
}
