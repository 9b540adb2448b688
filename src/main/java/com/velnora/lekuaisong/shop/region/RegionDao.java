/*
 * Reads region lists from a SQLite file in the app's private files directory: all provinces, the
 * cities of one province and the zones of one city. Each call opens the database, reads every
 * matching row through a cursor, then closes both. When the file is absent, the result is simply
 * empty rather than an error.
 */
package com.velnora.lekuaisong.shop.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionDao {
	private Context context;

	public RegionDao(Context context) {
		this.context = context;
	}

	// 获取所有省份
	public Map<String, String> getProvinces() {
		Map<String, String> pros = new HashMap<String, String>();
		File file = new File(context.getFilesDir(), "province_city_zone.db");
		// The file is there once the start has copied it.
		if (file.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READWRITE);
			Cursor cursor = db.query("T_Province", new String[] { "ProName",
					"ProSort" }, null, null, null, null, null);
			// Keyed by province name in a HashMap, so row order is lost and a repeated name keeps
			// only its last row's sort value.
			while (cursor.moveToNext()) {
				pros.put(cursor.getString(cursor.getColumnIndex("ProName")),
						cursor.getString(cursor.getColumnIndex("ProSort")));
			}
			cursor.close();
			db.close();
		}
		return pros;
	}

	// 根据省份获取所有城市
	public Map<String, String> getCities(String proid) {
		Map<String, String> cities = new HashMap<String, String>();
		File file = new File(context.getFilesDir(), "province_city_zone.db");
		if (file.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READONLY);
			// The argument is matched against the ProID column; an id with no cities gives an
			// empty map.
			Cursor cursor = db.query("T_City", new String[] { "CityName",
					"CitySort" }, "ProID=?", new String[] { proid }, null,
					null, null);
			while (cursor.moveToNext()) {
				cities.put(cursor.getString(cursor.getColumnIndex("CityName")),
						cursor.getString(cursor.getColumnIndex("CitySort")));
			}
			cursor.close();
			db.close();
			return cities;
		}
		return cities;
	}

	// 根据城市获取所有地区
	public List<String> getZones(String cityid) {
		List<String> zone = new ArrayList<String>();
		File file = new File(context.getFilesDir(), "province_city_zone.db");
		if (file.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READONLY);
			// Zones come back as a list of names in cursor order, with duplicates kept.
			Cursor cursor = db.query("T_Zone", new String[] { "ZoneName" },
					"CityID=?", new String[] { cityid }, null, null, null);
			while (cursor.moveToNext()) {
				zone.add(cursor.getString(cursor.getColumnIndex("ZoneName")));
			}
			cursor.close();
			db.close();
			return zone;
		}
		return zone;
	}
}
