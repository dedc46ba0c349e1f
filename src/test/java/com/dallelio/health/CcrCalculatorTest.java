/*
 * Opens the CCr calculator from the MainActivity drawer and checks that the form validates age,
 * weight and creatinine in that order. It also checks that no result screen starts until all three
 * are valid. It then reads the results for both gender entries and reopens the form to find the
 * last values restored. The drawer click and the activity start use RemindJobsTest helpers.
 */
package com.dallelio.health;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallelio.health.activity.CcrCalculatorActivity;
import com.dallelio.health.activity.CcrCalculatorResultActivity;
import com.dallelio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.dallelio.health.RemindJobsTest.clickByText;
import static com.dallelio.health.RemindJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * CCr calculator (job 14): drawer -> form -> Cockcroft-Gault result; the form remembers its values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CcrCalculatorTest {

    @Test
    public void drawerFormResultAndRememberedValues() throws Exception {
        StubServer.ensureStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickByText(main.findViewById(R.id.drawer_layout), "CCr计算器");
        CcrCalculatorActivity form = start(main, CcrCalculatorActivity.class);
        EditText age = (EditText) form.findViewById(R.id.age_text);
        EditText weight = (EditText) form.findViewById(R.id.weight_text);
        EditText creatinine = (EditText) form.findViewById(R.id.CCr_text);

        // Each click reports only the first invalid field, so the fields are filled one at a time
        // in validation order: age, then weight, then creatinine.
        weight.setText("70");
        form.findViewById(R.id.calculate).performClick();
        assertEquals("请输入正确的年龄", age.getError().toString());
        age.setText("60");
        weight.setText("");
        form.findViewById(R.id.calculate).performClick();
        assertEquals("请输入正确的体重", weight.getError().toString());
        weight.setText("70");
        form.findViewById(R.id.calculate).performClick();
        assertEquals("请输入正确的血肌酐", creatinine.getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());

        creatinine.setText("100");
        form.findViewById(R.id.calculate).performClick();
        // The asserted values match (140 − 60) × 70 / (0.818 × 100) ≈ 68.46 for the default gender
        // entry, and that value times 0.85 ≈ 58.19 for entry 1.
        assertEquals("68.5 mL/min", result(form));
        ((Spinner) form.findViewById(R.id.gender_spinner)).setSelection(1);
        form.findViewById(R.id.calculate).performClick();
        assertEquals("58.2 mL/min", result(form));

        clickByText(main.findViewById(R.id.drawer_layout), "CCr计算器");
        form = start(main, CcrCalculatorActivity.class);
        // The entry at selection 1, chosen above, is 女. The reopened form shows it along with the
        // age and weight entered earlier.
        assertEquals("女", ((Spinner) form.findViewById(R.id.gender_spinner)).getSelectedItem());
        assertEquals("60", ((EditText) form.findViewById(R.id.age_text)).getText().toString());
        // Weight is compared as a float, so either "70" or a form such as "70.0" passes.
        assertEquals(70f, Float.parseFloat(((EditText) form.findViewById(R.id.weight_text)).getText().toString()), 0f);
    }

    private static String result(CcrCalculatorActivity form) {
        // Each calculate click starts a result screen, which is built from the form's next started
        // intent so its text can be read.
        CcrCalculatorResultActivity result = start(form, CcrCalculatorResultActivity.class);
        return ((TextView) result.findViewById(R.id.result)).getText().toString();
    }
}
