/*
 * Paged list of hospitals for a chosen area, built on LoadMoreListFragment with HospitalService as
 * the load-more source. The first load and each later page send provinceId, cityId, page and
 * limit, and after each success page is set from the params that were sent. A title view in the
 * action bar's custom view is shown on attach and hidden on detach. Tapping it opens
 * AreaCheckActivity, whose result replaces both ids, updates the title and reloads. Tapping a
 * hospital opens HospitalDetailActivity with its id and name.
 */
package com.dallelio.health.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelio.android.core.AbsAdapter;
import com.dallelio.android.core.LoadMoreAdaptable;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.android.core.fragment.LoadMoreListFragment;
import com.dallelio.android.core.fragment.LoadMoreListFragmentSupport;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.commons.Params;
import com.dallelio.health.HospitalBinderUtils;
import com.dallelio.health.R;
import com.dallelio.health.activity.AreaCheckActivity;
import com.dallelio.health.activity.HospitalDetailActivity;
import com.dallelio.health.service.HospitalService;
import com.dallelio.remote.Hospital;

import java.util.List;

public class HospitalListFragment extends
		LoadMoreListFragment<Hospital, HospitalListFragment.HospitalAdapter> {

	public static interface HospitalLoadService extends
			LoadMoreListFragmentSupport.LoadMoreService<Hospital> {
	}

	/**
	 * Request code that marks the area picker's result in onActivityResult.
	 */
	private static final int CITY_SELECT_REQUEST = 1;

	private TextView selectableTitle;

	private HospitalService hospitalService = new HospitalService();

	/**
	 * Starts at -1. Both ids are replaced together from the picker result, falling back to -1 when
	 * an extra is missing.
	 */
	private long provinceId = -1;

	private long cityId = 229;

	/**
	 * Number of the last page loaded. It starts at 1 and is set again from the sent params after
	 * every successful load.
	 */
	private int page = 1;

	/**
	 * Page size sent with every request.
	 */
	private int limit = 25;

    @Override
    protected Params createLoadInputParams() {
        Params params = super.createLoadInputParams();
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("page", 1);
        params.put("limit", limit);

        return params;
    }

    @Override
    protected void onLoadSuccess(List<Hospital> dataList, Params params) {
        super.onLoadSuccess(dataList, params);

        // Reading the page back from the params ties the counter to the request that succeeded.
        // For example, after a load-more that sent 3, page becomes 3 and the next request sends 4.
        page = (Integer) params.get("page");
    }

    @Override
	protected HospitalAdapter createListAdapter(List<Hospital> dataList) {
		return new HospitalAdapter(getActivity(), dataList);
	}

	@Override
	public LoadMoreListFragmentSupport.LoadMoreService<Hospital> getLoadMoreService() {
		return hospitalService;
	}

    @Override
    protected Params createLoadMoreInputParams() {
        Params params = super.createLoadMoreInputParams();
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("page", page + 1);
        params.put("limit", limit);

        return params;
    }

    @Override
    protected void onLoadMoreSuccess(List<Hospital> dataList, Params params) {
        super.onLoadMoreSuccess(dataList, params);
        // An empty page still sets page to the requested number, so the next load-more asks for
        // the page after it. The toast is shown only for that empty result.
        page = (Integer) params.get("page");

        if(CollectionUtils.isEmpty(dataList)) {
            Toast.makeText(getBaseContext(), "没有更多医院", Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onListItemClick(AdapterView<?> adapterView, View view,
			int position, long id, Hospital hospital) {
		Intent intent = new Intent(getActivity(),
				HospitalDetailActivity.class);
		intent.putExtra("id", hospital.id);
		intent.putExtra("name", hospital.name);
		startActivity(intent);
	}

	/**
	 * Tapping the empty text retries the initial load.
	 */
	@Override
	protected void emptyTextViewOnClick() {
		load();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host activity's action bar to have a custom view holding
		// R.id.selectableTitle, since neither is null-checked here.
		ActionBar actionBar = activity.getActionBar();
		selectableTitle = (TextView) actionBar.getCustomView().findViewById(
				R.id.selectableTitle);
		selectableTitle.setVisibility(View.VISIBLE);

		selectableTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with CITY_SELECT_REQUEST.
				HospitalListFragment.this.startActivityForResult(new Intent(
						getBaseContext(), AreaCheckActivity.class),
						CITY_SELECT_REQUEST);
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		FragmentActivity activity = getActivity();
		ActionBar actionBar = activity.getActionBar();
		actionBar.getCustomView().findViewById(R.id.selectableTitle)
				.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data is applied, whatever resultCode is.
		if (requestCode == CITY_SELECT_REQUEST && null != data) {
			cityId = data.getLongExtra("cityId", -1);
			provinceId = data.getLongExtra("provinceId", -1);
			selectableTitle.setText(data.getStringExtra("name"));

			load();
		}
	}
	
	/**
	 * 在onViewCreated中加载列表
	 */
	@Override
	protected AbsListFragment.LoadState getLoadState() {
		return AbsListFragment.LoadState.ViewCreated;
	}

	/**
	 * Binds name, address and logo for each hospital row, looking the views up on every bind. It
	 * also implements LoadMoreAdaptable, with no extra members here.
	 */
	class HospitalAdapter extends AbsAdapter<Hospital> implements
			LoadMoreAdaptable<Hospital> {

		public HospitalAdapter(Context context, List<Hospital> hospitalList) {
			super(context, R.layout.fragment_hospitals_item, hospitalList);
		}

		@Override
		protected void bindView(int position, View v) {
			TextView nameView = findViewFromParent(v, R.id.name);
			TextView addressView = findViewFromParent(v, R.id.address);
			Hospital hospital = get(position);
			nameView.setText(hospital.name);
			addressView.setText(hospital.address);
			HospitalBinderUtils.bindImage(v.findViewById(R.id.logo),
					hospital.logo);
		}

	}

}
