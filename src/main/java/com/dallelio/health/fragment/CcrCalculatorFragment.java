/*
 * Estimates creatinine clearance from gender, age, weight and serum creatinine, using the
 * creatinine unit picked in a spinner, then opens CcrCalculatorResultActivity with the result. The
 * gender, age, weight and unit of the last successful calculation are kept in remember and filled
 * back in when the view is created; the creatinine value is not kept.
 */
package com.dallelio.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.android.core.utils.ViewUtils;
import com.dallelio.health.R;
import com.dallelio.health.activity.CcrCalculatorResultActivity;

import java.text.DecimalFormat;

public class CcrCalculatorFragment extends BaseFragment {

    private Spinner genderSpinner;
    private EditText ageText;
    private EditText weightText;
    private EditText ccrText;
    private Spinner unitSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ccr_calculator, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        genderSpinner = findView(R.id.gender_spinner);
        ageText = findView(R.id.age_text);
        weightText = findView(R.id.weight_text);
        ccrText = findView(R.id.CCr_text);
        unitSpinner = findView(R.id.unit);

        Button calculateBtn = findView(R.id.calculate);
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate(v);
            }
        });

        // -1 and 0 mean nothing has been saved, so the matching field keeps its layout default.
        int gender = remember.getInt("gender", -1);
        int unit = remember.getInt("unit", -1);
        float age = remember.getFloat("age", 0);
        float weight = remember.getFloat("weight", 0);

        if (gender >= 0) {
            genderSpinner.setSelection(gender);
        }
        if (unit >= 0) {
            unitSpinner.setSelection(unit);
        }
        if (age > 0) {
            // Pattern 0 drops decimals for display, so a stored 45.0 shows as 45.
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0");
            ageText.setText(df.format(age));
        }
        if (weight > 0) {
            weightText.setText(Float.toString(weight));
        }
    }

    public void calculate(View view) {
        String gender = genderSpinner.getSelectedItem().toString();
        float age, weight, ccr;
        // Read with 0 as the fallback. An age, weight or creatinine of 0 is rejected below.
        age = ViewUtils.getValue(ageText , 0f);
        weight = ViewUtils.getValue(weightText, 0f);
        ccr = ViewUtils.getValue(ccrText, 0f);
        String unit = unitSpinner.getSelectedItem().toString();
        // Checks run in order and only the first zero field gets an error, so one field is flagged
        // per tap.
        if (age == 0) {
            ageText.setError("请输入正确的年龄");
        } else if (weight == 0) {
            weightText.setError("请输入正确的体重");
        } else if (ccr == 0) {
            ccrText.setError("请输入正确的血肌酐");
        } else {
            // Cockcroft-Gault estimate
            float score;
            // The selected unit decides the divisor: for µmol/L, age 60, weight 70 and creatinine
            // 88 give 80*70/(0.818*88) ≈ 77.8; the other unit divides by 72*ccr, so creatinine 1.0
            // gives 5600/72 ≈ 77.8.
            if (getString(R.string.umol_L).equals(unit)) {
                score = (140 - age)*weight / (0.818f*ccr);
            } else {
                score = (140 - age)*weight / (72*ccr);
            }

            // Gender is matched by its label text; a female result is scaled by 0.85, so 77.8
            // becomes about 66.1.
            if (gender.equals(getString(R.string.Female))) {
                score *= 0.85f;
            }
            // Saving happens only after all three checks pass; the spinners' positions are stored,
            // not their labels.
            save(genderSpinner.getSelectedItemPosition(), age, weight, unitSpinner.getSelectedItemPosition());
            Intent intent = new Intent(getActivity().getBaseContext(), CcrCalculatorResultActivity.class);
            intent.putExtra("result", score);
            startActivity(intent);

        }
    }

    private void save(int gender, float age, float weight, int unit) {
        remember.editor().put("gender", gender)
                .put("age", age)
                .put("weight", weight)
                .put("unit", unit)
                .commit();
    }

}
