/*
 * Builds a settings screen of two lists and three text links. The first list shows three switches
 * whose states are read from and written to NesterApp's TinyDB under fixed keys. The second list
 * opens the guide, shows an about dialog, or logs in and out. The arrays mSettingStrs1 and
 * mSettingStrs2 back the adapters, so rewriting an entry and calling notifyDataSetChanged relabels
 * a row. The host activity must implement OnSettingSelectListener, which receives the menu
 * constants from the text links; onAttach enforces this and onDetach clears it.
 */
package co.pelnenix.nester.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.nester.guide.GuideActivity;
import co.pelnenix.nester.startup.LoginDialogFragment;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.Call;
import co.pelnenix.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A fragment showing the settings lists.
 * <p>
 * Activities containing this fragment MUST implement the {@link OnSettingSelectListener}
 * interface.
 */
public class SettingFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "setting";
    /**
     * Menu codes passed to OnSettingSelectListener.onSettingSelect by onClick; MENU_HARVEST_BERRY
     * is sent only while logged in.
     */
    public static final int MENU_NESTER_LAB = 0;
    public static final int MENU_LOCK_SCREEN = 1;
    public static final int MENU_HARVEST_BERRY = 2;

    /**
     * Filled from the arguments bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;

    private OnSettingSelectListener mListener;
    /**
     * Row labels for the two lists, three entries each, matching positions 0 to 2 in onItemClick,
     * onCheckedChanged and SettingAdapter.getView. The adapters keep these same arrays, so
     * onUpdateLoginStatus can change mSettingStrs2[2] in place.
     */
    private String [] mSettingStrs1 = new String[3];
    private String [] mSettingStrs2 = new String[3];
    /**
     * Set in onCreateView and null before it, which onUpdateLoginStatus checks.
     */
    private ListView mSetting_list1 = null;
    private ListView mSetting_list2 = null;

    /**
     * Use this factory method to create a new instance
     * of this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingFragment.
     */
    @SuppressWarnings("unused")
    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance; with the plain
        // constructor both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Labels are HTML, because SettingAdapter passes each one through Html.fromHtml.
        mSettingStrs1[0] = getString(R.string.enhanced_lock);
        mSettingStrs1[1] = getString(R.string.call_block);
        mSettingStrs1[2] = getString(R.string.mute);
        mSettingStrs2[0] = getString(R.string.nester_guide);
        mSettingStrs2[1] = getString(R.string.pref_about);
        // The third row of the second list shows the stored email in blue, followed by the logout
        // text. This label is built whatever the login state is; onResume then calls
        // onUpdateLoginStatus, which swaps in the login text when not connected.
        mSettingStrs2[2] = "<font color='blue'>" + StringUtils.toEllipsis(NesterApp.getTinyDB().getString ("email_addr"), 22, 0)+ "</font> " + getString(R.string.logout);

        mSetting_list1 = (ListView) view.findViewById(R.id.setting_list1);
        mSetting_list2 = (ListView) view.findViewById(R.id.setting_list2);
        mSetting_list1.setAdapter(new SettingAdapter(getActivity(), R.layout.fragment_setting_item, mSettingStrs1));
        mSetting_list2.setAdapter(new SettingAdapter(getActivity(), R.layout.fragment_setting_item, mSettingStrs2));
        // Both lists share this fragment as listener. onItemClick tells them apart by parent id.
        mSetting_list1.setOnItemClickListener(this);
        mSetting_list2.setOnItemClickListener(this);

        // The three text links are routed to onClick by view id.
        TextView nesterLab = (TextView) view.findViewById(R.id.setting_nester_lab);
        nesterLab.setOnClickListener(this);
        TextView lockScreen = (TextView) view.findViewById(R.id.setting_lock_screen);
        lockScreen.setOnClickListener(this);
        TextView harvestBerries = (TextView) view.findViewById(R.id.setting_harvest_berries);
        harvestBerries.setOnClickListener(this);

        // The screen is reported under the simple class name, SettingFragment.
        Analytics.trackScreen(getClass().getSimpleName());
        return view;
    }

    @Override
    @Nullable
    public View getView() {
        View myView = super.getView();
        // When the root view has no tag, its first child is returned in its place, so the root is
        // treated as a ViewGroup. Lookups such as the findViewById in onUpdateLoginStatus then
        // search from that child.
        if (myView != null && myView.getTag() == null) {
            myView = ((ViewGroup) myView).getChildAt(0);
        }

        return myView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failing cast is rethrown with the activity's text in the message, so the missing
            // interface shows at attach time.
            mListener = (OnSettingSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSettingSelectListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity; onClick
        // dereferences it.
        mListener = null;
    }

    public void onResume () {
        super.onResume();
        // Refreshes the login row on every resume, so a session change made elsewhere shows up.
        onUpdateLoginStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of setting_list1 hold switches and are handled in onCheckedChanged, so only clicks
        // in list 2 act here.
        if(parent.getId() == R.id.setting_list2) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(getActivity(), GuideActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity()).backgroundColorRes(R.color.unselected_color).titleColorRes(R.color.text).customView(R.layout.dialog_about, false);
                    // about us
                    final MaterialDialog alert = dialogBuilder.show();

                    // The text is HTML: the app name as a heading, the version_info_text line with
                    // the package's versionName filled in, a break, then the raw info resource. A
                    // null versionName from getVersionName is formatted as the text null.
                    StringBuilder sb = new StringBuilder("<h5>"
                            + getString(R.string.app_name) + "</h5>");
                    sb.append(String.format(getResources().getString(R.string.version_info_text),
                            getVersionName(getActivity().getPackageManager(),
                                    getActivity().getPackageName())));
                    sb.append("<br>");
                    sb.append(readRawTextFile(R.raw.info));

                    // info_text belongs to the dialog_about custom view, so it is looked up on the
                    // dialog returned by show().
                    TextView tv = (TextView) alert.findViewById(R.id.info_text);
                    tv.setText(Html.fromHtml(sb.toString()));
                    // Linkify.ALL makes web, email, phone and map addresses in the shown text
                    // clickable.
                    Linkify.addLinks(tv, Linkify.ALL);

                    alert.setCanceledOnTouchOutside(true);

                    break;
                // The label of the clicked row is switched at once, and the row's entry is rebuilt
                // from the login state, so a later layout keeps it.
                case 2:
                    // login
                    if (LoginDialogFragment.isConnected()) {
                        LoginDialogFragment.logout();
                        TextView txtTitle = (TextView) view
                                .findViewById(R.id.setting_item_text);
                        txtTitle.setText(R.string.login);
                        // This cast requires the host to be a ParentModeActivity; any other host
                        // throws ClassCastException here.
                        onUpdateLoginStatus();
                        ((ParentModeActivity) getActivity()).drawProfileImage();

                    } else  {
                        LoginDialogFragment fragment = LoginDialogFragment.newInstance(LoginDialogFragment.MODE_NO_GUEST);
                        fragment.show(getFragmentManager(), "login_dialog_fragment");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_nester_lab:
                mListener.onSettingSelect(MENU_NESTER_LAB);
                break;
            case R.id.setting_lock_screen:
                mListener.onSettingSelect(MENU_LOCK_SCREEN);
                break;
            case R.id.setting_harvest_berries:
                // Harvest berries needs a login. Without one, the login dialog opens and the
                // listener is not called.
                if (LoginDialogFragment.isConnected()) {
                    mListener.onSettingSelect(MENU_HARVEST_BERRY);
                } else {
                    LoginDialogFragment fragment = LoginDialogFragment.newInstance(LoginDialogFragment.MODE_NO_GUEST);
                    fragment.show(getFragmentManager(), "login_dialog_fragment");
                }
                break;
            default:
                break;
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnSettingSelectListener {
        void onSettingSelect(int menu);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the row position that SettingAdapter.getView set, unboxed from Integer, so 0
        // to 2 follow the order of mSettingStrs1.
        int position = (int) buttonView.getTag();
        switch (position){
            case 0:
                // The key is used as spelled and must match the one read in
                // SettingAdapter.getView.
                NesterApp.getTinyDB().putBoolean("settig_enhanced_lock", isChecked);
                break;
            case 1:
                // Without phone ability the call setting is stored as false whatever the switch
                // shows; getView also disables that switch.
                if (Call.hasPhoneAbility(getActivity())){
                    NesterApp.getTinyDB().putBoolean("setting_call", isChecked);
                } else {
                    NesterApp.getTinyDB().putBoolean("setting_call", false);
                }
                break;
            case 2:
                NesterApp.getTinyDB().putBoolean("setting_sound", isChecked);
                break;
        }
    }

    /**
     * Array adapter for both lists. It keeps its own reference to the label array and reuses rows
     * through the SettingHolder stored as each row's tag.
     */
    public class SettingAdapter extends ArrayAdapter<String> {
        int layoutResourceId;
        Context context;
        String data[] = null;

        public SettingAdapter(Context context, int layoutResourceId, String[] data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            SettingHolder holder;
            if (row == null) {
                // The cast needs an Activity context; onCreateView passes getActivity().
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new SettingHolder();
                holder.onoff = (Switch) row.findViewById(R.id.setting_item_switch);
                holder.txtTitle = (TextView) row.findViewById(R.id.setting_item_text);
                holder.imgArrow = (ImageView) row.findViewById(R.id.setting_item_arrow);
                row.setTag(holder);
            } else {
                holder = (SettingHolder) row.getTag();
            }
            holder.txtTitle.setText(Html.fromHtml(data[position]));

            // The parent id picks the row style: a visible switch for list 1, an arrow for list 2.
            if (parent.getId() == R.id.setting_list1){
                holder.onoff.setVisibility(View.VISIBLE);
                holder.imgArrow.setVisibility(View.INVISIBLE);
                // A recycled row keeps its earlier state. A switch disabled here is not
                // re-enabled, and a listener attached earlier stays.
                if (!Call.hasPhoneAbility(getActivity()) && position == 1){
                    // disable call switch
                    holder.onoff.setEnabled(false);
                } else {
                    holder.onoff.setOnCheckedChangeListener(SettingFragment.this);
                }
                holder.onoff.setTag(position);
                // setChecked runs after the listener is attached, so a change here calls
                // onCheckedChanged, which stores the value back. For example, if TinyDB holds true
                // and the switch shows false, setChecked(true) fires and writes true again.
                if (position == 0 ){
                    holder.onoff.setChecked(NesterApp.getTinyDB().getBoolean("settig_enhanced_lock"));
                } else if (position == 1){
                    holder.onoff.setChecked(NesterApp.getTinyDB().getBoolean("setting_call"));
                } else if (position == 2){
                    holder.onoff.setChecked(NesterApp.getTinyDB().getBoolean("setting_sound"));
                }
            } else {
                holder.onoff.setVisibility(View.INVISIBLE);
                holder.imgArrow.setVisibility(View.VISIBLE);
            }
            return row;
        }

        class SettingHolder {
            Switch onoff;
            TextView txtTitle;
            ImageView imgArrow;
        }
    }


    public void onUpdateLoginStatus() {
        ListView view = (ListView) getView().findViewById(R.id.setting_list2);

        // For example, when logged in, the row shows the shortened stored address in blue and then
        // the logout text. When logged out, it shows only the login text.
        if (LoginDialogFragment.isConnected()) {
            mSettingStrs2[2] = "<font color='blue'>" + StringUtils.toEllipsis(NesterApp.getTinyDB().getString("email_addr"),
                    22, 0)+ "</font> " + getString(R.string.logout);
        } else {
            mSettingStrs2[2] = getString(R.string.login);
        }
        // mSetting_list2 is null before onCreateView. The adapter reads the same array, so
        // notifying redraws row 2 with the new label.
        if (mSetting_list2 != null) {
            ((ArrayAdapter<String>) mSetting_list2.getAdapter()).notifyDataSetChanged();
        }
    }


    static String getVersionName(final PackageManager pm, final String packageName) {
        String version = null;
        try {
            // Flags 0 request only basic package info. Any failure is printed and null is
            // returned.
            version = pm.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * readLine drops line breaks, so the lines are joined with nothing between them. Returns null
     * on a read error, which StringBuilder.append writes as "null". The stream is closed either way.
     */
    public String readRawTextFile(int id)
    {
        InputStream inputStream = getResources().openRawResource(id);

        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while (( line = buf.readLine()) != null) text.append(line);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // Closing the BufferedReader also closes the reader and stream beneath it; a
                // failure while closing is ignored.
                buf.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }
}
