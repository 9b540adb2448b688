/*
 * Checks the number step by step and returns the first failure's message: length, then digits in
 * the first seventeen characters, then a real, past birth date, then the check character. A null
 * argument throws NullPointerException at the length check.
 */
package com.velnora.lekuaisong.shop.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks an 18-character mainland China resident ID number. */
public class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Returns "" for a valid number, else the message to show. */
    public static String validate(String idCard) {
        if (idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String first17 = idCard.substring(0, 17);
        if (!first17.matches("[0-9]{17}")) {
            return "身份证号码前17位应该都是数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates that do not exist, such as a 13th month or 30 February,
        // instead of rolling them over.
        format.setLenient(false);
        try {
            // Characters 7 to 14 hold the birth date as yyyyMMdd.
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                return "身份证生日无效";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first seventeen digits, modulo 11, picks the expected last
        // character. Example: a remainder of 2 expects X, and a lower-case x also matches because
        // the input is upper-cased.
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES[sum % 11]) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }
}
