/*
 * Immutable wrapper for one city name read from the city table.
 */
package com.branolio.cn.citypicker.model;

/**
 * 城市库中的一个城市
 */
public class CityCode {
    private final String city_name;

    public CityCode(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name() {
        return city_name;
    }
}
