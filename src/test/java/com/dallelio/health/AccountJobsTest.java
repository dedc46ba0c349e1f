/*
 * Drives the account screens under Robolectric against StubServer, which @Before makes sure is
 * running. Helpers open screens the way the drawer does, fill forms, and idle the main looper
 * until an answer, a finished screen or a dialog appears, so each test runs its steps in order on
 * one thread. The first test chains several steps: register, password change, logout, a refused
 * login, a good login and a cold start with the session cookies cleared. The other two tests check
 * a login answered after its screen is destroyed, and the register form's refusals.
 */
package com.dallelio.health;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.health.activity.LoginActivity;
import com.dallelio.health.activity.RegisterActivity;
import com.dallelio.health.service.AccountService;
import com.dallelio.stubs.StubServer;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dallelio.health.AppTestSupport.idleFor;
import static com.dallelio.health.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, login, change password, logout and automatic login against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /** A mobile number not yet known to the server (its accounts last for the whole JVM). */
    static String newNumber() {
        // Builds an 11-character string: "139" plus a random value from 0 to 99999999, zero-padded
        // to eight digits. For example, 42 gives "13900000042". Two calls can still collide by
        // chance.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Records the answer of an account call: "success" or the failure message. */
    static class Answer implements AccountService.AccountCallback {
        /**
         * Stays null until a callback fires, which is what the waitFor in register polls for.
         */
        String message;

        @Override
        public void onSuccess() {
            message = "success";
        }

        @Override
        public void onFailure(String message) {
            this.message = message;
        }
    }

    /**
     * Registers through AccountService directly with password "secret1" and idles the looper for
     * up to 10 s for the callback. The assert fails the test if none arrives; otherwise the method
     * returns "success" or the failure message.
     */
    static String register(Context context, String number) throws Exception {
        Answer answer = new Answer();
        new AccountService().register(context, number, "secret1", "", answer);
        assertTrue(waitFor(() -> answer.message != null));
        return answer.message;
    }

    /** Taps a drawer row of the main screen and opens the screen it starts; the main screen pauses. */
    static Activity openFromDrawer(ActivityController<MainActivity> main, int rowId) throws Exception {
        // The click only records the started intent, and building an activity from that intent is
        // what opens the screen. Pausing main lets callers call main.resume() once the screen is
        // done. If the click starts nothing, the intent is null and this throws
        // NullPointerException.
        main.get().findViewById(rowId).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the login form, taps login and waits for the screen to close or the error dialog (not the progress one). */
    static Activity login(ActivityController<MainActivity> main, String name, String password) throws Exception {
        // Clears the remembered dialog so that a dialog from an earlier step, such as the logout
        // confirmation, cannot satisfy the wait below.
        ShadowAlertDialog.reset();
        Activity login = openFromDrawer(main, R.id.login_button);
        fill(login, R.id.account_username, name);
        fill(login, R.id.account_password, password);
        login.findViewById(R.id.login_button).performClick();
        // ProgressDialog is an AlertDialog subclass. Without the instanceof check, the progress
        // shown while the request runs would end the wait before the answer arrives.
        assertTrue(waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        return login;
    }

    static String masked(String number) {
        // Keeps the first three and the last four characters, so "13912345678" becomes
        // "139****5678", the text the main screen is expected to show as user name.
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text "null", so a field with no error
        // fails an equality assert instead of throwing.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    @Test
    public void registerChangePasswordLogoutLoginAndAutoLogin() throws Exception {
        String number = newNumber();
        // The drawer rows and the name view are looked up once. The same main instance is paused
        // and resumed throughout, so these references stay valid for every check.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View loginRow = main.get().findViewById(R.id.login_button);
        View registerRow = main.get().findViewById(R.id.register_button);
        TextView userName = (TextView) main.get().findViewById(R.id.userName);

        Activity register = openFromDrawer(main, R.id.register_button);
        fill(register, R.id.phone, number);
        fill(register, R.id.account_password, "secret1");
        fill(register, R.id.account_confirm_password, "secret1");
        register.findViewById(R.id.register_button).performClick();
        // Success closes the register screen, and the toast that follows shows that registering
        // also logged the account in.
        assertTrue(waitFor(register::isFinishing));
        assertEquals("自动登录成功！", ShadowToast.getTextOfLatestToast());
        // The main screen is resumed before its account views are checked, as it would be after
        // the register screen closes.
        main.resume();
        assertEquals(masked(number), userName.getText().toString());
        assertEquals(View.GONE, loginRow.getVisibility());
        assertEquals(View.GONE, registerRow.getVisibility());

        Activity change = openFromDrawer(main, R.id.change_password_button);
        fill(change, R.id.account_old_password, "wrong00");
        fill(change, R.id.account_new_password, "secret2");
        fill(change, R.id.account_confirm_new_password, "secret2");
        change.findViewById(R.id.change_password_button).performClick();
        // Asserted right after the click with no wait, so the wrong old password must be flagged
        // while the click is handled.
        assertEquals("旧密码错误！", error(change, R.id.account_old_password));
        fill(change, R.id.account_old_password, "secret1");
        change.findViewById(R.id.change_password_button).performClick();
        assertTrue(waitFor(change::isFinishing));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        main.resume();

        main.get().findViewById(R.id.logout_button).performClick();
        // Logging out asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the wait ends once the login row is visible again.
        assertTrue(waitFor(() -> loginRow.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, registerRow.getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.accountInfo).getVisibility());

        // The old password no longer logs in: the error dialog.
        Activity refused = login(main, number, "secret1");
        assertEquals("用户名或密码错误，请重新输入！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A refused login keeps the login screen open, which is why main is resumed by hand next.
        assertFalse(refused.isFinishing());
        main.resume();

        // With the new password the login screen finishes.
        assertTrue(login(main, number, "secret2").isFinishing());
        main.resume();
        assertEquals(masked(number), userName.getText().toString());
        assertEquals(View.GONE, loginRow.getVisibility());

        // Next start, with the session gone: the stored account logs in by itself.
        new PersistentCookieStore(main.get()).clear();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new MainActivity starts with no stored cookies. An SID cookie reappearing in the
        // store shows that its automatic login obtained a session.
        assertTrue(waitFor(() -> new PersistentCookieStore(next).getCookies().stream()
                .anyMatch(cookie -> "SID".equals(cookie.getName()))));
        assertEquals(masked(number), ((TextView) next.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void loginAnswersAfterTheScreenIsGone() throws Exception {
        String number = newNumber();
        Context app = RuntimeEnvironment.getApplication();
        // Registering through the application context leaves a known account for the logins below.
        assertEquals("success", register(app, number));
        // Runs a failed login, then a good one. Each answer arrives only after its screen has been
        // paused, stopped and destroyed, because idleFor delivers it with no screen left. The
        // final check is that the good login still marked the stored account as logged in.
        for (String password : new String[]{"wrong00", "secret1"}) {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            fill(login.get(), R.id.account_username, number);
            fill(login.get(), R.id.account_password, password);
            login.get().findViewById(R.id.login_button).performClick();
            login.pause().stop().destroy();
            idleFor(1000);
        }
        assertTrue(new AccountPreferences(app).getAccount().login);
    }

    @Test
    public void registerRefusals() throws Exception {
        String taken = newNumber();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The number is registered first, so the last submission below is refused by the server
        // and not by the form.
        assertEquals("success", register(register, taken));
        View button = register.findViewById(R.id.register_button);

        // Ten digits, one short of the numbers newNumber makes, fails the phone check.
        fill(register, R.id.phone, "1391234567");
        button.performClick();
        assertEquals("请输入合法的手机号！", error(register, R.id.phone));
        fill(register, R.id.phone, taken);
        // Each click reports only the first failing field, so each step fixes the previous field
        // before testing the next. Five characters fail the password check, while six pass it and
        // reach the confirmation check.
        fill(register, R.id.account_password, "12345");
        button.performClick();
        assertEquals("密码长度必须大于6！", error(register, R.id.account_password));
        fill(register, R.id.account_password, "123456");
        fill(register, R.id.account_confirm_password, "123457");
        button.performClick();
        assertEquals("前后两次密码不一致！", error(register, R.id.account_confirm_password));
        fill(register, R.id.account_confirm_password, "123456");
        button.performClick();
        // Every form check passes now, so the refusal of the taken number comes back as a toast.
        assertTrue(waitFor(() -> "注册失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        // Extra idle time lets a late close of the screen show up before asserting that it stays
        // open.
        idleFor(200);
        assertFalse(register.isFinishing());
    }
}
