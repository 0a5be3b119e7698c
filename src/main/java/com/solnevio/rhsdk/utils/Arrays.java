/*
 * Tests array membership by calling equals on each element; null or empty arrays give false, and a
 * null element reached before a match throws NullPointerException.
 */
package com.solnevio.rhsdk.utils;

public class Arrays {

    public static boolean contain(Object[] objs, Object obj){
        if (objs == null || objs.length == 0){
            return false;
        }
        for (Object tmp : objs) {
            if (tmp.equals(obj)) {
                return true;
            }
        }
        return false;
    }

}
