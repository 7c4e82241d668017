package com.evnerel.ownersapp.data;

import java.util.List;

/**
 * A menu category name with the goods listed under it, using the same GoodsData type as carts and
 * orders.
 */
public class TakeOutGoodsData {
    private String categoryName;
    private List<GoodsData> takeOutGoodsBeanList;

    public String getCategoryName() {
        return categoryName;
    }

    public List<GoodsData> getTakeOutGoodsBeanList() {
        return takeOutGoodsBeanList;
    }
}
