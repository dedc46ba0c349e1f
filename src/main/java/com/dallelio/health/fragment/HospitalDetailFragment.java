/*
 * Shows one hospital's detail. The id and name come from the fragment arguments, and the name
 * becomes the activity title when the view is created. Each onResume fetches the hospital through
 * HospitalService; a success stores it, fills address and phone, loads the logo and renders the
 * HTML of the selected tab. The two tab buttons flip descriptionSelected and re-render. Tapping
 * the address opens a geo URI for the stored coordinates, and tapping the phone opens the dialer.
 */
package com.dallelio.health.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.android.core.utils.HtmlUtils;
import com.dallelio.health.HospitalBinderUtils;
import com.dallelio.health.R;
import com.dallelio.health.service.HospitalService;
import com.dallelio.remote.Hospital;

public class HospitalDetailFragment extends BaseFragment {

	/**
	 * Null until the first successful fetch. Tab and address clicks read it and do nothing while
	 * it is still null.
	 */
	private Hospital hospital;

	private TextView addressView;

	private TextView telView;

	private ImageView logoView;

	private WebView descriptionView;

	private Button descriptionTab;

	private Button appointmentTab;
	
	/**
	 * Starts true, so the first render after loading shows the description.
	 */
	private boolean descriptionSelected = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hospital_detail, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addressView = findView(R.id.address);
		telView = findView(R.id.tel);
		logoView = findView(R.id.logo);
		descriptionView = findView(R.id.content);
		descriptionTab = findView(R.id.descriptionTab);
		appointmentTab = findView(R.id.appointmentTab);
		
		descriptionTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				descriptionSelected = true;
				refreshContent(hospital);
			}
		});
		appointmentTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				descriptionSelected = false;
				refreshContent(hospital);
			}
		});
		
		// Wide viewport with overview mode fits the page to the screen width, and text zoom 300
		// triples text size. Single-column layout reflows the text, and UTF-8 is set as the
		// default encoding.
		descriptionView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = descriptionView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setTextZoom(300);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		final String name = getArguments().getString("name");
		getActivity().setTitle(name);

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hospital == null) {
                    return;
                }
                // Example: latitude 31.2, longitude 121.4 and name X give "geo:31.2,121.4?q=X".
                // The name is concatenated as it is.
                Uri uri = Uri.parse(
                        "geo:" + hospital.latitude + "," + hospital.longitude
                                + "?q=" + hospital.name);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
		
		telView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever text the phone view currently shows, which is the fetched tel
				// once loading has succeeded.
				String strMobile = telView.getText().toString();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strMobile));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetched on every resume, so returning to the screen reloads the detail.
		long id = getArguments().getLong("id");
		new HospitalService().getHospitalDetail(getBaseContext(), id,
				new HospitalService.HospitalCallback() {
					@Override
					public void onSuccess(Hospital hospital) {
						// The response can arrive after the activity is gone or finishing.
						// Returning early keeps the callback from touching views and resources of
						// a dead screen.
						if (getActivity() == null
								|| getActivity().isFinishing()) {
							return;
						}
                        HospitalDetailFragment.this.hospital = hospital;
						addressView.setText(hospital.address);
						telView.setText(hospital.tel);

						refreshContent(hospital);

						HospitalBinderUtils.bindImage(logoView,
								hospital.logo);
					}

					@Override
					public void onFailure(int statusCode, String message) {
						// A failure only shows a toast, and hospital keeps its previous value.
						Toast.makeText(getBaseContext(), "加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Renders the HTML of whichever tab descriptionSelected picks, then restyles both tab buttons
	 * to match.
	 */
	private void refreshContent(Hospital hospital) {
		// Before the detail has loaded, or after it failed, there is nothing to show yet.
		if (hospital == null) {
			return;
		}
		String content = "";
		if(descriptionSelected) {
			content = hospital.description;
		} else {
			content = hospital.appointment;
		}
		// Content is run through HtmlUtils.normalize first. It is then loaded with an empty base
		// URL and UTF-8, matching the WebView's default encoding.
		content = HtmlUtils.normalize(content);
        descriptionView.loadDataWithBaseURL("" , content, "text/html", "UTF-8", null);
        
        // 切换两个标签的选中样式
        Button selectedTab;
        Button unselectedTab;
        // The selected tab gets a blue background with white text and the other gets white with
        // secondary text color, so exactly one tab looks active.
        if(descriptionSelected) {
        	selectedTab = descriptionTab;
        	unselectedTab = appointmentTab;
        } else {
        	selectedTab = appointmentTab;
        	unselectedTab = descriptionTab;
        }
        selectedTab.setBackgroundColor(getResources().getColor(R.color.button_text_blue));
        selectedTab.setTextColor(getResources().getColor(R.color.white));
        unselectedTab.setBackgroundColor(getResources().getColor(R.color.white));
        unselectedTab.setTextColor(getResources().getColor(R.color.level_2_text));
	}

}
