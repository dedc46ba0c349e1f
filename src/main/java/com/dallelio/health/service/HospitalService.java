/*
 * Fetches hospital data over HTTP and turns each response into a callback. getHospitalDetail
 * requests one hospital by id and reports it through HospitalCallback. getHospitals builds a query
 * from a Params bag, requests one page of the list, and reports the hospitals plus the page number
 * the server returned through the fragment's LoadCallback. load and loadMore both delegate to
 * getHospitals, so a first load and a next-page load differ only in the params the caller passes.
 * Every request carries the same fixed "_r" and "resign" query values.
 */
package com.dallelio.health.service;

import android.content.Context;

import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;
import com.dallelio.health.fragment.HospitalListFragment;
import com.dallelio.remote.Hospital;
import com.dallelio.remote.HospitalListResult;
import com.dallelio.remote.HospitalResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HospitalService implements HospitalListFragment.HospitalLoadService {

    public interface HospitalListCallback {
        void onSuccess(List<Hospital> hospitals, int page);
        void onFailure(int statusCode, String responseBody);
    }

    public interface HospitalCallback {
        void onSuccess(Hospital hospital);
        void onFailure(int statusCode, String responseBody);
    }

    /**
     * Success requires both a non-null parsed response and its own success flag; any other outcome
     * reaches callback.onFailure with the HTTP status and an empty body, so the raw response text
     * is never forwarded.
     */
    public void getHospitalDetail(Context context,
                                  long id,
                                  final HospitalCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("_r", "hello.sample-user");
        params.put("resign", "sample-cms");

        HttpUtils.get(context,
                "http://cms.health-app.example/api/open/hospital/view.htm",
                params,
                HospitalResult.class,
                new HttpUtils.HttpCallBack<HospitalResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HospitalResult response) {
                        // A transport-level success whose body reports failure is still treated as
                        // a failure, carrying the HTTP status code.
                        if (response != null && response.isSuccess()) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onFailure(statusCode, "");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HospitalResult errorResponse) {
                        callback.onFailure(statusCode, "");
                    }
                });
    }

    public void getHospitals(Context context,
                             Params inputParams,
                             final AbsListFragment.LoadCallback<Hospital> callback) {

        // Each key must be present with this exact boxed type (Long for the ids, Integer for page
        // and limit): unboxing a missing key throws NullPointerException, and an Integer stored
        // under provinceId throws ClassCastException.
        long provinceId = (Long) inputParams.get("provinceId");
        long cityId = (Long) inputParams.get("cityId");
        int page = (Integer) inputParams.get("page");
        int limit = (Integer) inputParams.get("limit");

        Map<String, Object> params = new HashMap<String, Object>();

        // An id of zero or less means no filter and is left out of the query, e.g. provinceId 0
        // with cityId 12 sends only cityId=12.
        if (provinceId > 0) {
            params.put("provinceId", provinceId);
        }

        if (cityId > 0) {
            params.put("cityId", cityId);
        }

        params.put("page", page);
        params.put("limit", limit);
        params.put("_r", "hello.sample-user");
        params.put("resign", "sample-cms");

        HttpUtils.get(context,
                "http://cms.health-app.example/api/open/hospital/list.htm",
                params,
                HospitalListResult.class,
                new HttpUtils.HttpCallBack<HospitalListResult>() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          String rawJsonResponse,
                                          HospitalListResult response) {
                        if (response != null && response.isSuccess()) {
                            // The page number passed on comes from the server's paging block, not
                            // the requested page, and this assumes paging is present whenever the
                            // result reports success.
                            Params outputParams = DefaultParams.create();
                            outputParams.put("page", response.paging.page);
                            callback.onSuccess(response.getData(), outputParams);
                        } else {
                            // LoadCallback.onFailure takes no arguments, so the status code is
                            // dropped on this path.
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          Throwable throwable,
                                          String rawJsonData,
                                          HospitalListResult errorResponse) {
                        callback.onFailure();
                    }
                });
    }

    @Override
    public void loadMore(Context context,
                         Params inputParams,
                         AbsListFragment.LoadCallback<Hospital> callback) {
        getHospitals(context, inputParams, callback);
    }

    @Override
    public void load(Context context, Params inputParams, AbsListFragment.LoadCallback<Hospital> callback) {
        getHospitals(context, inputParams, callback);
    }
}
