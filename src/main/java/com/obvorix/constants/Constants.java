/*
 * Holds shared strings; the two fields are joined around a width and a height.
 */
package com.obvorix.constants;

/**
 * 常量
 */
public class Constants {
	/** 七牛图片缩放参数：url + picHeader + 宽 + picHeader2 + 高 */
	public static String picHeader = "?imageView2/1/w/";
	public static String picHeader2 = "/h/";
}
