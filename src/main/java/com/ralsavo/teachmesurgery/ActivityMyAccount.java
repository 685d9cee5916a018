/*
 * Builds the account screen as a FragmentTabHost with three tabs whose content fragments are
 * ActivityAccountArticles, ActivityAccountQuiz and ActivityAccountDetails. This fragment's
 * arguments bundle is handed to each of them. Each tab uses a custom inflated indicator view, and
 * those views are kept in fields so the tab-change listener can restyle them later. The selected
 * tab's icon and label get the accent color, while the other two get a black icon and grey text.
 * isNetworkAvailable reports whether the device has an active, connected network.
 */
package com.ralsavo.teachmesurgery;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

public class ActivityMyAccount extends Fragment {


    /**
     * The host is set up with the child fragment manager in onCreateView before any tab is added.
     */
    private FragmentTabHost mTabHost;

    /**
     * Indicator views for tab indexes 0, 1 and 2, in the same order as the addTab calls; the
     * listener looks up their icon and label children by id.
     */
    private View tabViewViewedArticles;
    private View tabViewQuizTracking;
    private View tabViewAccountDetails;

    private GlobalFunctions globalFunctions;

    public static ActivityMyAccount newInstance() {
        ActivityMyAccount fragment = new ActivityMyAccount();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.activity_my_account, container, false);

        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearAdsNoInternet);
        // Comes from newInstance, which gives an empty bundle, and is forwarded unchanged to all
        // three tab fragments.
        Bundle bundle = getArguments();

        globalFunctions = new GlobalFunctions();

        Context context = getContext();

        // Passing the child fragment manager nests the tab fragments inside this fragment and
        // places them in the android.R.id.tabcontent container.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        // Inflated without a parent because the tab host attaches each view as a tab indicator.
        tabViewViewedArticles = LayoutInflater.from(getContext()).inflate(R.layout.tab_articles, null);
        tabViewQuizTracking = LayoutInflater.from(getContext()).inflate(R.layout.tab_quizzes, null);
        tabViewAccountDetails = LayoutInflater.from(getContext()).inflate(R.layout.tab_details, null);

        // The tags "tab_id1" to "tab_id3" only name the tabs; the listener below works from
        // getCurrentTab() indexes instead of the tabId it receives.
        TabHost.TabSpec tabArticles = mTabHost.newTabSpec("tab_id1");
        TabHost.TabSpec tabQuizTracking = mTabHost.newTabSpec("tab_id2");
        TabHost.TabSpec tabAccount = mTabHost.newTabSpec("tab_id3");

        tabArticles.setIndicator(tabViewViewedArticles);
        tabQuizTracking.setIndicator(tabViewQuizTracking);
        tabAccount.setIndicator(tabViewAccountDetails);

        mTabHost.addTab(tabArticles, ActivityAccountArticles.class, bundle);
        mTabHost.addTab(tabQuizTracking, ActivityAccountQuiz.class, bundle);
        mTabHost.addTab(tabAccount, ActivityAccountDetails.class, bundle);

        // The listener is registered only after the tabs are added, so the initial highlight is
        // applied here. Only the articles and details indicators are recolored; the quiz indicator
        // keeps its inflated appearance.
        if(mTabHost.getCurrentTab() == 0) {
            ImageView articlesTab = (ImageView) tabViewViewedArticles.findViewById(R.id.imageTabArticles);
            articlesTab.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
            TextView txtTab = (TextView) tabViewViewedArticles.findViewById(R.id.textTabArticles);
            txtTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

            ImageView imageTab2 = (ImageView) tabViewAccountDetails.findViewById(R.id.imageTabDetails);
            TextView txtTab2 = (TextView) tabViewAccountDetails.findViewById(R.id.textTabDetails);
            txtTab2.setTextColor(Color.parseColor("#808080"));
            imageTab2.setColorFilter(Color.parseColor("#000000"));
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

            @Override
            public void onTabChanged(String tabId) {
            // Index 1 is the quiz tab: its icon and label get the accent color, while the articles
            // and details indicators get a black icon and grey text.
            if(mTabHost.getCurrentTab() == 1) {
                ImageView imageTab = (ImageView) tabViewViewedArticles.findViewById(R.id.imageTabArticles);
                ImageView imageTab1 = (ImageView) tabViewQuizTracking.findViewById(R.id.imageTabQuizzes);
                ImageView imageTab2 = (ImageView) tabViewAccountDetails.findViewById(R.id.imageTabDetails);
                TextView txtTab = (TextView) tabViewViewedArticles.findViewById(R.id.textTabArticles);
                TextView txtTab1 = (TextView) tabViewQuizTracking.findViewById(R.id.textTabQuizzes);
                TextView txtTab2 = (TextView) tabViewAccountDetails.findViewById(R.id.textTabDetails);

                imageTab1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                imageTab.setColorFilter(Color.parseColor("#000000"));
                imageTab2.setColorFilter(Color.parseColor("#000000"));
                txtTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                txtTab.setTextColor(Color.parseColor("#808080"));
                txtTab2.setTextColor(Color.parseColor("#808080"));
                }
            // In this branch the suffix-1 variables point at the articles indicator, which gets
            // the accent color, so the variable names do not match their roles in the other
            // branches.
            if(mTabHost.getCurrentTab() == 0) {
                ImageView imageTab1 = (ImageView) tabViewViewedArticles.findViewById(R.id.imageTabArticles);
                    ImageView imageTab = (ImageView) tabViewQuizTracking.findViewById(R.id.imageTabQuizzes);
                    ImageView imageTab2 = (ImageView) tabViewAccountDetails.findViewById(R.id.imageTabDetails);
                    TextView txtTab1 = (TextView) tabViewViewedArticles.findViewById(R.id.textTabArticles);
                    TextView txtTab = (TextView) tabViewQuizTracking.findViewById(R.id.textTabQuizzes);
                    TextView txtTab2 = (TextView) tabViewAccountDetails.findViewById(R.id.textTabDetails);

                    imageTab1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    imageTab.setColorFilter(Color.parseColor("#000000"));
                    imageTab2.setColorFilter(Color.parseColor("#000000"));
                    txtTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    txtTab.setTextColor(Color.parseColor("#808080"));
                    txtTab2.setTextColor(Color.parseColor("#808080"));
                }
                // Index 2 is the details tab: its icon and label get the accent color, and the
                // articles and quiz indicators are reset to black and grey.
                if(mTabHost.getCurrentTab() == 2) {
                    ImageView imageTab = (ImageView) tabViewViewedArticles.findViewById(R.id.imageTabArticles);
                    ImageView imageTab1 = (ImageView) tabViewQuizTracking.findViewById(R.id.imageTabQuizzes);
                    ImageView imageTab2 = (ImageView) tabViewAccountDetails.findViewById(R.id.imageTabDetails);
                    TextView txtTab = (TextView) tabViewViewedArticles.findViewById(R.id.textTabArticles);
                    TextView txtTab1 = (TextView) tabViewQuizTracking.findViewById(R.id.textTabQuizzes);
                    TextView txtTab2 = (TextView) tabViewAccountDetails.findViewById(R.id.textTabDetails);

                    imageTab2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    imageTab1.setColorFilter(Color.parseColor("#000000"));
                    imageTab.setColorFilter(Color.parseColor("#000000"));
                    txtTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    txtTab1.setTextColor(Color.parseColor("#808080"));
                    txtTab.setTextColor(Color.parseColor("#808080"));
                }
            }});

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        // After the normal teardown, a garbage collection is requested with System.gc().
        super.onDestroy();
        System.gc();
    }

    /**
     * Gets ConnectivityManager from the given context and returns false when there is no active
     * network or it is not connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
