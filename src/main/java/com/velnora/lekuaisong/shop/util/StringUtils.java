/*
 * Small string helpers: random lowercase letters, MD5 and SHA-1 digests as lowercase hex,
 * version-name comparison and a check for 11-digit mobile numbers.
 */
package com.velnora.lekuaisong.shop.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static String randomLetters(int count) {
        String ret = "";
        for (int i = 0; i < count; ++i) {
            double x = Math.random();
            // Math.random is in [0, 1), so x * 26 + 'a' truncates to 'a' through 'z'; a count of 0
            // or below gives an empty string.
            ret += (char) (x * 26 + 'a');
        }
        return ret;
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md.update(string.getBytes());
            hash = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                int x = hash[i] & 0xFF;
                String str = Integer.toHexString(x);
                // Each byte is padded to two hex digits, e.g. 0x0a gives "0a", not "a", so an MD5
                // digest comes out as 32 characters.
                if (str.length() < 2)
                    sb.append(0);
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String sha1(String val) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(val.getBytes());
            hash = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                int x = hash[i] & 0xFF;
                String str = Integer.toHexString(x);
                if (str.length() < 2) {
                    // Same padding as md5: the 20-byte digest gives 40 hex characters, and an
                    // unavailable algorithm yields an empty string.
                    sb.append(0);
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares dotted version names part by part, numbers as numbers, so "1.10" is above "1.9";
     * a missing part counts as "0". Below zero, zero or above zero as a is older, the same or newer.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            // Example: "1.2" against "1.2.0" pads the third part to "0", all parts tie, and the
            // result is 0; "1.a" against "1.b" falls back to text order.
            int d = p.matches("\\d+") && q.matches("\\d+")
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // Eleven digits starting with 1, with a second digit of 3, 4, 5, 7 or 8; e.g. 15000000000
        // passes and 12000000000 fails.
        String regExp = "^[1][34578][0-9]{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);

        return m.matches();
    }
}
