/*
 * Validates a change-password form and, when every check passes, asks AccountService to change the
 * password asynchronously. A button click runs changePassword, which reads all three fields and
 * stops at the first rule that fails, with an inline error on that field. It then checks the old
 * password through the service before it shows a progress dialog. The change callback dismisses
 * that dialog in both outcomes and reports by toast, and success also closes the host activity.
 */
package com.dallelio.health.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.commons.StringUtils;
import com.dallelio.health.R;
import com.dallelio.health.service.AccountService;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * These three fields are bound in onViewCreated, and changePassword reads them, so it must not
     * run before the view exists.
     */
    private EditText oldPasswordView;
    private EditText newPasswordView;
    private EditText confirmNewPasswordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oldPasswordView = findView(R.id.account_old_password);
        newPasswordView = findView(R.id.account_new_password);
        confirmNewPasswordView = findView(R.id.account_confirm_new_password);

        // The listener is attached only after the three fields are bound, so a click never finds
        // them null.
        findView(R.id.change_password_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changePassword();
                    }
                });
    }

    /**
     * Checks run in a fixed order and each returns on failure, so only one error is shown at a
     * time; for example, a blank old password hides any problem with the new one.
     */
    private void changePassword() {
        String oldPassword = oldPasswordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        String confirmNewPassword = confirmNewPasswordView.getText().toString();

        if (StringUtils.isBlank(oldPassword)) {
            oldPasswordView.setError("请输入旧密码！");
            return;
        }
        if (StringUtils.isBlank(newPassword)) {
            newPasswordView.setError("请输入新密码！");
            return;
        }
        // Length counts raw characters after the blank check: "abc12" (5) is rejected and "abc123"
        // (6) passes.
        if (newPassword.length() < 6) {
            newPasswordView.setError("新密码长度应大于6位！");
            return;
        }
        if (StringUtils.isBlank(confirmNewPassword)) {
            confirmNewPasswordView.setError("请输入确认新密码！");
            return;
        }
        if (!newPassword.equals(confirmNewPassword)) {
            confirmNewPasswordView.setError("前后两次输入密码不一致！");
            return;
        }
        AccountService accountService = new AccountService();

        // This check runs before the progress dialog appears, so a rejected old password shows its
        // field error with no dialog to dismiss.
        if (accountService.passwordIsInvalid(getBaseContext(), oldPassword)) {
            oldPasswordView.setError("旧密码错误！");
            return;
        }

        showProgressDialog();

        accountService.changePassword(
                getBaseContext(), oldPassword, newPassword,
                new AccountService.AccountCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();

                        Toast.makeText(getBaseContext(), "修改密码成功",
                                Toast.LENGTH_SHORT).show();

                        // On success the whole host activity closes, not just this fragment,
                        // unless the user has already left it.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The message argument is not shown; the user always sees the same fixed
                        // retry toast.
                        dismissProgressDialog();

                        Toast.makeText(getBaseContext(), "修改密码失败，请重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
