/*
 * Static checks on strings: blank, 11-digit mobile number, digits only and 18-character ID number.
 */
package com.zenvafen.backend.utils;

/**
 * 字符串校验
 */
public class StringHelper {

    public static boolean isNullOrEmpty(String str) {
        // Text of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    //11 位手机号
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    //全部为数字
    public static boolean isAllNumberValid(String str) {
        return str != null && str.matches("^\\d+$");
    }

    //18 位身份证号，末位可为 X
    public static boolean idCard(String str) {
        // The whole string must match: 17 digits followed by a digit or X in either case; the
        // check digit is not computed.
        return str != null && str.matches("^\\d{17}[\\dXx]$");
    }
}
