/*
 * Boolean checks with no state: null-tolerant emptiness tests for collections and strings,
 * whole-string regex checks for phone, email, ID card and letter-digit formats, a Luhn checksum
 * for card numbers, and a scan for emoji characters.
 */
package com.jalsavan.commission.utils;

import java.util.Collection;

/**
 * 校验工具类
 */
public class ValidateUtils {

    /**
     * 集合为null或没有元素
     */
    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 字符串为null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 字符串为null或只含空白字符
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        // String.matches must match the whole string, so a value with spaces or a country prefix
        // fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 身份证号：15位数字，或17位数字加一位数字或X
     */
    public static boolean isIdCardNumber(String idCard) {
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 只含字母和数字，且两者都有（长度由调用方校验）
     */
    public static boolean isLetterAndDigit(String str) {
        // The two lookaheads require at least one digit and one letter anywhere, and the character
        // class limits every character. For example, "abc1" passes, while "abcd" and "ab_1" fail.
        return str != null && str.matches("(?=.*\\d)(?=.*[A-Za-z])[\\dA-Za-z]+");
    }

    /**
     * 银行卡号的Luhn校验
     */
    public static boolean isLuhnValid(String cardNo) {
        // The regex allows only digits and needs at least two of them, so spaces or dashes return
        // false before the loop runs.
        if (cardNo == null || !cardNo.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Walks from the rightmost digit and doubles every second one; a doubled value above 9 has
        // 9 taken off. For "18": 8 + 1×2 = 10, so it is valid. For "19": 9 + 2 = 11, so it is not.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int digit = cardNo.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * 是否含表情符号（代理对字符或符号、装饰符号区的字符）
     */
    public static boolean containsInvalidChar(CharSequence source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // isSurrogate matches either half of a surrogate pair, which covers characters beyond
            // the Basic Multilingual Plane. The range 0x2600–0x27BF covers the Miscellaneous
            // Symbols and Dingbats blocks. source must not be null.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
