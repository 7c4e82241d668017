package com.evnerel.ownersapp.data;

/**
 * List element of CityTypeData.areaList; nothing reads its fields.
 */
public class AreaTypeData {
}
