package com.evnerel.ownersapp.data;

/**
 * Write-only request item with setters only, so its fields are read only by whatever serializes
 * it; quantity stays 0 until setQuantity is called.
 */
public class SubmitOrderData {
    private String goodsId;
    private int quantity;
    private String shoppingCartId;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }
}
