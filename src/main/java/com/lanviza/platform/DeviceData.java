/*
 * Builds a JSON snapshot of the device: build constants, screen metrics, locale, CPU core count,
 * total memory and a root heuristic. getDeviceInfo fills the object once and caches it, and the
 * CPU count and memory size have their own cache fields, so each /proc or /sys read happens at
 * most once per DeviceData. Most numbers are stored as strings.
 */
package com.lanviza.platform;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanviza.LogTags;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceData
{
	private static final String MEMINFO_PATH = "/proc/meminfo";
	private static final String CPU_DIR_PATH = "/sys/devices/system/cpu/";
	private static final String SUPERUSER_APK_PATH = "/system/app/Superuser.apk";

	/**
	 * -1 means not read yet; any value of 0 or more is a cached result. memorySize follows the
	 * same rule.
	 */
	private int cpuCount = -1;
	private int memorySize = -1;
	private JSONObject cachedInfo;

	private static final String TEST_KEYS = "test-keys";
	private static final String OS_VERSION_PROPERTY = "os.version";

	/**
	 * Returns MemTotal from /proc/meminfo in kB; for example, the line "MemTotal:  3867648 kB"
	 * yields 3867648. The field is set to 0 before the file is read, so a file with no matching
	 * line, or a read that throws, leaves 0 cached and later calls skip the file.
	 */
	private int getMemorySize()
	{
		try
		{
			if (memorySize >= 0)
			{
				return memorySize;
			}

			memorySize = 0;

			Pattern memTotalPattern = Pattern.compile("^MemTotal:\\s*(\\d+)\\s*kB");

			BufferedReader reader = new BufferedReader(new FileReader(MEMINFO_PATH));
			String line;
			while ((line = reader.readLine()) != null)
			{
				Matcher m = memTotalPattern.matcher(line);
				// matches() needs the whole line to fit the pattern, so a line with anything after
				// "kB" is skipped.
				if (!m.matches())
				{
					continue;
				}
				memorySize = Integer.valueOf(m.group(1));
				break;
			}
			reader.close();

			return memorySize;
		}
		catch (Exception e)
		{
			Log.e(LogTags.SdkLogTags, "failed to get memory size");
		}

		return 0;
	}

	/**
	 * Caches the number of cpuN entries; when the directory lookup throws, 1 is cached instead.
	 */
	private int getCpuCoreCount()
	{
		try
		{
			if (cpuCount >= 0)
			{
				return cpuCount;
			}

			// Counts the cpu0, cpu1, ... entries; whole-name matching excludes names such as cpufreq.
			// If listFiles returns null, the exception path caches 1.
			File file = new File(CPU_DIR_PATH);
			cpuCount = file.listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return Pattern.matches("cpu[0-9]+",name);
				}
			}).length;

			return cpuCount;
		}
		catch (Exception e)
		{
			cpuCount = 1;
		}


		return cpuCount;
	}

	/**
	 * Takes the fingerprint segment that follows the release version. With release "9" and
	 * fingerprint "acme/prod/dev:9/PQ3A/123:user/release-keys", cutting at the marker and dropping
	 * it leaves "PQ3A/123:user/release-keys", and cutting at the next slash gives "PQ3A". If a
	 * step throws, the value reached so far is returned. That is the whole fingerprint when the
	 * marker is absent.
	 */
	private static String getOsBuildNumber()
	{
		String buildNumber = Build.FINGERPRINT;
		String marker = Build.VERSION.RELEASE + "/";
		try
		{
			buildNumber = buildNumber.substring(
					buildNumber.indexOf(marker));
			// only the leading marker is removed
			buildNumber = buildNumber.substring(marker.length());
			buildNumber = buildNumber.substring(0, buildNumber.indexOf("/"));
		}
		catch (Exception e)
		{
			Log.e("getOSBuildNumber"
					, "Exception while parsing - " + e.getMessage());
		}

		return buildNumber;
	}

	private String getOsVersion()
	{
		try
		{
			return System.getProperty(OS_VERSION_PROPERTY);
		}
		catch (Throwable t)
		{
			Log.i(LogTags.SdkLogTags, "Cannot determine OS_VERSION for this session.", t);
		}
		return "";
	}
	
	/**
	 * Returns true when the build tags contain test-keys or the Superuser APK exists. A file check
	 * that throws counts as not rooted.
	 */
	private boolean isRooted()
	{
		String tags = Build.TAGS;
		if (tags != null && tags.contains(TEST_KEYS))
		{
			return true;
		}
		
		try
		{
			File file = new File(SUPERUSER_APK_PATH);
			if (file.exists())
			{
				return true;
			}
		}
		catch (Throwable t)
		{
			
		}
		
		return false;
	}

	/**
	 * Later calls return the same cached object without reading the context again. The cache is
	 * assigned before it is filled, so if a lookup or put throws partway through, the partly
	 * filled object is kept and returned from then on.
	 */
	public JSONObject getDeviceInfo(Context context)
	{
		if (cachedInfo != null)
		{
			return cachedInfo;
		}

		try
		{
			cachedInfo = new JSONObject();

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			cachedInfo.put("product", Build.PRODUCT);
			cachedInfo.put("deviceModel", Build.MODEL);
			cachedInfo.put("brand", Build.BRAND);
			cachedInfo.put("bootloader", Build.BOOTLOADER);
			cachedInfo.put("board", Build.BOARD);
			cachedInfo.put("deviceId", Build.ID);
			cachedInfo.put("device", Build.DEVICE);
			cachedInfo.put("display", Build.DISPLAY);
			cachedInfo.put("manufacturer", Build.MANUFACTURER);
			cachedInfo.put("osRelease", Build.VERSION.RELEASE);
			cachedInfo.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
			cachedInfo.put("screenWidth", String.valueOf(metrics.widthPixels));
			cachedInfo.put("screenHeight", String.valueOf(metrics.heightPixels));
			cachedInfo.put("screenDensity", String.valueOf(metrics.densityDpi));
			cachedInfo.put("cpuCores", String.valueOf(getCpuCoreCount()));
			cachedInfo.put("abi", Build.CPU_ABI);
			cachedInfo.put("abi2", Build.CPU_ABI2);
			cachedInfo.put("memorySize", String.valueOf(getMemorySize()));
			cachedInfo.put("osVersion", getOsVersion());
			cachedInfo.put("fingerprint", Build.FINGERPRINT);
			
			// Stored as the string "true" or "false", matching the string form used for the
			// numeric fields.
			cachedInfo.put("isRoot", String.valueOf(isRooted()));
			cachedInfo.put("localeCountry", Locale.getDefault().getCountry());
			cachedInfo.put("localeLanguage", Locale.getDefault().getLanguage());
		}
		catch (Exception ex)
		{
		}

		return cachedInfo;
	}
}
