/*
 * Shared string keys for member code, member name and image list.
 */
package com.fenvidor.medsgenie.utils;

public class Constant {

    public static final String MEMBER_CODE = "membercode";
    public static final String MEMBER_NAME = "membername";

    public static final String IMAGE_LIST = "imageList";
}
