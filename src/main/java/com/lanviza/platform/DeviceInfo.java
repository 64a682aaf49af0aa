/*
 * Uses reflection on Android framework internals to find windows and root views, and reads system
 * values for the status bar, navigation bar, cutout insets and display rotation. The static
 * initializer picks the window manager class and its singleton field name by API level, and
 * getRootViews reads that singleton's view list. findWindow resolves a view's Window through a
 * chain of fallbacks that ends in getCurrentActivity. Most methods catch Throwable and return
 * null, 0, -1 or an empty result rather than throwing.
 */
package com.lanviza.platform;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanviza.capture2.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceInfo
{
	/**
	 * Set once by the static initializer and read by getRootViews. Both stay null if Class.forName
	 * throws a SecurityException.
	 */
	private static Class windowManagerClass;
	private static String windowManagerFieldName;

	static
	{
		try
		{
			String className;

			// API 17 and up use WindowManagerGlobal with sDefaultWindowManager. API 13 to 16 use
			// WindowManagerImpl with sWindowManager, and earlier releases use WindowManagerImpl
			// with mWindowManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				className = "android.view.WindowManagerGlobal";
			}
			else
			{
				className = "android.view.WindowManagerImpl";
			}

			windowManagerClass = Class.forName(className);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				windowManagerFieldName = "sDefaultWindowManager";
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				windowManagerFieldName = "sWindowManager";

			}
			else
			{
				windowManagerFieldName = "mWindowManager";
			}
		}
		catch (ClassNotFoundException e)
		{
			// A missing class aborts class initialization, so the first use of DeviceInfo fails
			// with ExceptionInInitializerError.
			throw new RuntimeException(e);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
	}

	public static Window getWindowForView(View view)
	{
		return findWindow(view, false);
	}


	/**
	 * Reads the static window manager instance, then its mViews field. An ArrayList is copied into
	 * an array, and any other value is cast to View[] and returned as is. Any reflection failure,
	 * including a class or field name left null by the initializer, yields an empty array.
	 */
	public static View[] getRootViews()
	{
		try
		{
			Field wm = windowManagerClass.getDeclaredField("mViews");
			Field smInstance = windowManagerClass.getDeclaredField(windowManagerFieldName);

			wm.setAccessible(true);
			smInstance.setAccessible(true);

			Object mViews = smInstance.get(null);
			Object fViews = wm.get(mViews);

			if (fViews instanceof ArrayList)
			{
				ArrayList<View> listOfViews = (ArrayList<View>) fViews;
				int n = listOfViews.size();
				View[] array = new View[n];
				for (int i = 0; i < n; i++)
				{
					array[i] = listOfViews.get(i);
				}

				return array;
			}

			View[] views = (View[]) wm.get(mViews);
			return views;
		}

		catch (Throwable t)
		{
			// can't get root views using reflection
		}

		return new View[0];
	}

	/**
	 * Returns the Activity of the first record whose paused flag is false, in the map's iteration
	 * order, so with several unpaused records the result depends on that order. Returns null when
	 * the map is missing, no record is unpaused, or reflection fails.
	 */
	public static Activity getCurrentActivity()
	{
		try
		{
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
			if (activities == null)
			{
				return null;
			}

			for (Object activityRecord : activities.values())
			{
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord))
				{
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField.get(activityRecord);
					return activity;
				}
			}
		}
		catch (Throwable t)
		{
			// oops, can't locate current activity
		}
		return null;
	}

	/**
	 * Tries each source in order and returns the first hit: an Activity context; an mWindow field
	 * on the view's own class when useWindowField is true; an mPhoneWindow field on the context's
	 * class below API 28; the Activity base context of a ContextWrapper; and finally the current
	 * activity. Returns null when all of them fail.
	 */
	public static Window findWindow(View view, boolean useWindowField)
	{
		Context context = view.getContext();
		if (context == null)
		{
			return null;
		}
		if (context instanceof Activity)
		{
			return ((Activity) context).getWindow();
		}
		if (useWindowField)
		{
			try
			{
				Field f = view.getClass().getDeclaredField("mWindow");
				f.setAccessible(true);
				return (Window) f.get(view);
			}
			catch (Throwable ignored)
			{
			}
		}
		try
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			{
				try
				{
					Field activity = context.getClass().getDeclaredField("mPhoneWindow");
					activity.setAccessible(true);
					return (Window) activity.get(context);
				}
				catch (NoSuchFieldException ignored)
				{
				}
			}

			// Try to detect the current activity of the view
			if (context instanceof ContextWrapper)
			{
				ContextWrapper contextWrapper = (ContextWrapper) context;
				Context baseContext = contextWrapper.getBaseContext();
				if (baseContext instanceof Activity)
				{
					return ((Activity) baseContext).getWindow();
				}

				// If context is not instance of Activity, let's check if we can get the current activity
				Activity currentActivity = DeviceInfo.getCurrentActivity();
				if (currentActivity != null)
				{
					return currentActivity.getWindow();
				}
			}
			else
			{
				// fall back to the current activity
				Activity currentActivity = DeviceInfo.getCurrentActivity();
				if (currentActivity != null)
				{
					return currentActivity.getWindow();
				}
			}
		}
		catch (Throwable ignored)
		{
		}
		return null;
	}

	/**
	 * Uses the platform status_bar_height dimension when it exists. Otherwise it scales 24 dp (API
	 * 23 and up) or 25 dp by density and rounds up; for example, density 1.5 × 25 = 37.5 gives 38
	 * px.
	 */
	public static int getStatusBarHeight(Context context)
	{
		try
		{
			Resources resources = context.getResources();
			int result = 0;
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
			{
				result = resources.getDimensionPixelSize(resourceId);
			}
			else
			{
				int defHeight;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					defHeight = 24;
				}
				else
				{
					defHeight = 25;
				}
				result = (int) Math.ceil(resources.getDisplayMetrics().density * defHeight);
			}
			return result;
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	/**
	 * Returns 0 when the navigation_bar_height resource is missing or the lookup throws.
	 */
	public static int getNavigationBarHeight(Context context)
	{
		try
		{
			Resources resources = context.getResources();
			int result = 0;
			int screenSizeResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (screenSizeResourceId > 0)
			{
				result = resources.getDimensionPixelSize(screenSizeResourceId);
			}
			return result;
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	/**
	 * Returns the safe insets as left, top, right and bottom. The Rect stays all zeros below API
	 * 28, when the decor view has no root insets yet, or when there is no cutout.
	 */
	public static Rect getCutoutInsets(Window window) {
		Rect rect = new Rect();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return rect;
		}
		View decorView = window.getDecorView();
		WindowInsets windowInsets = decorView.getRootWindowInsets();
		if (windowInsets == null) {
			return rect;
		}
		DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout != null) {
            rect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
        }
		return rect;
	}

	/**
	 * Measures the top of the visible display frame for the first view that
	 * ViewUtils.filterVisibleSorted returns from the root views. Returns -1 when that list is
	 * empty or a step throws.
	 */
	public static int getRootViewTop() {
		int statusBarHeight = -1;
		try {
			View[] views = getRootViews();
			List<View> visibleViews = ViewUtils.filterVisibleSorted(views);
			if (visibleViews != null && visibleViews.size() != 0) {
				View view = visibleViews.get(0);
				Rect windowVisibleDisplayFrame = new Rect();
				view.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
				statusBarHeight = windowVisibleDisplayFrame.top;
			}
		} catch (Throwable ignored) {
		}
		return statusBarHeight;
	}

	/**
	 * Takes the same measure for a known window through its decor view, and returns -1 if that
	 * throws, for example with a null window.
	 */
	public static int getWindowTop(Window window) {
		int statusBarHeight = -1;
		try {
			View decorView = window.getDecorView();
			Rect windowVisibleDisplayFrame = new Rect();
			decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
			statusBarHeight = windowVisibleDisplayFrame.top;
		} catch (Throwable ignored) {
		}
		return statusBarHeight;
	}

	/**
	 * Converts the Surface rotation constant to degrees. ROTATION_0, any unlisted value or a
	 * failure gives 0.
	 */
	public static int getDisplayRotation(Context context) {
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int rotation = display.getOrientation();
			switch (rotation) {
				case Surface.ROTATION_90:
					return 90;
				case Surface.ROTATION_180:
					return 180;
				case Surface.ROTATION_270:
					return 270;
			}
		} catch (Throwable e) {
		}
		return 0;
	}
}
