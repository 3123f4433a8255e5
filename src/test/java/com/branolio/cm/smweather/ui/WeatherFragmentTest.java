/*
 * Robolectric tests drive the weather fragment inside a bare activity against the stub server.
 * They check the shown conditions, the forecast list, error toasts, location lookup, city picking,
 * bar scaling, time-of-day backgrounds and the back arrow. Each scenario goes through show, which
 * attaches the fragment and waits until its loading dialog closes, so assertions run after a
 * response has been handled. Most city picks are simulated by calling onActivityResult directly;
 * one test goes through the real picker instead. TimeUtil's inclusive range is also checked.
 */
package com.branolio.cm.smweather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.branolio.cm.smweather.R;
import com.branolio.cm.smweather.util.SPUtil;
import com.branolio.cm.smweather.util.TimeUtil;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import projectdemo.smsf.com.projecttemplate.AppTestSupport;

public class WeatherFragmentTest extends AppTestSupport {
    private FragmentActivity host;
    private WeatherFragment weather;

    /**
     * Builds a new host activity on each call, so calling show twice in one test starts from a
     * fresh fragment.
     */
    private void show(Bundle arguments) throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        weather = new WeatherFragment();
        weather.setArguments(arguments);
        // commitNow creates the fragment's view before waiting, so the dialog the load shows
        // already exists.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, weather).commitNow();
        loaded();
    }

    private static void loaded() throws Exception {
        // Runs the main looper until the latest dialog is hidden, which needs the fragment to have
        // shown a dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private View view(int id) {
        return weather.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void pick(String city) throws Exception {
        // Calls the fragment's result handler directly, skipping the picker, with the result code
        // and extra that CityPickerActivity returns.
        weather.onActivityResult(1, 10, new Intent().putExtra("picked_city", city));
        loaded();
    }

    @Test
    public void showsWeatherOfBeijingWithoutStoredCity() throws Exception {
        // With no stored city the fragment loads 北京; the expected texts are the stub server's
        // answer for it.
        show(null);
        assertEquals(View.VISIBLE, view(R.id.ll_main).getVisibility());
        int[] ids = {R.id.iv_location, R.id.tv_city, R.id.tv_tempreture, R.id.tv_tianqi, R.id.tv_winddirection, R.id.tv_windspeed, R.id.tv_shidusize, R.id.tv_aqi};
        // Pairs by index with ids; the location label and the city label both show the city name.
        String[] shown = {"北京", "北京", "3℃", "晴", "北风", "3级", "25%", "42"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(ids[i]));
        }
        LinearLayout indexes = (LinearLayout) view(R.id.main_more_list);
        // Each life index in the answer becomes one child of this layout.
        assertEquals(3, indexes.getChildCount());
        assertEquals(7, ((RecyclerView) view(R.id.weather_recylclerview)).getAdapter().getItemCount());

        // An unknown city leaves the previous city and forecast on screen instead of clearing
        // them.
        pick("没有的城市");
        assertEquals("北京", text(R.id.tv_city));
        assertEquals(7, ((RecyclerView) view(R.id.weather_recylclerview)).getAdapter().getItemCount());
    }

    @Test
    public void failedRequestOrEmptyAnswerIsToasted() throws Exception {
        // Points the request at an address with nothing serving, so the request fails and the
        // failure toast appears.
        System.setProperty("stub.server", "http://127.0.0.1:1");
        show(null);
        assertEquals("获取天气数据失败", ShadowToast.getTextOfLatestToast());

        // A body of JSON null parses to a null bean, which gives the "no data" toast instead of
        // the failure toast.
        HttpServer empty = answering("null");
        pick("北京");
        // The property still points at the stopped server, but setUp points it back before the
        // next test.
        empty.stop(0);
        assertEquals("数据没有了哦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Grants location and storage permissions so the fragment starts locating, then reads its
     * private listener by reflection so fixes can be fed in by hand.
     */
    private AMapLocationListener locate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        show(null);
        // Found by exact name, so renaming the fragment's field breaks this test.
        Field listener = WeatherFragment.class.getDeclaredField("AmaplocListener");
        listener.setAccessible(true);
        return (AMapLocationListener) listener.get(weather);
    }

    private static AMapLocation location(String street, String district, String city, String province) {
        AMapLocation location = new AMapLocation("");
        // Error code 0 marks a successful fix.
        location.setErrorCode(0);
        location.setStreet(street);
        location.setDistrict(district);
        location.setCity(city);
        location.setProvince(province);
        return location;
    }

    @Test
    public void locatedCityIsLookedUpLevelByLevel() throws Exception {
        AMapLocationListener listener = locate();
        // When no level is known, nothing is stored and city_name keeps its empty default.
        listener.onLocationChanged(location("某路", "某区", "某市", "某省"));
        assertEquals("", SPUtil.get(host, "city_name", ""));
        // Only the province matches, and the stored name is the full 浙江省 even though the fix gave
        // 浙江.
        listener.onLocationChanged(location("某路", "某区", "某市", "浙江"));
        assertEquals("浙江省", SPUtil.get(host, "city_name", ""));
        // When several levels match, the district wins over city and province.
        listener.onLocationChanged(location("中关村大街", "海淀区", "北京市", "北京市"));
        // Waits for the load before the location label is read.
        loaded();
        assertEquals("海淀区", SPUtil.get(host, "city_name", ""));
        assertEquals("海淀区", text(R.id.iv_location));
    }

    @Test
    public void pickedCityIsLoaded() throws Exception {
        show(null);
        // Tapping the location label starts the picker for a result instead of loading anything.
        view(R.id.iv_location).performClick();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CityPickerActivity.class.getName(), request.getComponent().getClassName());

        // The picker is built from the exact intent the fragment started.
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, request).setup().get();
        ListView cities = picker.getListView();
        // The list holds plain names, so the adapter position of 杭州市 is the row to tap.
        shadowOf(cities).performItemClick(((ArrayAdapter<String>) cities.getAdapter()).getPosition("杭州市"));
        assertEquals(10, shadowOf(picker).getResultCode());
        // Delivering the result through the host routes it to the fragment, as a real return from
        // the picker would.
        shadowOf(host).receiveResult(request, 10, shadowOf(picker).getResultIntent());
        loaded();
        // The label shows the name from the weather answer, 杭州, not the picked 杭州市.
        assertEquals("杭州", text(R.id.tv_city));
        // Three forecast items for this city, against seven for 北京.
        assertEquals(3, ((RecyclerView) view(R.id.weather_recylclerview)).getAdapter().getItemCount());
    }

    @Test
    public void forecastScaleIsThatOfTheLastLoad() throws Exception {
        show(null);
        // Loads 北京 first, then 杭州市, to check that the adapter scale comes from the later answer.
        pick("杭州市");
        RecyclerView list = (RecyclerView) view(R.id.weather_recylclerview);
        float area = 100 * host.getResources().getDisplayMetrics().density;
        // createViewHolder and bindViewHolder are called directly, so any position can be bound
        // whether or not it is on screen.
        RecyclerView.ViewHolder warmest = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(warmest, 2);
        // Position 2 is the warmest day, so highDegree minus its high is 0 and the bar starts at
        // the top.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) warmest.itemView.findViewById(R.id.item_bar).getLayoutParams()).topMargin);
        RecyclerView.ViewHolder coldest = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(coldest, 1);
        ViewGroup.MarginLayoutParams bar = (ViewGroup.MarginLayoutParams) coldest.itemView.findViewById(R.id.item_bar).getLayoutParams();
        // For the coldest day, top plus height is (high - low) * perDegree, the whole 100dp area.
        // Each of the two int casts can drop up to 1px, hence the tolerance of 2.
        assertEquals(area, bar.topMargin + bar.height, 2);
    }

    @Test
    public void backgroundFollowsTimeOfDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Pairs a target local hour with the background expected at that hour.
        int[][] times = {{10, R.mipmap.bg_day}, {17, R.mipmap.bg_dusk}, {21, R.mipmap.bg_night}};
        try {
            for (int[] time : times) {
                // Minutes to add to the current UTC time to reach the target hour, wrapped into
                // one day. Example: at 08:30 UTC with target 10, (600 - 510 + 1440) % 1440 = 90.
                int offset = (time[0] * 60 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60 + 1440) % 1440;
                // Shifts offsets over fourteen hours down by a day, so 1000 becomes -440.
                offset = offset > 14 * 60 ? offset - 1440 : offset;
                // -440 gives -440 / 60 = -7 and 20 minutes, formatted as GMT-07:20.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", offset / 60, Math.abs(offset % 60))));
                show(null);
                assertEquals(time[1], shadowOf(view(R.id.ll_main_bg).getBackground()).getCreatedFromResId());
            }
        } finally {
            // Restores the zone even when an assertion fails, so later tests run in the normal
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void backArrowShowsOnlyWhenAskedAndGoesBack() throws Exception {
        show(null);
        // Without arguments the arrow is hidden.
        assertEquals(View.GONE, view(R.id.back).getVisibility());
        Bundle arguments = new Bundle();
        arguments.putBoolean("showBack", true);
        // A new host and fragment, this time with showBack set to true.
        show(arguments);
        assertEquals(View.VISIBLE, view(R.id.back).getVisibility());
        view(R.id.back).performClick();
        // Tapping the arrow finishes the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void effectiveDateIncludesBothEnds() {
        // Millisecond instants, so the checks one millisecond outside each end are exact.
        Date start = new Date(1000);
        Date end = new Date(2000);
        assertTrue(TimeUtil.isEffectiveDate(start, start, end) && TimeUtil.isEffectiveDate(end, start, end));
        assertFalse(TimeUtil.isEffectiveDate(new Date(999), start, end) || TimeUtil.isEffectiveDate(new Date(2001), start, end));
    }
}
