/*
 * Float arithmetic done through BigDecimal values built from each float's decimal string. For
 * example, 0.1f and 0.2f are added as 0.1 + 0.2 = 0.3 and only then converted back to float.
 */
package com.evnerel.ownersapp.util;

import java.math.BigDecimal;

public class ArithmeticUtil {
    /**
     * 提供精确的加法运算
     */
    public static float add2(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).floatValue();
    }

    /**
     * 提供精确的乘法运算
     */
    public static float multiply2(float v1,int v2){
        // The int is widened to float first, so 3 becomes "3.0" before the multiplication.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static float subtract2(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }
}
