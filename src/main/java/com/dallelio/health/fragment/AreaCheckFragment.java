/*
 * Lets the user pick an area in two levels: the province list fills on resume, tapping a province
 * with children fills the city list beside it, and picking a province without children or a city
 * ends the host activity with RESULT_OK and an Intent carrying the name and the provinceId or
 * cityId. The tapped province is kept in a field because the city click listener reads its
 * children by position.
 */
package com.dallelio.health.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.android.core.fragment.BaseFragment;
import com.dallelio.health.AreaManager;
import com.dallelio.health.R;

import java.util.List;

public class AreaCheckFragment extends BaseFragment {

    public static AreaCheckFragment createInstance() {
        return new AreaCheckFragment();
    }

    private ListView provinceListView;
    private ListView cityListView;

    /**
     * Loaded once in onCreate and reused by every onResume, so the list is not reread from
     * AreaManager when the fragment resumes.
     */
    private List<AreaManager.Province> provinces;

    /**
     * Set on each province tap; the city list only gets items after such a tap, so this is set
     * before any city can be clicked.
     */
    private AreaManager.Province province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AreaManager areaManager = new AreaManager(getBaseContext());
        provinces = areaManager.getProvinces();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_area_check, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        provinceListView = findView(R.id.provinceListView);
        cityListView = findView(R.id.cityListView);

        provinceListView.setVerticalScrollBarEnabled(false);
        cityListView.setVerticalScrollBarEnabled(false);

        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                if (province.hasChildren()) {
                    // Replacing the adapter swaps the city list to this province's cities; the
                    // previous province's cities disappear.
                    showCityListView(province.children);
                } else {
                    // A province without cities is itself the answer, so its id goes back under
                    // provinceId and no cityId is set.
                    Intent data = new Intent();
                    data.putExtra("provinceId", province.id);
                    data.putExtra("name", province.name);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes province.children, the same list handed to the city adapter in
                // showCityListView.
                AreaManager.Area city = province.children.get(position);
                Intent data = new Intent();
                data.putExtra("name", city.name);
                data.putExtra("cityId", city.id);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
    }

    private void showCityListView(List<AreaManager.Area> cities) {
        cityListView.setAdapter(new AreaAdapter(getBaseContext(), cities));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is set on each resume over the same provinces list.
        AreaAdapter provinceAdapter = new AreaAdapter<AreaManager.Province>(getBaseContext(), provinces);
        provinceListView.setAdapter(provinceAdapter);
    }

    private class AreaAdapter<T extends AreaManager.Area> extends BaseAdapter {

        private LayoutInflater inflater;
        private List<T> areas;

        public AreaAdapter(Context context, List<T> areas) {
            this.inflater = LayoutInflater.from(context);
            this.areas = areas;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return areas.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on every call, not only when the row
            // is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_area_check_item, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            ImageView childrenImage = (ImageView) convertView.findViewById(R.id.childrenImage);

            T area = areas.get(position);
            nameView.setText(area.name);
            // Both branches are needed: a recycled row may still show the arrow from an area that
            // had children.
            if (area.hasChildren()) {
                childrenImage.setVisibility(View.VISIBLE);
            } else {
                childrenImage.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
