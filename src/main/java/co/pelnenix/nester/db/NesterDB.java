/*
 * Stores per-child settings in content-provider tables (Apps, Child, ChildApps) and falls back to
 * TinyDB preferences when no child is registered. Each public operation comes in two forms: one
 * reads the current child id from TinyDB and delegates to the other, which takes the id
 * explicitly. An id greater than zero selects the provider tables; zero or below selects the
 * preference path, or returns a default, 0 or null where no preference is kept. App names are
 * resolved to Apps row ids through getAppsIdFromName before ChildApps rows are linked, removed or
 * updated.
 */
package co.pelnenix.nester.db;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.provider.apps.AppsContentValues;
import co.pelnenix.nester.provider.apps.AppsCursor;
import co.pelnenix.nester.provider.apps.AppsSelection;
import co.pelnenix.nester.provider.child.ChildContentValues;
import co.pelnenix.nester.provider.child.ChildCursor;
import co.pelnenix.nester.provider.child.ChildSelection;
import co.pelnenix.nester.provider.childapps.ChildAppsContentValues;
import co.pelnenix.nester.provider.childapps.ChildAppsCursor;
import co.pelnenix.nester.provider.childapps.ChildAppsSelection;
import co.pelnenix.util.BitmapUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Nester - User DB Util class
 */
public class NesterDB {

	// Shared pref key words
	private static final String KEY_CUR_CHILD_ID = "current_profile_id";
	/**
	 * Setup time used while no child is registered; getChildTime resets it to 15 when it holds
	 * zero or less.
	 */
	private static final String KEY_CUR_SET_TIME = "current_set_time";
	/**
	 * Names of apps chosen while no child is registered, kept as one list by addChildApp,
	 * removeChildApp and getChildApps.
	 */
	private static final String KEY_CUR_SEL_APPS = "current_sel_apps";

	/**
	 *	Gather Apps_id from Apps name
	 * @param activity
	 * @param app_name
	 * @return
     */
	private static long getAppsIdFromName(Activity activity, String app_name) {
		// Filters Apps rows by name; with several matches the first row the cursor returns is
		// used.
		AppsSelection appsSelection = new AppsSelection();
		appsSelection.name(app_name);
		AppsCursor c = appsSelection.query(activity.getContentResolver());
		// 0 is the not-found result, so callers test the id with > 0 or <= 0.
		long app_Id = 0;

		if (c.getCount() > 0) {
			c.moveToFirst();
			app_Id = c.getId();
		}

		c.close();
		return app_Id;
	}

	/***************************************************************
	 *	Current Profile ID
	 **************************************************************/

	public static long getCurrentChildId() {
		// Zero or a negative id means no registered child; each id-taking method below then stays
		// away from the provider tables.
		return NesterApp.getTinyDB().getLong(KEY_CUR_CHILD_ID);
	}

	public static void setCurrentChildId(long id) {
		NesterApp.getTinyDB().putLong(KEY_CUR_CHILD_ID, id);
	}

