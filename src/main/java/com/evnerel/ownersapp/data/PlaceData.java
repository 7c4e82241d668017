/*
 * Place search entry; detail_info and overall_rating keep their underscore spelling, and so do the
 * getters.
 */
package com.evnerel.ownersapp.data;

/**
 * 周边地点 (place search result)
 */
public class PlaceData {
    private String name;
    private String address;
    private DetailInfo detail_info;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public DetailInfo getDetail_info() {
        return detail_info;
    }

    public static class DetailInfo {
        private String tag;
        /**
         * An int that reads 0 when missing, while overall_rating stays text, so a rating such as
         * "4.5" must be parsed before any numeric use.
         */
        private int distance;
        private String overall_rating;

        public String getTag() {
            return tag;
        }

        public int getDistance() {
            return distance;
        }

        public String getOverall_rating() {
            return overall_rating;
        }
    }
}
