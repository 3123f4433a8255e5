/*
 * Fills a plain list with every city name in the city database. Tapping a name hands that name
 * back to the caller and closes the picker.
 */
package com.branolio.cm.smweather.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branolio.cn.citypicker.db.DBCityCodeManager;
import com.branolio.cn.citypicker.model.CityCode;

/**
 * 选择城市：列出城市库，选中后以结果码 10 和 picked_city 返回
 */
public class CityPickerActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // The empty prefix becomes the LIKE pattern "%", which matches every row. searchCity
        // closes the database itself once it has read the rows.
        for (CityCode cityCode : new DBCityCodeManager(this).searchCity("")) {
            adapter.add(cityCode.getCity_name());
        }
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds plain strings, so the tapped item is the city name itself.
        setResult(10, new Intent().putExtra("picked_city", (String) l.getItemAtPosition(position)));
        finish();
    }
}
