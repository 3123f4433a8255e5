/*
 * Shows current weather, a multi-day forecast strip and a list of daily indices for one city, with
 * a background chosen by time of day. When the view is created, views are bound, the city is read
 * from preferences (default 北京), permissions are checked, the background is set and a weather
 * request starts. If no city was saved and permission is granted, a one-shot AMap location is
 * resolved to a city through the local city-code database, saved, and the weather is reloaded.
 * Tapping the location label opens the city picker, and its result also triggers a reload. mLlMain
 * stays hidden until data arrives and is nulled in onDestroy, so callbacks that arrive later
 * return without touching views.
 */
package com.branolio.cm.smweather.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.Utils;
import com.branolio.cm.smweather.R;
import com.branolio.cm.smweather.adapter.CompleteShowAdapter;
import com.branolio.cm.smweather.bean.beanweatherone.WeatherOneBean;
import com.branolio.cm.smweather.util.SPUtil;
import com.branolio.cm.smweather.util.TimeUtil;
import com.branolio.cn.citypicker.db.DBCityCodeManager;
import com.branolio.cn.citypicker.model.CityCode;
import com.branolio.cn.citypicker.utils.ToastUtils;
import com.branolio.cn.citypicker.utils.WeatherApiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import permison.PermissonUtil;
import permison.listener.PermissionListener;

import retrofit2.Call;

