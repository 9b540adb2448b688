/*
 * Lets the user pick a province, then a city, then a district from a local region database, one
 * list at a time, and stores the joined choice. level tracks the current step. areaMap maps each
 * shown name to its id, and areaNames is the list the adapter displays, refilled in place at each
 * step. loadCities and loadDistricts look up the id of provinceName or cityName in areaMap, so
 * that name must be set before the call.
 */
package com.velnora.lekuaisong.shop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.lekuaisong.shop.AppState;
import com.velnora.lekuaisong.shop.MainActivity;
import com.velnora.lekuaisong.shop.R;
import com.velnora.lekuaisong.shop.region.RegionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAreaFragment extends Fragment {
	
	private RegionDao areaDatabase;
	private View rootView;
	TextView titleView;
	private ListView listView;
	/**
	 * 0 means provinces are shown, 1 cities, and 2 districts.
	 */
	int level;

	//适配器
	private AreaAdapter adapter;
	
	List<String > areaNames;
	private HashMap<String, String > areaMap;
	/**
	 * 省级行政区名
	 */
	String provinceName;
	/**
	 * 二级行政区名
	 */
	String cityName;
	/**
	 * 区县级行政区名
	 */
	String districtName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		areaDatabase = new RegionDao(getActivity());
		areaNames = new ArrayList<String>();
		areaMap = new HashMap<String, String>();
		level = 0;
		provinceName = "";
		cityName = "";
		districtName = "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_select_area, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		titleView = (TextView) rootView.findViewById(R.id.tv_fragment_select_area);
		listView = (ListView) rootView.findViewById(R.id.lv_fragment_select_area);
		// The adapter gets this same list instance, so it must be cleared and refilled, never
		// reassigned.
		adapter = new AreaAdapter(this, areaNames);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AreaItemClickListener(this));
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		// Refill in place, because the adapter holds this same list instance. Row order follows
		// HashMap keys, not any sorting. A restart at the city or district level keeps that list.
		if (level == 0) {
			areaNames.clear();
			areaMap.clear();
			areaMap.putAll(areaDatabase.getProvinces());
			areaNames.addAll(areaMap.keySet());
			adapter.notifyDataSetChanged();
		}
		super.onStart();
	}
	
	/**
	 * 完成所有选择,保存所选区域并通知宿主Activity
	 */
	final void finishSelection() {
		// For example, Guangdong, Shenzhen and an empty district name give "Guangdong_Shenzhen_".
		AppState.selectedArea = provinceName + "_" + cityName + "_" + districtName;
		((MainActivity)getActivity()).onAreaSelected();
	}
	
	/**
	 * 用户选择省级,加载城市
	 */
	final void loadCities() {
		level = 1;
		areaNames.clear();
		areaNames.addAll(areaMap.keySet());
		// The id must be read before the map is cleared, because the map then switches to city
		// name-to-id pairs.
		String provinceId = areaMap.get(provinceName);
		areaMap.clear();
		areaMap.putAll(areaDatabase.getCities(provinceId));
		areaNames.clear();
		areaNames.addAll(areaMap.keySet());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 用户选择城市,加载区/县
	 */
	final void loadDistricts() {
		level = 2;
		String cityId = areaMap.get(cityName);
		areaNames.clear();
		// getZones supplies names only, so areaMap keeps the city pairs at this level.
		areaNames.addAll(areaDatabase.getZones(cityId));
		adapter.notifyDataSetChanged();
		// 如果该城市没有区/县,直接完成区域选择
		if(areaNames.isEmpty()) {
			finishSelection();
		}
	}
	



}
