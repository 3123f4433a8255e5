/*
 * Builds a new Retrofit instance and service proxy on every call, reusing OkHttpUtils' shared
 * OkHttp client. It sends a GET with the city as the "area" query parameter and parses the JSON
 * answer into WeatherOneBean with Gson. The outcome goes to the caller's WeatherCallBack: a parsed
 * body, possibly null, to onResponse, and a thrown error to onFailure.
 */
package com.branolio.cn.citypicker.utils;

import android.app.Activity;

import com.branolio.cm.smweather.bean.beanweatherone.WeatherOneBean;
import com.zhy.http.okhttp.OkHttpUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 按城市名请求天气，回调在主线程
 */
public class WeatherApiUtils {

    public interface WeatherCallBack {
        void onResponse(Call<WeatherOneBean> call, WeatherOneBean weatherOneBean);

        void onFailure(Call<WeatherOneBean> call, Throwable t);
    }

    interface WeatherApi {
        /**
         * The relative path is joined to the base URL, giving one endpoint per request.
         */
        @GET("weather")
        Call<WeatherOneBean> weather(@Query("area") String area);
    }

    public static void req(Activity activity, String city, final WeatherCallBack callBack) {
        new Retrofit.Builder()
                .baseUrl("http://weather.example/")
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WeatherApi.class)
                .weather(city)
                .enqueue(new Callback<WeatherOneBean>() {
                    @Override
                    public void onResponse(Call<WeatherOneBean> call, Response<WeatherOneBean> response) {
                        // response.body() is null for non-2xx answers and for a JSON null body, so
                        // callers must handle a null bean here. HTTP errors arrive through this
                        // path, not through onFailure.
                        callBack.onResponse(call, response.body());
                    }

                    @Override
                    public void onFailure(Call<WeatherOneBean> call, Throwable t) {
                        // Reached when the request cannot complete or the body cannot be
                        // converted.
                        callBack.onFailure(call, t);
                    }
                });
    }
}
