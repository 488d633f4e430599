// Stand-in for the maker's library class StringUtil: small string helpers.
package com.solterix.rds.library.util;

public class StringUtil {

    /**
     * "ariete" gives "Ariete". Null gives "".
     */
    public static String capitalizeString(String s) {
        if (s == null || s.length() == 0) return "";
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Keeps ASCII letters, digits, '-' and '_'; every other character becomes '_'. Null gives "".
     */
    public static String sanitizeFileNameString(String s) {
        if (s == null) return "";
        return s.replaceAll("[^A-Za-z0-9_-]", "_");
    }
}
