/*
 * Turns a list of package names into grid cells that show each app's icon and label. On every
 * bind, getView looks up the ApplicationInfo through getItem. It then loads the icon with Picasso
 * from an android.resource URI built from the package name and icon resource id, sized to a 64dp
 * square. Recycled cells reuse the views kept in an AppViewHolder tag.
 */
package co.pelnenix.nester.kidsmode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelnenix.nester.R;
import co.pelnenix.util.Display;

import com.squareup.picasso.Picasso;

import java.util.List;

public class KidsGridItemArrayAdapter extends BaseAdapter {

	private Context myContext;
	private List<String> dataList;
	PackageManager mPackageManager;
	private int mIconSize;

	public KidsGridItemArrayAdapter(Context context, List<String> dataList) {
		this.myContext = context;
		this.dataList = dataList;
		this.mPackageManager = myContext.getPackageManager();
		// Converted to pixels once here and reused for every Picasso resize.
		this.mIconSize = Display.dpToPx(context, 64);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns null when the package is not found. getView then shows the placeholder icon and the
	 * package name.
	 */
	@Override
	public Object getItem(int position) {
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = mPackageManager.getApplicationInfo(dataList.get(position), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		AppViewHolder holder = null;

		if ( view == null ) {
			view = LayoutInflater.from(myContext).inflate(R.layout.kids_app_item, null);
		} else {
			holder = (AppViewHolder)view.getTag();
		}

		// A recycled view without a holder tag gets one built here, so both new and reused views
		// end up with a holder.
		if (holder == null ) {
			holder = new AppViewHolder();
			holder.appIcon = (ImageView)view.findViewById(R.id.imageView);
			holder.appName = (TextView)view.findViewById(R.id.textView);
			view.setTag(holder);
		}

		ApplicationInfo appInfo = (ApplicationInfo)getItem(position);

		if (appInfo!=null) {
			Picasso.with(myContext).load(Uri.parse("android.resource://" + appInfo.packageName + "/" + appInfo.icon))
					.placeholder(R.drawable.child_list_icon)
					.error(R.drawable.child_list_icon)
					.noFade()
					.resize(mIconSize, mIconSize)
					.centerCrop()
					.into(holder.appIcon);

			holder.appName.setText(appInfo.loadLabel(mPackageManager));
		} else {
			// Cancels any Picasso load still pending for this recycled ImageView, so an icon from
			// an earlier app cannot replace the placeholder later.
			Picasso.with(myContext).cancelRequest(holder.appIcon);
			holder.appIcon.setImageResource(R.drawable.child_list_icon);
			holder.appName.setText(dataList.get(position));
		}
		return view;
	}

	private class AppViewHolder {
		public ImageView appIcon;
		public TextView appName;
	}
}
