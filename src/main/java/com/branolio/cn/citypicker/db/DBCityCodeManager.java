/*
 * Keeps city names in a one-column SQLite table and answers prefix searches on it. The table is
 * created and filled from a string array resource the first time the database is opened. Each
 * search opens the database, reads every matching row into CityCode objects, and closes both the
 * cursor and the helper before returning.
 */
package com.branolio.cn.citypicker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branolio.cm.smweather.R;
import com.branolio.cn.citypicker.model.CityCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市库：首次打开时由 R.array.cities 建表
 */
public class DBCityCodeManager extends SQLiteOpenHelper {
    private final Context context;

    public DBCityCodeManager(Context context) {
        // Rows are inserted only in onCreate, so a device that already has city.db keeps its old
        // rows when the array resource changes.
        super(context, "city.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (city_name TEXT)");
        // One row per array entry, in array order. The table has no key, so repeated names become
        // repeated rows.
        for (String name : context.getResources().getStringArray(R.array.cities)) {
            ContentValues values = new ContentValues();
            values.put("city_name", name);
            db.insert("city", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 名字以 name 开头的城市；"" 得到全部
     */
    public List<CityCode> searchCity(String name) {
        List<CityCode> cities = new ArrayList<>();
        // The bound argument plus "%" gives a prefix match. A "%" or "_" inside name also acts as
        // a wildcard.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT city_name FROM city WHERE city_name LIKE ?", new String[]{name + "%"});
        while (cursor.moveToNext()) {
            cities.add(new CityCode(cursor.getString(0)));
        }
        cursor.close();
        // Closing the helper closes its database, so the next search opens it again.
        close();
        return cities;
    }
}
