/*
 * Holds the weather response as plain fields with only getters. The JSON converter fills them by
 * reflection, so each field name must match its response key exactly, underscores included. A
 * status code sits next to a body that holds city info as a string map, current conditions as
 * text, and seven forecast days f1 to f7 that all use the F1 type.
 */
package com.branolio.cm.smweather.bean.beanweatherone;

import java.util.HashMap;

/**
 * 天气接口的返回：showapi_res_code 为 0 时 showapi_res_body 有当前天气和 f1..f7 七天预报
 */
public class WeatherOneBean {
    private int showapi_res_code;
    private ShowapiResBody showapi_res_body;

    public int getShowapi_res_code() {
        return showapi_res_code;
    }

    public ShowapiResBody getShowapi_res_body() {
        return showapi_res_body;
    }

    public static class ShowapiResBody {
        /**
         * Kept as a raw string-to-string map, so its keys are whatever the response sends.
         */
        private HashMap<String, String> cityInfo;
        private Now now;
        /**
         * The days are separate fields, not an array; a caller that needs a list, such as the
         * forecast adapter, has to collect them one by one.
         */
        private F1 f1, f2, f3, f4, f5, f6, f7;

        public HashMap<String, String> getCityInfo() {
            return cityInfo;
        }

        public Now getNow() {
            return now;
        }

        public F1 getF1() {
            return f1;
        }

        public F1 getF2() {
            return f2;
        }

        public F1 getF3() {
            return f3;
        }

        public F1 getF4() {
            return f4;
        }

        public F1 getF5() {
            return f5;
        }

        public F1 getF6() {
            return f6;
        }

        public F1 getF7() {
            return f7;
        }
    }

    public static class Now {
        /**
         * Every current value, temperature included, is kept as text, so a caller that needs
         * numbers must parse it.
         */
        private String temperature, weather, wind_direction, wind_power, sd, aqi;

        public String getTemperature() {
            return temperature;
        }

        public String getWeather() {
            return weather;
        }

        public String getWind_direction() {
            return wind_direction;
        }

        public String getWind_power() {
            return wind_power;
        }

        public String getSd() {
            return sd;
        }

        public String getAqi() {
            return aqi;
        }
    }

    /**
     * 一天的预报
     */
    public static class F1 {
        private String day, weather;
        /**
         * Unlike Now, the forecast degrees are ints, which the adapter uses directly in its bar
         * arithmetic.
         */
        private int highDegree, lowDegree;
        /**
         * Life indexes are keyed by name, and each holds a title and a description.
         */
        private HashMap<String, Index> index;

        public String getDay() {
            return day;
        }

        public String getWeather() {
            return weather;
        }

        public int getHighDegree() {
            return highDegree;
        }

        public int getLowDegree() {
            return lowDegree;
        }

        public HashMap<String, Index> getIndex() {
            return index;
        }
    }

    /**
     * 生活指数
     */
    public static class Index {
        private String title, desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
