/*
 * Builds a Resources object from an APK file in the public Downloads folder, then inflates layouts
 * from it by name. loadResources returns null when the file is absent or reflection fails, and
 * getLayout expects its non-null result.
 */
package co.pelnenix.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.lang.reflect.Method;

public class Theme {
	public static Resources loadResources(Context context, String apkName) {
		String assetPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).toString()
				+ File.separator + apkName;

		File apk = new File(assetPath);
		Resources resource = null;
		// A missing file skips loading, so the method returns null.
		if (apk.exists()) {
			AssetManager assetManager = null;
			try {
				// AssetManager.addAssetPath is hidden, so it is reached through reflection
				assetManager = AssetManager.class.newInstance();
				Method method = assetManager.getClass().getMethod(
						"addAssetPath", String.class);
				method.invoke(assetManager, assetPath);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			Resources r = context.getResources();
			// The host's display metrics and configuration let the APK's resources resolve
			// qualifiers for the current device.
			resource = new Resources(assetManager, r.getDisplayMetrics(),
					r.getConfiguration());
		}
		return resource;
	}

	public static View getLayout(Context context, Resources resources,
			String layout, String apkName) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getIdentifier takes apkName as the package to search, and returns 0 when no layout
		// matches.
		return inflater.inflate(
				resources.getLayout(resources.getIdentifier(layout, "layout",
						apkName)), null);
	}
}
