// Stand-in for the Efun SDK's string helper.
package com.talnora.core.tools;

public class EfunStringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