public class WeatherFragment extends Fragment {
    /**
     * View references filled by findView; every later step that touches the screen depends on
     * findView having run first.
     */
    TextView mTvLocation, mTvTempreture, mTvCity, tv_winddirection, tv_windspeed, mTvTianqi, mTvShidu, mTvAqi;
    RecyclerView mWeatherRecylclerview;
    LinearLayout main_more_list;
    /**
     * Latest parsed response, set in the request callback and read by initDatas, upList and upNow.
     */
    private WeatherOneBean mWeatherBean;
    /**
     * City name sent with each weather request; it comes from preferences in initView or from the
     * picker result.
     */
    private String mCity;
    /**
     * Highest high and lowest low of the loaded days, recomputed on each upList and passed to the
     * forecast adapter.
     */
    private int mhighDegree;
    private int mlowDegree;
    private long mExitTime;
    /**
     * Result code the picker must return for onActivityResult to accept its city.
     */
    private int RESULTCODE_CITYPICK = 10;
    //定位
    private static final String TAG = "定位";
    /**
     * Created only when no city is saved in preferences, so it can be null in onDestroy.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Holds the most recent loading dialog so onDestroy can dismiss it; each initHttp call
     * replaces it.
     */
    private ProgressDialog mProgressDialog;
    LinearLayout mLlMain;
    LinearLayout mLlMainBg;
    /**
     * Permission set actually passed to PermissonUtil.checkPermission; location starts only once
     * these are held.
     */
    String[] perms = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weather_fragment_main, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must come first because the later steps use the bound fields, and initView sets
        // mCity before initHttp sends it.
        findView(view);
        showTitile(view);
        initView();
        initPermission();
        initBg();
        initHttp();
    }

    /**
     * A true "showBack" argument makes the back view visible and forwards its taps to the
     * activity's back press; without the key or with false, the view is left as the layout defines
     * it.
     */
    private void showTitile(View view) {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("showBack")) {
            boolean showBack = arguments.getBoolean("showBack");
            if (showBack) {
                View back = view.findViewById(R.id.back);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }
    }

    private void findView(View view) {
        mTvLocation = view.findViewById(R.id.iv_location);
        mTvTempreture = view.findViewById(R.id.tv_tempreture);
        mTvCity = view.findViewById(R.id.tv_city);
        tv_winddirection = view.findViewById(R.id.tv_winddirection);
        tv_windspeed = view.findViewById(R.id.tv_windspeed);
        mTvTianqi = view.findViewById(R.id.tv_tianqi);
        mTvShidu = view.findViewById(R.id.tv_shidusize);
        mTvAqi = view.findViewById(R.id.tv_aqi);

        mWeatherRecylclerview = view.findViewById(R.id.weather_recylclerview);
        mLlMain = view.findViewById(R.id.ll_main);
        mLlMainBg = view.findViewById(R.id.ll_main_bg);
        main_more_list = view.findViewById(R.id.main_more_list);

        // Tapping the location label opens the city picker; see locationClickListener.
        mTvLocation.setOnClickListener(locationClickListener);
    }

    /**
     * Hides the main content until a response arrives and loads mCity from the "city_name"
     * preference, falling back to 北京 when it is empty. The location callback calls this again
     * after saving a resolved city so that mCity picks up the new value.
     */
    private void initView() {
        mLlMain.setVisibility(View.INVISIBLE);
        mCity = (String) SPUtil.get(getContext(), "city_name", "");
        if (TextUtils.isEmpty(mCity)) {
            mCity = "北京";
        }
        mTvLocation.setText(mCity);
    }

    /**
     * 请求定位权限，获得后开始定位
     **/
    private void initPermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE};
        // On grant, the location lookup starts; on refusal nothing happens, and the default or
        // saved city stays in use.
        PermissonUtil.checkPermission(getActivity(), new PermissionListener() {
            @Override
            public void havePermission() {
                initGaoDeLocation();
            }

            @Override
            public void requestPermissionFail() {

            }
        }, perms);
    }

    /**
     * Skips locating when a city is already saved. On first run, initHttp has meanwhile requested
     * the 北京 default, and a successful location triggers a second load.
     */
    private void initGaoDeLocation() {
        //判断如果已经有值，就不定位了
        String cityName = (String) SPUtil.get(getContext(), "city_name", "");
        if (!TextUtils.isEmpty(cityName)) {
            return;
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(Utils.getApp());
        //设置定位参数
        mLocationClient.setLocationOption(getDefaultOption());
        //设置定位回调监听
        mLocationClient.setLocationListener(AmaplocListener);
        //开始定位
        mLocationClient.startLocation();
    }


    /**
     * 定位结果回调
     **/
    private AMapLocationListener AmaplocListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Tries the reverse-geocoded parts from narrowest to widest, street, district, city
            // and then province, and keeps the first that matches the database. For example, if
            // the street has no entry but the district does, the district's code is used and city
            // and province are never queried.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    String addr = amapLocation.getStreet();
                    CityCode cityCode = getCityCode(addr);
                    if (cityCode == null) {
                        addr = amapLocation.getDistrict();
                        cityCode = getCityCode(addr);
                    }
                    if (cityCode == null) {
                        addr = amapLocation.getCity();
                        cityCode = getCityCode(addr);
                    }
                    if (cityCode == null) {
                        addr = amapLocation.getProvince();
                        cityCode = getCityCode(addr);
                    }
                    // Saving before initView matters because initView reads mCity back from the
                    // preference; initHttp then requests the located city.
                    if (cityCode != null) {
                        SPUtil.put(getContext(), "city_name", cityCode.getCity_name());
                        initView();
                        initHttp();
                    }
                    // Location stops after any successful fix, even one that matched no city, so
                    // no retry happens in that case.
                    mLocationClient.stopLocation();
                }

            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // A single fix with address data is needed because the listener reads street, district,
        // city and province from the result.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息

        mOption.setOnceLocation(true);//单次定位

        return mOption;
    }

    /**
     * 根据街道名字获取区域码
     **/
    private CityCode getCityCode(String addr) {
        // Returns null when the fragment is detached, because the database needs a Context.
        if (getContext() == null) return null;
        // Searches for the name as given, then with the suffixes 市, 县, 区 and 省 in that order,
        // stopping at the first search that returns entries. If "海淀" alone finds nothing, "海淀市"
        // and "海淀县" are tried before "海淀区"; the first entry of the first non-empty list wins.
        List<CityCode> cityCodes = new DBCityCodeManager(getContext()).searchCity(addr);//去查找街道名字
        if (cityCodes.isEmpty()) {//如果没有就拿着加长的市名字去查
            cityCodes = new DBCityCodeManager(getContext()).searchCity(addr + "市");
        }
        if (cityCodes.isEmpty()) {//如果没有就拿着加长的县名字去查
            cityCodes = new DBCityCodeManager(getContext()).searchCity(addr + "县");
        }
        if (cityCodes.isEmpty()) {//如果没有就拿着加长的区名字去查
            cityCodes = new DBCityCodeManager(getContext()).searchCity(addr + "区");
        }
        if (cityCodes.isEmpty()) {//如果没有就拿着加长的省名字去查
            cityCodes = new DBCityCodeManager(getContext()).searchCity(addr + "省");
        }
        CityCode cityCode = null;
        if (cityCodes.size() > 0) {
            cityCode = cityCodes.get(0);
        }
        return cityCode;
    }

    private void initBg() {
        try {
            // Formatting the current time as HH:mm:ss and parsing it back puts now and the range
            // bounds on the same base day, so only the time of day is compared.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date now = sdf.parse(sdf.format(new Date()));
            Date startTime = sdf.parse("00:00:01");
            Date endTime = sdf.parse("16:00:00");
            // 00:00:01–16:00:00 gives day, 16:00:01–19:00:00 dusk and 19:00:01–23:59:59 night;
            // 17:30:00, for example, falls into the second range. A time in none of these ranges
            // keeps the layout's own background.
            if (TimeUtil.isEffectiveDate(now, startTime, endTime)) {
                mLlMainBg.setBackgroundResource(R.mipmap.bg_day);
            } else {

                startTime = sdf.parse("16:00:01");
                endTime = sdf.parse("19:00:00");
                if (TimeUtil.isEffectiveDate(now, startTime, endTime)) {
                    mLlMainBg.setBackgroundResource(R.mipmap.bg_dusk);
                } else {
                    startTime = sdf.parse("19:00:01");
                    endTime = sdf.parse("23:59:59");
                    if (TimeUtil.isEffectiveDate(now, startTime, endTime)) {
                        mLlMainBg.setBackgroundResource(R.mipmap.bg_night);
                    }
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void initHttp() {
        // The local final copy lets each callback dismiss the dialog of its own request, while the
        // field lets onDestroy reach the newest one.
        final ProgressDialog progressDialog = mProgressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        WeatherApiUtils.req(getActivity(), mCity, new WeatherApiUtils.WeatherCallBack() {
            @Override
            public void onResponse(Call<WeatherOneBean> call, WeatherOneBean weatherOneBean) {
                // mLlMain is null only after onDestroy, so a response arriving after destruction
                // is dropped before any view or Context use.
                if (mLlMain == null) return;
                mWeatherBean = weatherOneBean;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null body shows a toast and leaves the main content hidden; otherwise the
                // content is revealed and filled.
                if (mWeatherBean == null) {
                    ToastUtils.showToast(getContext(), "数据没有了哦");
                } else {
                    if (mWeatherBean != null) {
                        mLlMain.setVisibility(View.VISIBLE);
                        initDatas();
                    } else {
                        ToastUtils.showToast(getContext(), "获取天气数据失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<WeatherOneBean> call, Throwable t) {
                // Same post-destroy guard as in onResponse; on failure the content stays hidden
                // and only a toast is shown.
                if (mLlMain == null) return;
                t.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(getContext(), "获取天气数据失败");
            }
        });
    }

    private void initDatas() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getContext());
        // The layout manager is set before the validity checks, so the strip is configured even
        // when no data is shown.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mWeatherRecylclerview.setLayoutManager(linearLayoutManager);
        if (mWeatherBean == null) {
            return;
        }
        // A non-zero API result code leaves the screen unfilled, although mLlMain has already been
        // made visible.
        if (mWeatherBean.getShowapi_res_code() != 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // upList runs before upNow, and both read mWeatherBean, which the checks above have
        // confirmed is non-null.
        upList();
        upNow();
    }

    //刷新当前天气
    private void upNow() {
        WeatherOneBean.ShowapiResBody showapi_res_body = mWeatherBean.getShowapi_res_body();
        // The displayed city name is the "c3" entry of the response's city info map.
        mTvCity.setText(showapi_res_body.getCityInfo().get("c3"));
        WeatherOneBean.Now now = showapi_res_body.getNow();
        mTvTempreture.setText(now.getTemperature() + "℃");
        mTvTianqi.setText(now.getWeather());
        tv_winddirection.setText(now.getWind_direction());
        tv_windspeed.setText(now.getWind_power());
        mTvShidu.setText(now.getSd());
        mTvAqi.setText(now.getAqi());
        //生活指数列表
        main_more_list.removeAllViews();
        // Index rows come from the first forecast day only, and they follow HashMap key order, so
        // their order on screen is not fixed.
        HashMap<String, WeatherOneBean.Index> indexs = showapi_res_body.getF1().getIndex();
        Set<String> strings = indexs.keySet();
        for (String s : strings) {
            WeatherOneBean.Index index = indexs.get(s);
            View view = View.inflate(getContext(), R.layout.weather_item_main, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView item_title = view.findViewById(R.id.item_title);
            // A key that getIndexName does not know gets an empty title, but its state and
            // description are still shown.
            item_title.setText(getIndexName(s));
            TextView item_state = view.findViewById(R.id.item_state);
            item_state.setText(index.getTitle());
            TextView item_value = view.findViewById(R.id.item_value);
            item_value.setText(index.getDesc());
            main_more_list.addView(view);
        }

    }

    /**
     * Maps the response's index keys to display labels; any other key yields an empty string.
     */
    private String getIndexName(String s) {
        String name = "";
        if ("yh".equals(s)) {
            name = "约会指数";
        } else if ("ls".equals(s)) {
            name = "晾晒指数";
        } else if ("clothes".equals(s)) {
            name = "穿衣指数";
        } else if ("dy".equals(s)) {
            name = "钓鱼指数";
        } else if ("beauty".equals(s)) {
            name = "化妆指数";
        } else if ("xq".equals(s)) {
            name = "心情指数";
        } else if ("travel".equals(s)) {
            name = "旅游";
        } else if ("hc".equals(s)) {
            name = "划船指数";
        } else if ("zs".equals(s)) {
            name = "中暑指数";
        } else if ("cold".equals(s)) {
            name = "感冒";
        } else if ("gj".equals(s)) {
            name = "逛街指数";
        } else if ("uv".equals(s)) {
            name = "紫外线";
        } else if ("cl".equals(s)) {
            name = "晨练指数";
        } else if ("glass".equals(s)) {
            name = "太阳镜";
        } else if ("wash_car".equals(s)) {
            name = "洗车";
        } else if ("aqi".equals(s)) {
            name = "空气质量指数";
        } else if ("ac".equals(s)) {
            name = "空调控制";
        } else if ("mf".equals(s)) {
            name = "美发指数";
        } else if ("ag".equals(s)) {
            name = "过敏指数";
        } else if ("pj".equals(s)) {
            name = "啤酒指数";
        } else if ("nl".equals(s)) {
            name = "夜生活指数";
        } else if ("pk".equals(s)) {
            name = "放风筝指数";
        }
        return name;
    }

    //刷新列表
    private void upList() {
        // The forecast days are gathered in order f1 to f7, skipping nulls, so a missing day
        // shortens the strip instead of leaving a gap.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        WeatherOneBean.ShowapiResBody showapi_res_body = mWeatherBean.getShowapi_res_body();
        ArrayList<WeatherOneBean.F1> weatherLis = new ArrayList<>();
        if (showapi_res_body.getF1() != null) {
            weatherLis.add(showapi_res_body.getF1());
        }
        if (showapi_res_body.getF2() != null) {
            weatherLis.add(showapi_res_body.getF2());
        }
        if (showapi_res_body.getF3() != null) {
            weatherLis.add(showapi_res_body.getF3());
        }
        if (showapi_res_body.getF4() != null) {
            weatherLis.add(showapi_res_body.getF4());
        }
        if (showapi_res_body.getF5() != null) {
            weatherLis.add(showapi_res_body.getF5());
        }
        if (showapi_res_body.getF6() != null) {
            weatherLis.add(showapi_res_body.getF6());
        }
        if (showapi_res_body.getF7() != null) {
            weatherLis.add(showapi_res_body.getF7());
        }
        // mhighDegree keeps the highest high and mlowDegree the lowest low of the days of this load.
        mhighDegree = Integer.MIN_VALUE;
        mlowDegree = Integer.MAX_VALUE;
        // With an empty list, the bounds keep their MIN_VALUE and MAX_VALUE starting values when
        // they are passed to the adapter.
        for (WeatherOneBean.F1 f : weatherLis) {
            int size = f.getHighDegree();
            if (size > mhighDegree) {
                mhighDegree = size;
            }
        }
        for (WeatherOneBean.F1 f : weatherLis) {
            int size = f.getLowDegree();
            if (size < mlowDegree) {
                mlowDegree = size;
            }
        }
        // The last argument is a fifth of the screen width, for example 216 px on a 1080 px wide
        // screen.
        mWeatherRecylclerview.setAdapter(new CompleteShowAdapter(getActivity(), weatherLis, mhighDegree, mlowDegree, screenWidth / 5));

    }

    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CityPickerActivity.class);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    };

    private void getDegressSize(List<String> degress) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is started with request code 1 and must finish with result code
        // RESULTCODE_CITYPICK (10) and a "picked_city" extra.
        if (requestCode == 1 && resultCode == RESULTCODE_CITYPICK) {
            // The picked city is used for this load only and is not written to the "city_name"
            // preference, so a new view instance reads the saved city again.
            mCity = data.getStringExtra("picked_city");
            mTvLocation.setText(mCity);
            initHttp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses the newest loading dialog, releases the location client if one was created,
        // and nulls mLlMain so that pending weather callbacks return early.
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLlMain = null;
    }
}
