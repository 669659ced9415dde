/*
 * Groups an icon, a name text and a selection image view.
 */
package co.pelnenix.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public ImageView mIcon;
	public TextView mName;
	public ImageView mSelect;
}
