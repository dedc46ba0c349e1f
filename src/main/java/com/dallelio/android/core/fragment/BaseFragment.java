package com.dallelio.android.core.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallelio.android.core.config.ConfigManager;
import com.dallelio.health.DallelioApplication;

import java.io.Serializable;

/**
 * Base of the app's fragments: view lookup, remembered values, a progress dialog and the services.
 */
public class BaseFragment extends Fragment {

    /**
     * Values this fragment keeps between runs, in a store named after its class.
     */
    protected ConfigManager remember;

    private Context baseContext;

    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept after the activity finishes, so late callbacks still have a context.
        baseContext = activity.getBaseContext();
        remember = new ConfigManager(baseContext, getClass().getName());
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    protected void showProgressDialog() {
        progressDialog = ProgressDialog.show(getActivity(), null, "加载中...");
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public <T> T getService(Class<T> type) {
        return DallelioApplication.getService(type);
    }

    protected <T extends Serializable> T getSerializableArgument(String key) {
        Bundle args = getArguments();
        return args == null ? null : (T) args.getSerializable(key);
    }
}
