// Stand-in for the login SDK's string helper.
package com.talnora.core.tools;

public class EfunStringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
