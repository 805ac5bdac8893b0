/*
 * Three device-name string constants, inlined at compile time wherever they are read.
 */
package com.braroria.cvr.utils;

public class Constant {
    public final static String DEVICE_NAME_CVR_100B = "CVR-100B";
    public final static String DEVICE_NAME_CVR_ID300 = "ID300";
    public final static String DEVICE_NAME_NJYSSPDKQ = "BM";
}
