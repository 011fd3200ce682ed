/*
 * Parses decimal strings as BigDecimal to add, multiply, divide or compare them, with no shared
 * state. The arithmetic methods round half-up to the requested scale and return a string. For a
 * scale of zero or less they return a fixed error message instead, so callers must tell it apart
 * from a number.
 */
package app.util.common.decimal;

import androidx.annotation.NonNull;
import java.math.BigDecimal;

/**
 * 功能:数值计算
 */
public class DecimalCalculator {
    /**
     * 将value1和value2进行加法计算，保留四舍五入的scale个小数，若scale<=0，返回错误信息
     */
    public static String add(@NonNull String value1,
                             @NonNull String value2,
                             int scale) {
        // Zero is rejected too, so every numeric result has at least one decimal place.
        if (scale <= 0) {
            return "保留的小数位数必须大于零";
        }
        // Text that is not a valid decimal makes the constructor throw NumberFormatException.
        BigDecimal a = new BigDecimal(value1);
        BigDecimal b = new BigDecimal(value2);
        // Example: "1.005" plus "2" at scale 2 is 3.005, which rounds half-up to "3.01".
        return a.add(b).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 判断value1是否比value2大
     */
    public static boolean isGreater(@NonNull String value1,
                                    @NonNull String value2) {
        BigDecimal a = new BigDecimal(value1);
        BigDecimal b = new BigDecimal(value2);
        // compareTo ignores scale, so "2.0" against "2.00" returns false.
        return a.compareTo(b) > 0;
    }

    /**
     * 将value1和value2进行乘法计算，保留四舍五入的scale个小数，若scale<=0，返回错误信息
     */
    public static String multiply(@NonNull String value1,
                                  @NonNull String value2,
                                  int scale) {
        if (scale <= 0) {
            return "保留的小数位数必须大于零";
        }
        BigDecimal a = new BigDecimal(value1);
        BigDecimal b = new BigDecimal(value2);
        // Example: "1.5" times "1.5" is 2.25, which gives "2.3" at scale 1.
        return a.multiply(b).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 将value1和value2进行除法计算，保留四舍五入的scale个小数，若scale<=0，返回错误信息
     */
    public static String divide(@NonNull String value1,
                                @NonNull String value2,
                                int scale) {
        if (scale <= 0) {
            return "保留的小数位数必须大于零";
        }
        BigDecimal a = new BigDecimal(value1);
        // A zero divisor makes the divide call throw ArithmeticException.
        BigDecimal b = new BigDecimal(value2);
        // Round while dividing so non-terminating quotients do not throw
        return a.divide(b, scale, BigDecimal.ROUND_HALF_UP).toString();
    }
}
