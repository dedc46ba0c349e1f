/*
 * Hosts the main screen: a left drawer with account and tool links, and four tab fragments that
 * FragmentTabManager swaps into R.id.container. onCreate sets up analytics, the action bar and the
 * tabs, then starts auto-login, schedules reminder alarms through RemindUtils.init and checks for
 * an app update. onResume re-reads the stored account to switch the drawer between login/register
 * buttons and account/change-password/logout views, and starts a sync. Most public View-taking
 * handlers close the drawer before starting an activity. Back closes an open drawer, or otherwise
 * needs a second press within two seconds to finish.
 */
package com.dallelio.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.dallelio.android.core.BaseActivity;
import com.dallelio.android.core.FragmentTabManager;
import com.dallelio.health.activity.AboutUsActivity;
import com.dallelio.health.activity.CcrCalculatorActivity;
import com.dallelio.health.activity.ChangePasswordActivity;
import com.dallelio.health.activity.CheckItemCategoryListActivity;
import com.dallelio.health.activity.DiaryDetailActivity;
import com.dallelio.health.activity.DiaryListActivity;
import com.dallelio.health.activity.LineChartListActivity;
import com.dallelio.health.activity.LoginActivity;
import com.dallelio.health.activity.RegisterActivity;
import com.dallelio.health.activity.RemindEditActivity;
import com.dallelio.health.activity.RemindListActivity;
import com.dallelio.health.fragment.ArticleListFragment;
import com.dallelio.health.fragment.CheckRecordListFragment;
import com.dallelio.health.fragment.HomeFragment;
import com.dallelio.health.fragment.HospitalListFragment;
import com.dallelio.health.remote.SyncToRemoteTask;
import com.dallelio.health.service.AccountService;
import com.dallelio.health.service.AndroidUpdateService;

public class MainActivity extends BaseActivity {

    private FragmentTabManager fragmentTabManager;

    private DrawerLayout drawerLayout;

    private TextView userNameView;

    private View loginButton;
    private View registerButton;
    private View changePasswordButton;
    private View logoutButton;
    private View accountInfoContainer;

    /**
     * Time in ms of the back press that last showed the exit toast. Starting at 0 makes the first
     * press always show the toast, since the gap far exceeds 2000.
     */
    private long exitTime = 0;

