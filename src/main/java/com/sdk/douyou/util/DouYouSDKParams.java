/*
 * Holds SDK parameters and configuration as string key-value pairs in one HashMap, with typed
 * getters that parse the stored string each time they are called. Values are always stored as
 * strings; the getters return null when a key is missing instead of a default. toString dumps
 * every pair as key=value lines.
 */
package com.sdk.douyou.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装参数和配置信息
 */
public class DouYouSDKParams
{
	// 保存所有的参数和配置信息
	private Map<String, String> configs;

	public DouYouSDKParams()
	{
		configs = new HashMap<String, String>();
	}

	public DouYouSDKParams(Map<String, String> map)
	{
		// Calls the no-arg constructor first so the map exists before copying; a null map yields
		// an empty instance and entries are copied one by one through put.
		this();
		if (map == null)
		{
			return;
		}
		else
		{
			for (String key : map.keySet())
			{
				String value = map.get(key);
				this.put(key, value);
			}
		}
	}

	/**
	 * 判断是否存在指定key的值
	 * 
	 * @param key
	 * @return
	 */
	public boolean contains(String key)
	{
		return configs.containsKey(key);
	}

	/**
	 * 添加新数据
	 * 
	 * @param key
	 *            - 必须为字符串
	 * @param value
	 *            - 字符串形式的值
	 */
	public void put(String key, String value)
	{
		configs.put(key, value);
	}

	/**
	 * 获取字符串类型的值
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key)
	{
		// Returns null both for a missing key and for a key stored with a null value.
		if (configs.containsKey(key))
		{
			return configs.get(key);
		}
		else
		{
			return null;
		}
	}

	public Integer getInt(String key)
	{
		String v = getString(key);
		// Missing keys give null, but a present value that is not a valid number makes the parse
		// throw NumberFormatException, and the same holds for the other numeric getters.
		return v == null ? null : Integer.parseInt(v);
	}

	public Float getFloat(String key)
	{
		String v = getString(key);
		return v == null ? null : Float.parseFloat(v);
	}

	public Double getDouble(String key)
	{
		String v = getString(key);
		return v == null ? null : Double.parseDouble(v);
	}

	public Long getLong(String key)
	{
		String v = getString(key);
		return v == null ? null : Long.parseLong(v);
	}

	public Boolean getBoolean(String key)
	{
		String v = getString(key);
		// parseBoolean never throws: only "true" in any letter case gives true, and every other
		// string gives false.
		return v == null ? null : Boolean.parseBoolean(v);
	}

	public Short getShort(String key)
	{
		String v = getString(key);
		return v == null ? null : Short.parseShort(v);
	}

	public Byte getByte(String key)
	{
		String v = getString(key);
		return v == null ? null : Byte.parseByte(v);
	}

	/**
	 * 将所有信息以此形式输出key=value\nkey=value...
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// HashMap iteration order is unspecified, so the order of the output lines can change
		// between runs.
		for (String key : configs.keySet())
		{
			builder.append(key);
			builder.append("=");
			builder.append(configs.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}
}
