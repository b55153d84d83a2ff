/*
 * Holds one app-wide static flag, false until some code sets it.
 */
package com.dp.common;

public class NirbhayaGlobals {
    public static boolean isEarPhoneClick;
}