    /**
     * Order matters here: setContentView must come before any findView, and the account views must
     * be looked up before autoLogin, whose callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Umeng analytics setup: per-activity duration tracking off, online config update
        // requested, and encrypted sending on.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(getBaseContext());
        AnalyticsConfig.enableEncrypt(true);

        // The home icon set here is handled by onOptionsItemSelected, which toggles the drawer.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.action_bar);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setIcon(R.drawable.ic_action_list);

        setContentView(R.layout.activity_main);

        drawerLayout = findView(R.id.drawer_layout);

        fragmentTabManager = new FragmentTabManager(getSupportFragmentManager(), R.id.container);
        fragmentTabManager.setOnFragmentCheckListener(new MainOnFragmentCheckListener());

        // Each tab is keyed by the id of its indicator view, which MainOnFragmentCheckListener
        // casts to CheckedTextView.
        fragmentTabManager.register(this, R.id.home, new HomeFragment());
        fragmentTabManager.register(this, R.id.myRecords, new CheckRecordListFragment());
        fragmentTabManager.register(this, R.id.kb_list, new ArticleListFragment());
        fragmentTabManager.register(this, R.id.find_hospital, new HospitalListFragment());

        // Only called after all four tabs are registered, so the home tab is known when shown
        // first.
        fragmentTabManager.showFragment(this, R.id.home);

        loginButton = findView(R.id.login_button);
        registerButton = findView(R.id.register_button);
        changePasswordButton = findView(R.id.change_password_button);
        logoutButton = findView(R.id.logout_button);
        accountInfoContainer = findView(R.id.accountInfo);
        userNameView = findView(R.id.userName);

        // Both branches set the same visibilities as refreshAccountInfo. Keep the two in step when
        // changing which drawer views belong to each state.
        new AccountService().autoLogin(getBaseContext(), new AccountService.AccountCallback() {
            @Override
            public void onSuccess() {
                loginButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                accountInfoContainer.setVisibility(View.VISIBLE);
                changePasswordButton.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.VISIBLE);
                AccountPreferences.Account account = new AccountPreferences(getBaseContext()).getAccount();
                userNameView.setText(account.getShowName());
            }

            @Override
            public void onFailure(String message) {
                loginButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
                accountInfoContainer.setVisibility(View.GONE);
                changePasswordButton.setVisibility(View.GONE);
                logoutButton.setVisibility(View.GONE);
            }
        });

        // Registers a daily alarm for each distinct enabled reminder time each time this activity
        // is created.
        RemindUtils.init(getBaseContext());

        new AndroidUpdateService().checkUpdate(getBaseContext(), new DefaultUpdateCallback());
    }

    /**
     * Also runs when returning from the login, register or change-password screens, so the drawer
     * shows account changes made there. A sync is started on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshAccountInfo();
        new SyncToRemoteTask(getBaseContext()).sync(false);
    }

    /**
     * Decides the drawer state from the stored account's login flag alone, with no network call.
     */
    private void refreshAccountInfo() {
        AccountPreferences.Account account = new AccountPreferences(getBaseContext()).getAccount();
        if (account.login) {
            loginButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            accountInfoContainer.setVisibility(View.VISIBLE);
            changePasswordButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            userNameView.setText(account.getShowName());
        } else {
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            accountInfoContainer.setVisibility(View.GONE);
            changePasswordButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    public void toRemindList(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), RemindListActivity.class));
    }

    public void login(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
    }

    public void register(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), RegisterActivity.class));
    }

    /**
     * Asks for confirmation first. Only a successful logout refreshes the drawer; on failure a
     * toast is shown and the account views stay as they were. Unlike the other drawer handlers,
     * this one does not close the drawer.
     */
    public void logout(View view) {
        new AlertDialog.Builder(this)
                .setTitle("确认退出账号吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AccountService().logout(getBaseContext(), new AccountService.AccountCallback() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(getBaseContext(), "退出当前账号成功！", Toast.LENGTH_SHORT).show();
                                refreshAccountInfo();
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(getBaseContext(), "退出当前账号失败，请重试！", Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public void changePassword(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), ChangePasswordActivity.class));
    }

    public void calculateCcr(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), CcrCalculatorActivity.class));
    }

    public void diaryList(View view) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), DiaryListActivity.class));
    }

    public void sendFeedback(View v) {
        // ACTION_SENDTO with a mailto URI limits the targets to mail apps. Subject and body come
        // from string resources.
        Uri uriEmail = Uri.parse("mailto:" + getString(R.string.feedbackEmail));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uriEmail);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_text));
        drawerLayout.closeDrawers();
        startActivity(Intent.createChooser(intent, getString(R.string.settings_email)));
    }

    public void evaluate(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        drawerLayout.closeDrawers();
        startActivity(Intent.createChooser(intent, getString(R.string.settings_market)));
    }

    public void aboutUs(View v) {
        drawerLayout.closeDrawers();
        startActivity(new Intent(getBaseContext(), AboutUsActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handled items return true. Any other id, including unknown ones, falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        } else if (item.getItemId() == R.id.addCheckRecord) {
            startActivity(new Intent(getBaseContext(), CheckItemCategoryListActivity.class));
        } else if (item.getItemId() == R.id.check_record_line_chart) {
            startActivity(new Intent(getBaseContext(), LineChartListActivity.class));
        } else if (item.getItemId() == R.id.add_remind) {
            startActivity(new Intent(getBaseContext(), RemindEditActivity.class));
        } else if (item.getItemId() == R.id.addDiary) {
            startActivity(new Intent(getBaseContext(), DiaryDetailActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Every back event returns true, including key-up and repeats, so the default back handling
     * never runs here. Only the first ACTION_DOWN closes the drawer or counts toward exiting. All
     * other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    exitApp();
                }
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Example: a press at t=10000 with exitTime 0 gives a gap of 10000 > 2000, so it shows the
     * toast and stores 10000. A press at t=11500 gives a gap of 1500 and finishes. A gap of
     * exactly 2000 also finishes.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Tab indicator views must be CheckedTextView, or the casts throw. Setting both checked and
     * selected lets selectors on either state style the active tab.
     */
    class MainOnFragmentCheckListener implements FragmentTabManager.OnFragmentCheckListener {
        @Override
        public void onFragmentChecked(View view) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            checkedTextView.setChecked(true);
            checkedTextView.setSelected(true);
        }

        @Override
        public void onFragmentUncheck(View view) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            checkedTextView.setChecked(false);
            checkedTextView.setSelected(false);
        }
    }

    /**
     * Always shows the same fixed message. Confirming opens the download address from resources in
     * an app that can view it; declining only closes the dialog.
     */
    class DefaultUpdateCallback implements AndroidUpdateService.UpdateCallback {

        @Override
        public void canUpdateCallback(int newVersion, String updateMessage) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("应用更新")
                    .setMessage("有新版本了，新版本提供了更多更好的功能，马上使用吧！")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = getString(R.string.apkDownloadAddress);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
