/*
 * Reads /proc/<pid>/status to get a process's uid and name and to recognise logcat processes. It
 * also asks ActivityManager whether the current process hosts a running service or a secondary
 * process. Uids are cached per pid in a static map shared by both getUid overloads.
 * getProcessNamesForUid combines listProcessIds, getUid and getProcessName into a scan of every
 * process.
 */
package com.lanviza.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProcessUtil
{

	/**
	 * Keyed by pid. A failed lookup stores -1, so that status file is not read again.
	 */
	private static Map<Integer, Integer> pidUidCache = new HashMap<Integer, Integer>(64);

	/**
	 * Check if a process is "logcat".
	 * <p>
	 * We check 3 things here, if we detect all of these
	 * we are quite sure that this process is "logcat"
	 * <p>
	 * - "Uid" identifies the user
	 * - "PPid" the parent process (must be 1)
	 * - "Name" the name of the process
	 *
	 * @return true or false
	 */

	public static boolean isLogcatProcess(int logcatPid, int expectedLogcatUid)
	{
		BufferedReader reader = null;
		try
		{
			final String path = "/proc/" + logcatPid + "/status";

			reader = new BufferedReader(new FileReader(path));

			boolean isLogcatOwnedByUser = false;
			boolean isLogcatParentZygote = false;
			boolean isLogdProcess = false;

			String line;

			while ((line = reader.readLine()) != null)
			{
				if (line.startsWith("Uid:"))
				{
					// Status fields are separated by tabs, so "Uid:\t10123\t10123..." splits into
					// "Uid:" and the real uid at index 1. The same split gives PPid at 845 and
					// Name at 861.
					int uid = Integer.valueOf(line.split("\\s")[1]);
					if (uid != expectedLogcatUid)
					{
						reader.close();
						return false;
					}

					isLogcatOwnedByUser = true;
				}

				if (line.startsWith("PPid:"))
				{
					int uid = Integer.valueOf(line.split("\\s")[1]);

					if (uid != 1)
					{
						reader.close();
						return false;
					}

					else
					{
						isLogcatParentZygote = true;
					}
				}

				if (line.startsWith("Name:"))
				{
					String name = line.split("\\s")[1];

					if (!name.equals("logcat"))
					{
						reader.close();
						return false;
					}

					else
					{
						isLogdProcess = true;
					}
				}

				// This check runs after every line, so the method returns true as soon as all
				// three fields have matched, in any order. The first mismatch has already returned
				// false.
				if (isLogcatOwnedByUser && isLogcatParentZygote && isLogdProcess)
				{
					reader.close();
					return true;
				}
			}

			reader.close();

			return false;

		}
		catch (Throwable t)
		{
			// A missing status file, for example for a process that has exited, or a malformed
			// line ends here and gives false.
			if (reader != null)
			{
				try { reader.close(); } catch (Exception ignored) { }
			}
		}
		return false;
	}

	/**
	 * Checks the cache first. Otherwise the first Uid line gives the real uid, which is cached. A
	 * missing file or a file with no Uid line caches -1.
	 */
	public static int getUid(int pid)
	{
		BufferedReader reader = null;
		try
		{
			if (pidUidCache.containsKey(pid))
			{
				return pidUidCache.get(pid);
			}

			String path = "/proc/" + pid + "/status";

			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (!line.startsWith("Uid:"))
				{
					continue;
				}

				int uid = Integer.valueOf(line.split("\\s")[1]);
				pidUidCache.put(pid, uid);

				reader.close();

				return uid;
			}

			reader.close();
		}

		catch (Exception t)
		{
			if (reader != null)
			{
				try { reader.close(); } catch (Exception ignored) { }
			}
		}

		pidUidCache.put(pid, -1);
		return -1;
	}

	private static boolean isNumeric(String str)
	{
		try
		{
			Integer.parseInt(str);
			return true;

		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Non-numeric input returns -1 without touching the cache.
	 */
	public static int getUid(String pidStr)
	{
		try
		{
			int pid = Integer.valueOf(pidStr);
			return getUid(pid);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Returns true when a running service reports this pid, or when this process's name is the app
	 * process name plus a colon suffix; for example, "app:sync" matches for app process "app". The
	 * main process with no running service gives false.
	 */
	public static boolean isAppProcessRunning(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();

		int pid = Process.myPid();

		for (ActivityManager.RunningServiceInfo info : services)
		{
			int lanviZaServicePid = info.pid;
			if (lanviZaServicePid == pid)
			{
				return true;
			}
		}

		String appProcessName = AppPackageNames.getAppProcessName(context);

		for (ActivityManager.RunningAppProcessInfo info : appProcesses)
		{
			int lanviZaServicePid = info.pid;
			if (lanviZaServicePid == pid)
			{
				if (info.processName.startsWith(appProcessName + ":"))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the pids of logcat processes owned by uid, each prefixed with a comma, for example
	 * ",412,977", or an empty string when none are found. The uid of every pid scanned is cached
	 * along the way.
	 */
	public static String getProcessNamesForUid(int uid)
	{
		String logcatPids = "";

		for (String pid : listProcessIds())
		{
			if (getUid(pid) == uid)
			{
				if (getProcessName(pid).equals("logcat"))
				{
					logcatPids += "," + pid;
				}
			}
		}

		return logcatPids;
	}

	/**
	 * Returns the Name field, or an empty string when the file or the field is missing.
	 */
	public static String getProcessName(String pid)
	{
		try
		{
			final String path = "/proc/" + pid + "/status";

			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (!line.startsWith("Name:"))
				{
					continue;
				}

				String name = line.split("\\s")[1];
				reader.close();

				return name;
			}

			reader.close();
		}
		catch (Exception e)
		{
		}

		return "";
	}

	/**
	 * Keeps the /proc entries that parse as an int, which are process ids. If /proc cannot be
	 * listed, list() returns null and the loop throws NullPointerException.
	 */
	public static List<String> listProcessIds()
	{
		String[] procs = new File("/proc/").list();
		List<String> ret = new LinkedList<String>();
		for (int i = 0; i < procs.length; i++)
		{
			if (isNumeric(procs[i]))
			{
				ret.add(procs[i]);
			}
		}
		return ret;
	}

	/**
	 * Returns the short class name of the first running service in this process, or null when none
	 * runs here.
	 */
	public static String getCurrentServiceName(Context mContext)
	{
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

		int pid = Process.myPid();

		for (ActivityManager.RunningServiceInfo info : services)
		{
			if (info.pid == pid)
			{
				return info.service.getShortClassName();
			}
		}

		return null;
	}
}
