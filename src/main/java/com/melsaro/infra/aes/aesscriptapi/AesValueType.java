package com.melsaro.infra.aes.aesscriptapi;

/**
 * 定义AES内部支持类型标识
 */
public class AesValueType
{
	/**
	 * 空类型
	 */
	public final static int AES_TYPE_NONE = 0;

	/**
	 * char类型
	 */
	public final static int AES_TYPE_CHAR = 1;

	/**
	 * unsigned char类型
	 */
	public final static int AES_TYPE_UCHAR = 2;

	/**
	 * short类型
	 */
	public final static int AES_TYPE_SHORT = 3;

	/**
	 * unsigned short类型
	 */
	public final static int AES_TYPE_USHORT = 4;

	/**
	 * int类型
	 */
	public final static int AES_TYPE_INT = 5;

	/**
	 * unsigned int类型
	 */
	public final static int AES_TYPE_UINT = 6;

	/**
	 * long类型
	 */
	public final static int AES_TYPE_LONG = 7;

	/**
	 * unsigned long类型
	 */
	public final static int AES_TYPE_ULONG = 8;

	/**
	 * float类型
	 */
	public final static int AES_TYPE_FLOAT = 9;

	/**
	 * double类型
	 */
	public final static int AES_TYPE_DOUBLE = 10;

	/**
	 * 字符串
	 */
	public final static int AES_TYPE_STRING = 11;

	/**
	 * 二进制串
	 */
	public final static int AES_TYPE_BLOB = 12;
}
