package com.evnerel.ownersapp.data;

import java.util.List;

/**
 * City node whose cityEntityList holds entries of the same type, so the tree can nest to any
 * depth.
 */
public class CityData {
    private String cityName;
    private List<CityData> cityEntityList;

    public String getCityName() {
        return cityName;
    }

    public List<CityData> getCityEntityList() {
        return cityEntityList;
    }
}
