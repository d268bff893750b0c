/*
 * Looks up one manifest meta-data entry of the calling app and returns it as text, converted
 * according to the requested type.
 */
package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class RayMetaUtil
{
	/**
	 * Returns the value of the meta-data key as text, or null when the key is missing. valuetype
	 * "int" reads an integer value, "boolean" a boolean, anything else a string.
	 */
	public static String getMetaValue(Context context, String key, String valuetype)
	{
		try
		{
			// GET_META_DATA is required; without it, metaData comes back null and every key reads
			// as missing.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || !meta.containsKey(key))
			{
				return null;
			}
			// Bundle.getInt returns 0 when the stored value is not an int, so a string entry read
			// as "int" gives "0".
			if ("int".equals(valuetype))
			{
				return String.valueOf(meta.getInt(key));
			}
			if ("boolean".equals(valuetype))
			{
				// Likewise, a non-boolean entry read as "boolean" gives "false".
				return String.valueOf(meta.getBoolean(key));
			}
			// Any other type uses the stored object's own text, for example an integer 5 becomes
			// "5".
			Object value = meta.get(key);
			return value == null ? null : value.toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
