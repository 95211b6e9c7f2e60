package com.jalsavan.commission.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化工具类
 */
public class NumberUtils {

    /**
     * 保留places位小数（四舍五入，不分组），如 format(12.5, 2) 为 "12.50"，format(2.0, 0) 为 "2"
     */
    public static String format(double value, int places) {
        // Built from the decimal text of the double, so 2.675 rounds to 2.68 and not 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 四舍五入取整
     */
    public static int toInt(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
