/*
 * Lets the user pick one of three font sizes. On creation it reads the saved size from
 * GlobalFunctions and checks the matching radio button, logs a screen event when hosted by
 * MainActivity, and then saves each new choice as "standard", "large" or "larger".
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

public class ActivitySettings extends Fragment {
    private RadioGroup fontSize;
    private GlobalFunctions globalFunctions = new GlobalFunctions();

    public static ActivitySettings newInstance() {
        ActivitySettings fragment = new ActivitySettings();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_settings, container, false);

        fontSize = view.findViewById(R.id.fontSizeSelection);

        String startingFontSize = globalFunctions.getFontSize(getContext());

        // A saved value other than these three leaves no radio button checked.
        if(startingFontSize.equals("standard")){
            fontSize.check(R.id.radioStandard);
        } else if(startingFontSize.equals("large")){
            fontSize.check(R.id.radioLarge);
        } else if(startingFontSize.equals("larger")){
            fontSize.check(R.id.radioLarger);
        }

        Activity activity = getActivity();
        if(activity instanceof MainActivity) {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "SETTINGS");
            bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~SETTINGS");

            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
        }


        // The listener is attached after the initial check, so restoring the saved size does not
        // write it back.
        fontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to the same string key that getFontSize returns; any other id
                // is ignored.
                switch(checkedId){
                    case R.id.radioStandard:
                        globalFunctions.setFontSize(getContext(), "standard");
                        break;

                    case R.id.radioLarge:
                        globalFunctions.setFontSize(getContext(), "large");
                        break;
                    case R.id.radioLarger:
                        globalFunctions.setFontSize(getContext(), "larger");
                        break;
                }
            }
        });


        return view;


    }

    @Override
    public void onDetach(){
        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