	public static int getChildCnt(Activity activity) {
		// No filter is set, so the count covers every Child row, not just the current child.
		ChildSelection childSelection = new ChildSelection();
		ChildCursor c = childSelection.query(activity.getContentResolver());

		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Current child_id > 0 : registered child, set time from db
	 * Current child_id <= 0 : set time from TinyDB (default 15)
     */

	public static int getChildTime(Activity activity) {
		return getChildTime(activity, getCurrentChildId());
	}

	/**
	 * Bring setup time from DB or TinyDB.
	 * @param activity
	 * @param current_child_id
	 * @return
     */
	public static int getChildTime(Activity activity, long current_child_id) {
		// 15 is the result both for a registered child with no matching row and for an unset guest
		// preference.
		int time = 15;

		if (current_child_id > 0) {
			ChildSelection childSelection = new ChildSelection();
			childSelection.id(current_child_id);

			// Only the time column is fetched; moveToFirst fails on an empty result and leaves the
			// default in place.
			String[] projection = new String[]{"time"};
			ChildCursor c = childSelection.query(activity.getContentResolver(), projection);
			if (c.moveToFirst()) {
				time = c.getTime();
			}
			c.close();
		} else {
			time = NesterApp.getTinyDB().getInt(KEY_CUR_SET_TIME);
			// A stored value of zero or less is replaced by 15 and written back, so later reads
			// find 15 directly.
			if(time <= 0) {
				time = 15;
				NesterApp.getTinyDB().putInt(KEY_CUR_SET_TIME, time);
			}
		}

		return time;
	}

	/**
	 * Save Setup Time to DB or TinyDB.
	 * @param activity
	 * @param time
     */

	public static void setChildTime(Activity activity, int time) {
		setChildTime(activity, getCurrentChildId(), time);
	}

	public static void setChildTime(Activity activity, long current_child_id, int time) {

		// Updates the time column of the child's existing row; no row is inserted when the id
		// matches none.
		if (current_child_id > 0) {
			ChildSelection childSelection = new ChildSelection();
			childSelection.id(current_child_id);

			ChildContentValues child = new ChildContentValues();
			child.putTime(time);
			child.update(activity.getContentResolver(), childSelection);

		} else {

			// Overwrites the guest setup time that getChildTime reads back.
			NesterApp.getTinyDB().putInt(KEY_CUR_SET_TIME, time);

		}
	}

	/***************************************************************
	 *	Child_Apps Manage Function.
	 **************************************************************/

	/*  Current child_id > 0 add value
	current_child_id <= 0 add to sharedpreference "current_sel_apps"  */

	public static void addChildApp(Activity activity, String app_name) {
		addChildApp(activity, getCurrentChildId(), app_name);
	}

	/**
	 * Store the value in ChildApps table or currentsharedPref.
	 * @param activity
	 * @param current_child_id
	 * @param app_name
	 */

	public static void addChildApp(Activity activity, long current_child_id, String app_name) {

		if (current_child_id > 0) {
			// The app name is resolved to an Apps id first; an unknown name gets a new Apps row
			// below.
			long app_Id = getAppsIdFromName(activity, app_name);

			// no row, add
			if (app_Id <= 0) {
				AppsContentValues apps = new AppsContentValues();
				apps.putName(app_name);
				Uri uri = apps.insert(activity.getContentResolver());
				// If the insert gives back no URI the id stays 0 and no link is written.
				if(uri != null) {
					app_Id = ContentUris.parseId(uri);
				}
			}

			// Adds a ChildApps row pairing the child id with the app id.
			if (app_Id > 0) {
				ChildAppsContentValues childApps = new ChildAppsContentValues();
				childApps.putChildId(current_child_id);
				childApps.putAppsId(app_Id);
				childApps.insert(activity.getContentResolver());
			}

		} else {
			// The guest list is read, changed in memory and written back whole; the same name can
			// be appended more than once.
			ArrayList<String> apps = NesterApp.getTinyDB().getList(KEY_CUR_SEL_APPS);
			apps.add(app_name);
			NesterApp.getTinyDB().putList(KEY_CUR_SEL_APPS, apps);
		}
	}


	/* Current child_id > 0 delete value
	current_child_id <= 0 remove from sharedpreference "current_sel_apps" */

	public static void removeChildApp(Activity activity, String app_name) {
		removeChildApp(activity, getCurrentChildId(), app_name);
	}

	/**
	 * Delete the app of Child_id from the ChildApps table or currentsharedPref.
	 * @param activity
	 * @param current_child_id
	 * @param app_name
	 */

	public static void removeChildApp(Activity activity, long current_child_id, String app_name) {

		if (current_child_id > 0) {
			// An unknown app name yields 0 and nothing is deleted; the Apps row itself is not
			// removed by this method.
			long app_Id = getAppsIdFromName(activity, app_name);

			if (app_Id > 0) {
				ChildAppsSelection childApps = new ChildAppsSelection();
				// Deletes only links matching both the child and the app, so other children keep
				// the app.
				childApps.childId(current_child_id).and().appsId(app_Id);
				childApps.delete(activity.getContentResolver());
			}

		} else {
			ArrayList<String> apps = NesterApp.getTinyDB().getList(KEY_CUR_SEL_APPS);
			// ArrayList.remove(Object) drops only the first equal entry and does nothing if the
			// name is absent.
			apps.remove(app_name);
			NesterApp.getTinyDB().putList(KEY_CUR_SEL_APPS, apps);
		}
	}

	public static List<String> getChildApps(Activity activity) {
		return getChildApps(activity, getCurrentChildId());
	}

	/**
	 * ChildApps Table Get the package name from "AppsName" according to "ChildId".
	 * @param activity
	 * @param current_child_id
	 * @return
	 */

	public static List<String> getChildApps(Activity activity, long current_child_id) {
		List<String>  appList = new ArrayList<>();

		if (current_child_id > 0) {
			ChildAppsSelection childApps = new ChildAppsSelection();
			childApps.childId(current_child_id);

			// apps__name is the Apps name reached through each ChildApps row, so one name is
			// returned per link row.
			String[] projection = new String[]{"apps__name"};
			ChildAppsCursor c = childApps.query(activity.getContentResolver(), projection );

			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list is returned.
			c.moveToFirst();
			while(c.isAfterLast() == false) {
				appList.add(c.getAppsName());
				c.moveToNext();
			}

			c.close();
		}
		else {
			// The preference list itself is returned, replacing the empty list created above.
			appList = NesterApp.getTinyDB().getList(KEY_CUR_SEL_APPS);
		}

		return appList;
	}

	/***************************************************************
	 *	Child Photo
	 **************************************************************/

	/*  Current child_id > 0 : photo from db
		current_child_id <= 0 : null */

	public static Bitmap getChildPhoto(Activity activity) {
		return getChildPhoto(activity, getCurrentChildId());
	}

	public static Bitmap getChildPhoto(Activity activity, long current_child_id) {
		Bitmap bm = null;

		if (current_child_id > 0) {
			ChildSelection childSelection = new ChildSelection();
			childSelection.id(current_child_id);

			String[] projection = new String[]{"_id", "photo"};
			ChildCursor c = childSelection.query(activity.getContentResolver(), projection );

			if (c.getCount() > 0) {
				if (c.moveToFirst())
				{
					// A row without photo bytes leaves the result null; otherwise the bytes are
					// decoded by BitmapUtil.compByteToBitmap.
					byte[] photo = c.getPhoto();
					if(photo != null) {
						bm = BitmapUtil.compByteToBitmap(photo);
					}
				}
			}

			c.close();

		}

		// Null covers three cases: no registered child, no matching row, or no stored photo.
		return bm;
	}


	/***************************************************************
	 * App  use time
	 **************************************************************/

	/* Current child_id > 0 : update ChildApps use time
		current_child_id <= 0 : nothing is stored */


	public static void initAppUseTime(Activity activity) {
		initAppUseTime(activity, getCurrentChildId());
	}

	public static void initAppUseTime(Activity activity, long current_child_id) {

		// Sets use_time to 0 on every ChildApps row of the child in a single update.
		if (current_child_id > 0) {
			ChildAppsSelection childApps = new ChildAppsSelection();
			childApps.childId(current_child_id);

			ChildAppsContentValues childAppsValues = new ChildAppsContentValues();
			childAppsValues.putUseTime(0L);
			childAppsValues.update(activity.getContentResolver(), childApps);
		}

	}


	public static void addAppUseTime(Activity activity, String package_name, long time) {
		// Null or empty package names are ignored before the current child id is even read.
		if (package_name != null && package_name.length() > 0)
			addAppUseTime(activity, getCurrentChildId(), package_name, time);
	}

	public static void addAppUseTime(Activity activity, long current_child_id, String package_name, long time) {

		// apps_id is looked up by package_name
		long apps_id = getAppsIdFromName(activity, package_name);

		// Both ids must be positive: with no registered child, or an app missing from Apps,
		// storage is left unchanged.
		if (current_child_id > 0 && apps_id > 0) {

			// get use_time
			long useTime = 0;
			ChildAppsSelection childApps = new ChildAppsSelection();
			childApps.childId(current_child_id).and().appsId(apps_id);

			ChildAppsCursor childAppsCursor = childApps.query(activity.getContentResolver());
			if (childAppsCursor.getCount() > 0) {

				childAppsCursor.moveToFirst();

				// If several rows match, the loop keeps the use time of the last one.
				while(childAppsCursor.isAfterLast() == false) {
					useTime = childAppsCursor.getUseTime();

					childAppsCursor.moveToNext();
				}

				childAppsCursor.close();

				// The sum is written to every matching row; a negative time can lower it, and a
				// sum of zero or less is not written. Example: stored 60000 plus time 5000 writes
				// 65000.
				if (useTime + time > 0 ) {
					// update
					ChildAppsContentValues childAppsValues = new ChildAppsContentValues();
					childAppsValues.putUseTime(useTime + time);
					childAppsValues.update(activity.getContentResolver(), childApps);
				}

			} else {
				// With no ChildApps link for this child and app nothing is inserted, so the time
				// is dropped.
				childAppsCursor.close();
			}
		}

	}


	/* Current child_id > 0 : Gather from ChildApps table Application specified usage time.
	current_child_id <= 0: 0
	*/

	public static long getAppUseTime(Activity activity, String app_name) {
		return getAppUseTime(activity, getCurrentChildId(), app_name);
	}

	public static long getAppUseTime(Activity activity, long current_child_id, String package_name) {
		long useTime = 0;

		if (current_child_id > 0) {
			// Filters by child id and the joined app name; with several matches the last row's use
			// time is returned, and 0 when none match.
			ChildAppsSelection childApps = new ChildAppsSelection();
			childApps.childId(current_child_id);
			childApps.appsName(package_name);

			ChildAppsCursor c = childApps.query(activity.getContentResolver());

			c.moveToFirst();
			while(c.isAfterLast() == false) {
				useTime = c.getUseTime();
				c.moveToNext();
			}

			c.close();
		}
		else {
			useTime = 0;
		}

		return useTime;
	}


	/*UI / App Usage Function
	Current child_id > 0 : Get from ChildApps table (seconds, top 4 apps and the rest as "etc")
    current_child_id <= 0: null */

	public static LinkedHashMap<String, Long> getAppsUseTime(Activity activity) {
		return getAppsUseTime(activity, getCurrentChildId());
	}

	public static LinkedHashMap<String, Long> getAppsUseTime(Activity activity, long current_child_id) {
		// Insertion order is kept, so entries come out in descending use time with etc last.
		LinkedHashMap<String, Long> appsTime = new LinkedHashMap<>();
		int etc_time = 0;

		if (current_child_id > 0) {
			int cnt = 0;
			ChildAppsSelection childApps = new ChildAppsSelection();
			childApps.childId(current_child_id);

			// sorted by use_time DESC
			ChildAppsCursor c = childApps.query(activity.getContentResolver(), null, "use_time DESC");

			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Stored use time divided by 1000 and truncated, e.g. 4500 becomes 4; rows under
				// 1000 give 0 and are left out, even from etc.
				long useTime =  Math.round(c.getUseTime() / 1000);
				if (useTime > 0) {
					// cnt counts rows by position, so the fifth row on goes to etc. Example: 9000,
					// 5000, 3000, 2000, 1500, 1200 give 9, 5, 3, 2 and etc 2700, shown as 2.
					if (cnt >= 4) {
						// etc sums the raw stored values and divides once at the end, so 1500 and
						// 1600 give 3 rather than 1 + 1.
						etc_time += c.getUseTime();
					} else
						appsTime.put(c.getAppsName(), useTime);
				}

				c.moveToNext();
				cnt++;
			}

			c.close();

			// The etc entry is added only when positive, after the named apps.
			if (etc_time > 0)
				appsTime.put("etc", (long) Math.round(etc_time / 1000));

		} else {

			// Null, not an empty map, signals that no child is registered.
			appsTime = null;
		}

		return appsTime;
	}

}
