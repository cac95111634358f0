/*
 * Fragment that shows the app's installed version name on a label, with its digits passed through
 * DigitConverter. onCreateView inflates the layout into the rootView field, sets the title, then
 * calls showVersion. showVersion needs that field already set and the fragment attached to a
 * context.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.DigitConverter;

public class VersionFragment extends Fragment {

    View rootView;
    private TextView titleView;

    public static VersionFragment newInstance(int position){
        Log.d("textdinosor",position+"");
        VersionFragment versionFragment = new VersionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        versionFragment.setArguments(bundle);
        return versionFragment;
    }

    private void showVersion() {
        try {
            String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            // Each digit is converted and each dot kept
            StringBuilder stringBuilder=new StringBuilder();
            // Characters are handled one at a time so that dots stay literal. For versionName
            // "1.2" the label gets converter("1") + "." + converter("2"). Any other character,
            // such as a letter, is also sent to the converter.
            for (int i=0;i<version.length();i++){
                String text;
                if (version.charAt(i)=='.')
                    text=".";
                else {
                    text=DigitConverter.toKhmerDigits(""+version.charAt(i));
                }
                stringBuilder.append(text);
            }
            ((TextView) rootView.findViewById(R.id.version_label)).setText("\u1787\u17c6\u1793\u17b6\u1793\u17cb "+stringBuilder);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_version, container, false);
        // In two-pane mode the custom action bar's titlebar gets a fixed string. This needs a
        // support action bar whose custom view holds R.id.titlebar.
        if (MainActivity.isTwoPane){
            titleView=((AppCompatActivity)getActivity())
                    .getSupportActionBar()
                    .getCustomView()
                    .findViewById(R.id.titlebar);
            titleView.setText("\u17a2\u17c6\u1796\u17b8\u1780\u1798\u17d2\u1798\u179c\u17b7\u1792\u17b8");

        }
        // The activity title comes from the about_app string resource, not from the literal used
        // for the titlebar.
        getActivity().setTitle(getString(R.string.about_app));

        showVersion();
        Log.i("VersionFragment", "onCreateView: ");
        return rootView;
    }
}
