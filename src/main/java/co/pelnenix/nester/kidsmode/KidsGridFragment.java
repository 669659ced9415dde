/*
 * Shows a grid of apps given as package names and launches the one that is tapped. The list and
 * column count come through the constructor, and the same list object is handed to
 * KidsGridItemArrayAdapter. An optional AfterRunningApp callback gets start() on every touch-down
 * on the grid and run(packageName) after a launch succeeds.
 */
package co.pelnenix.nester.kidsmode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import co.pelnenix.nester.R;

import java.util.ArrayList;

/**
 * Suppressed because the fragment has a constructor with arguments. A fragment rebuilt through the
 * no-argument constructor has an empty list and 0 columns.
 */
@SuppressLint("ValidFragment")
public class KidsGridFragment extends Fragment {

	public interface AfterRunningApp {
		void start();
		void run(String packageName);
	}

	private int mColumns=0;
	private GridView mGridView;
	private KidsGridItemArrayAdapter mGridAdapter;
	private AfterRunningApp afterRunningApp=null;
	private ArrayList<String> mItemList=new ArrayList<String>();

	public KidsGridFragment() {
	}

	public KidsGridFragment(ArrayList <String> itemList, int columns) {
		this.mItemList = itemList;
		mColumns=columns;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_kids_home_gridview, container, false);

		mGridView = (GridView) rootView.findViewById(R.id.kidsListGridView);
        mGridView.setNumColumns(mColumns);
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the grid keep handling the touch, so item clicks still
				// arrive.
				if (event.getAction() == MotionEvent.ACTION_DOWN && afterRunningApp!=null) {

					afterRunningApp.start();
				}
				return false;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = mItemList.get(position);
				// Null means the package has no launch activity. The tap then does nothing, and
				// run() is not called.
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(item);
				if (intent != null) {

					// The launched app starts in its own task, because the intent is fired from
					// this fragment's activity on behalf of another package.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					if (afterRunningApp != null) {
						afterRunningApp.run(item);
					}
				}
			}
		});

		mGridAdapter = new KidsGridItemArrayAdapter(getActivity(), mItemList);
		mGridView.setAdapter(mGridAdapter);

		return rootView;


	}

	public void setAfterRunningApp(AfterRunningApp afterRunningApp){
		this.afterRunningApp=afterRunningApp;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
