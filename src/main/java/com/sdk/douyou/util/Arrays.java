package com.sdk.douyou.util;

/**
 * 数组便捷操作
 */
public class Arrays
{

	/**
	 * 判断数组是否包含已知对象
	 * 
	 * @param array
	 * @param s
	 * @return
	 */
	public static boolean contain(Object[] array, Object s)
	{
		// A null or empty array gives false; otherwise each element's equals is tested against s
		// in array order.
		if (array == null || array.length == 0)
		{
			return false;
		}
		for (Object object : array)
		{
			if (object.equals(s))
			{
				return true;
			}
		}
		return false;
	}
}
