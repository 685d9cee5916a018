/*
 * Shows one post as a tabbed screen. The "id" argument selects a Post and its Question rows in
 * Realm, and these decide which child fragments become tabs. The post tab is always added, the
 * image tab only when the decoded content holds an img tag, and the quiz tab only when questions
 * exist; content containing "embedded-human" replaces them all with a single 3D model tab. Each
 * view also bumps a stored counter that can raise a rating dialog, and it sets up a banner ad or a
 * fallback image depending on connectivity and the no-ads setting. The three indicator views are
 * kept in fields so the tab-change listener can recolor them after creation.
 */
package com.ralsavo.teachmesurgery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ralsavo.teachmesurgery.realms.AdType;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.realms.Question;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityPostDetail extends Fragment {

    private FragmentTabHost mTabHost;

    /**
     * The arguments start empty; with no "id" key, getInt returns 0 and onCreateView skips the
     * Realm lookups, ad-type choice and tracking.
     */
    public static ActivityPostDetail newInstance() {

        ActivityPostDetail fragment = new ActivityPostDetail();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_post_detail, container, false);
        // Set up further down against the child fragment manager, so each tab's fragment is nested
        // inside this one.
        mTabHost = view.findViewById(android.R.id.tabhost);

        LinearLayout linearAdsNoInternet = view.findViewById(R.id.linearAdsNoInternet);

        RealmResults<Question> questions = null;
        // Created anew on every view creation and kept in a field because the ad-failure listener
        // below also uses it.
        globalFunctions = new GlobalFunctions();
        Context context = getContext();

        //Save preferences for app rating
        savePreferences(getContext());

        //Get post id passed from other activity
        Bundle bundle = getArguments();
        // Zero doubles as "no post": every query, ad-type choice and tracking call that depends on
        // the post runs only when id is non-zero.
        int id = 0;
        Boolean straightToModel = false;

        if(null != bundle) {

            id = bundle.getInt("id");

        }

        // Opened here and closed just before returning, and every result (question count, content,
        // ad category) is read before that close, so new uses of these Realm objects must stay
        // above it.
        Realm realm = Realm.getDefaultInstance();

        //Retrieve the post with that id from Realm
        if(id != 0) {

            questions =
                    realm.where(Question.class)
                            .equalTo("postId", id)
                            .findAll();
            Post post =
                    realm.where(Post.class)
                            .equalTo("postId", id)
                            .findFirst();

            //Load ad

            if(post != null) {

                // Finds the AdType whose name equals the post's ad category and passes its code to
                // GlobalFunctions, or null when no name matches.
                adType =
                        realm.where(AdType.class)
                                .equalTo("name", post.getAdCategory()
                            ).findFirst();

                if(adType != null) {

                    globalFunctions.setAdType(adType.getCode(), context);

                } else {

                    globalFunctions.setAdType(null, context);

                }
            }

            // When the content contains "embedded-human", the tab setup below is skipped and the
            // 3D model page is the only tab.
            if(post != null && post.getContent().contains("embedded-human")) {

                straightToModel = true;

            }

            //Write up tracking
            globalFunctions.trackArticleView(getContext(), Integer.toString(id));

        }

        //Ad view, hidden when no ad is shown
        final PublisherAdView mPublisherAdView = view.findViewById(R.id.publisherAdView);

        // There are four cases. Online with ads requests a banner. Online without ads hides both
        // ad views. Offline with ads draws the default ad and hides the banner. Offline without
        // ads hides both ad views.
        if(isNetworkAvailable(getActivity())) {

            if(!MainActivity.hasNoAds(getActivity())) {

                mPublisherAdView.setAdSizes(AdSize.BANNER);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                mPublisherAdView.loadAd(adRequest);
                // Registered after loadAd. If the request fails, the default ad is drawn into the
                // adHolderQuiz image and the banner view is hidden, so only the fallback shows.
                mPublisherAdView.setAdListener(new AdListener(){

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        ImageView adHolder = view.findViewById(R.id.adHolderQuiz);
                        globalFunctions.loadDefaultAd(adHolder, getContext(), 0);

                        //Hide view which hold container for images
                        mPublisherAdView.setVisibility(View.GONE);

                    }
                });


            } else {

                //Hide ad view
                mPublisherAdView.setVisibility(View.GONE);

                //Hide ad view no internet
                linearAdsNoInternet.setVisibility(View.GONE);

            }

        } else {

            // With no connection no banner can be requested, so the default image ad stands in
            // when ads are allowed.
            if(!MainActivity.hasNoAds(getContext())) {

                ImageView adHolder = view.findViewById(R.id.adHolderQuiz);
                globalFunctions.loadDefaultAd(adHolder, getContext(), 0);

                //Hide view which hold container for images
                mPublisherAdView.setVisibility(View.GONE);

            } else {

                if(MainActivity.hasNoAds(getContext())) {

                    //Hide ad view
                    mPublisherAdView.setVisibility(View.GONE);

                    //Hide ad view no internet
                    linearAdsNoInternet.setVisibility(View.GONE);

                }

            }
        }



        //Tab layout
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        // The three-tab layout and its recoloring listener exist only on this path; the model path
        // adds one plain text tab and no listener.
        if(!straightToModel) {

            // Inflated with no parent. Once addTab attaches a view it gains a parent, which is how
            // the listener tells whether the quiz tab was added.
            tabViewPost = LayoutInflater.from(getContext()).inflate(R.layout.tab_post, null);
            tabViewImage = LayoutInflater.from(getContext()).inflate(R.layout.tab_images, null);
            tabViewQuiz = LayoutInflater.from(getContext()).inflate(R.layout.tab_quiz, null);

            TabHost.TabSpec tabPost = mTabHost.newTabSpec("tab_id1");
            TabHost.TabSpec tabImages = mTabHost.newTabSpec("tab_id2");
            TabHost.TabSpec tabQuiz = mTabHost.newTabSpec("tab_id3");

            tabPost.setIndicator(tabViewPost);
            tabImages.setIndicator(tabViewImage);
            tabQuiz.setIndicator(tabViewQuiz);

            // The same arguments bundle is handed to each child fragment, so every tab reads the
            // same "id".
            mTabHost.addTab(tabPost, ActivityPostWebView.class, bundle);

            //Find if the post has images otherwise leave empty and hide the tab from the layout.
            Post postWithImages = realm.where(Post.class).equalTo("postId", id).findFirst();
            // Uses the same check as the image tab's own parsing, so the tab appears only when it
            // would have at least one image. For example, content with no img tag gives two tabs
            // at most.
            if(postWithImages != null && hasImages(postWithImages.getContent())) {

                mTabHost.addTab(tabImages, ActivityPostImage.class, bundle);

            }

            // questions stays null when id is 0, and the null check covers that case.
            if(questions != null && questions.size() > 0) {

                mTabHost.addTab(tabQuiz, ActivityPostQuiz.class, bundle);

            }

            // The first added tab becomes current, so index 0 is the post tab. The listener is not
            // registered yet, so the initial highlight is applied here by hand.
            if(mTabHost.getCurrentTab() == 0) {

                ImageView imageTab = tabViewPost.findViewById(R.id.imageTabPost);
                imageTab.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));

                TextView txtTab = tabViewPost.findViewById(R.id.textTabPost);
                txtTab.setTextColor(ContextCompat.getColor(getActivity() ,R.color.colorAccent));

            }

            /**
             * Styling tab layout
             */

            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {

                    // The images tab is selected: it gets the accent color, the post indicator is
                    // reset to a black icon and gray text, and the quiz indicator is reset only
                    // when its view is attached.
                    if(tabId.equals("tab_id2")) {

                        if(tabViewQuiz.getParent() != null) {

                            ImageView imageTab = tabViewQuiz.findViewById(R.id.imageTabQuiz);
                            imageTab.setColorFilter(Color.parseColor("#000000"));

                            TextView txtTab = tabViewQuiz.findViewById(R.id.txtTabQuiz);
                            txtTab.setTextColor(Color.parseColor("#808080")); //gray

                        }

                        ImageView imageTab = tabViewImage.findViewById(R.id.imageTabImages);
                        ImageView imageTab1 = tabViewPost.findViewById(R.id.imageTabPost);
                        TextView txtTab1 = tabViewPost.findViewById(R.id.textTabPost);
                        TextView txtTab = tabViewImage.findViewById(R.id.txtTabImages);

                        imageTab.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                        imageTab1.setColorFilter(Color.parseColor("#000000"));

                        txtTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                        txtTab1.setTextColor(Color.parseColor("#808080")); //gray

                    }

                    // The quiz tab is selected, whether it sits at index 1 or 2. The post and
                    // image indicators are reset and the quiz indicator takes the accent color.
                    if(tabId.equals("tab_id3")) {

                        ImageView imageTab = tabViewQuiz.findViewById(R.id.imageTabQuiz);
                        ImageView imageTab1 = tabViewPost.findViewById(R.id.imageTabPost);
                        ImageView imageTab2 = tabViewImage.findViewById(R.id.imageTabImages);

                        imageTab1.setColorFilter(Color.parseColor("#000000"));
                        imageTab2.setColorFilter(Color.parseColor("#000000"));

                        imageTab.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));

                        TextView txtTab = tabViewQuiz.findViewById(R.id.txtTabQuiz);
                        TextView txtTab1 = tabViewImage.findViewById(R.id.txtTabImages);
                        TextView txtTab2 = tabViewPost.findViewById(R.id.textTabPost);

                        txtTab1.setTextColor(Color.parseColor("#808080")); //gray
                        txtTab2.setTextColor(Color.parseColor("#808080")); //gray

                        txtTab.setTextColor(getResources().getColor(R.color.colorAccent));

                    }

                    //Tab post
                    if(mTabHost.getCurrentTab() == 0) {

                        // The quiz indicator, when the quiz tab was added, whether at index 1 or 2
                        if(tabViewQuiz.getParent() != null) {

                            ImageView imageTab = tabViewQuiz.findViewById(R.id.imageTabQuiz);
                            imageTab.setColorFilter(Color.parseColor("#000000"));

                            TextView txtTab = tabViewQuiz.findViewById(R.id.txtTabQuiz);
                            txtTab.setTextColor(Color.parseColor("#808080"));

                        }

                        // Index 0 is always the post tab because it is added first. Here the post
                        // indicator takes the accent and the image indicator is reset, even when
                        // the image tab was not added, which only changes the detached view.
                        ImageView imageTab = tabViewPost.findViewById(R.id.imageTabPost);
                        ImageView imageTab1 = tabViewImage.findViewById(R.id.imageTabImages);

                        imageTab.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                        imageTab1.setColorFilter(Color.parseColor("#000000"));

                        TextView txtTab = tabViewPost.findViewById(R.id.textTabPost);
                        TextView txtTab1 = tabViewImage.findViewById(R.id.txtTabImages);

                        txtTab.setTextColor(getResources().getColor(R.color.colorAccent));
                        txtTab1.setTextColor(Color.parseColor("#808080"));

                    }

                    // At index 3 every indicator touched is reset. The quiz view is taken from the
                    // tab widget's child at index 2, and only when the widget holds more than
                    // three tabs.
                    if(mTabHost.getCurrentTab() == 3) {

                        if(mTabHost.getTabWidget().getTabCount() > 3) {

                            View tabViewQuiz = mTabHost.getTabWidget().getChildTabViewAt(2);
                            ImageView imageTab = tabViewQuiz.findViewById(R.id.imageTabQuiz);
                            imageTab.setColorFilter(Color.parseColor("#000000"));

                            TextView txtTab = tabViewQuiz.findViewById(R.id.txtTabQuiz);
                            txtTab.setTextColor(Color.parseColor("#808080"));

                        }

                        ImageView imageTab = tabViewPost.findViewById(R.id.imageTabPost);
                        ImageView imageTab1 = tabViewImage.findViewById(R.id.imageTabImages);
                        imageTab1.setColorFilter(Color.parseColor("#000000"));
                        imageTab.setColorFilter(Color.parseColor("#000000"));

                        TextView txtTab = tabViewPost.findViewById(R.id.textTabPost);
                        TextView txtTab1 = tabViewImage.findViewById(R.id.txtTabImages);

                        txtTab1.setTextColor(Color.parseColor("#808080"));
                        txtTab.setTextColor(Color.parseColor("#808080"));

                    }



                }
            });
        } else {
            // Posts with an embedded model get this single text-labelled tab, so the listener and
            // the indicator fields are never set up for them.
            mTabHost.addTab(mTabHost.newTabSpec("tab_model").setIndicator("3D model"), ActivityPostModel.class, bundle);
        }
        realm.close();
        return view;

    }

    private GlobalFunctions globalFunctions;
    private AdType adType;

    @Override
    public void onDetach() {

        super.onDetach();
        onDestroy();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        System.gc();

    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    private View tabViewPost;
    private View tabViewImage;
    private View tabViewQuiz;

    /**
     * Returns whether the post content, once URL-decoded, has at least one img tag with a quoted
     * src attribute. If decoding throws, the raw string is scanned instead.
     */
    private boolean hasImages(String result) {

        try {

            // URLDecoder turns '+' into a space and %2B into '+', e.g. "a%2Bb+c" becomes "a+b c".
            result = URLDecoder.decode(result, "UTF-8");
            // Each U+FFFD replacement character left by decoding becomes a space before matching.
            result = result.replace("\ufffd"," ");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        Pattern regExp;
        // Matches a whole tag such as <img class="x" src='a.png'>. A tag with an unquoted src,
        // such as <img src=a.png>, does not match.
        regExp = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");

        // An empty string has no tags, so it returns false without running the matcher.
        if(!result.equals("")) {

            try {

                Matcher m = regExp.matcher(result);

                if(m.find()) {

                    return true;

                }

            } catch (RuntimeException e) {

                e.printStackTrace();

            }

        }

        return false;

    }

    /**
     * This is for app rating
     */

    private void savePreferences(Context context) {

        // Counts fragment views in the default shared preferences under "times". Every view adds
        // one before the dialog check runs.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int times = preferences.getInt("times", 0);
        times++;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("times", times);
        editor.apply();

        launchRateUs(context);

    }

    private void launchRateUs(final Context context) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Log.v("PREFERENCES RATE", ""+preferences.getInt("times", 0));

        // The dialog appears only when the count is exactly 10. For example, after nine earlier
        // views the tenth view makes times 10, shows the dialog and resets it to 0. Once "noMore"
        // is set, the count keeps growing and is never reset here.
        if(preferences.getInt("times", 0) == 10 && !(preferences.getBoolean("noMore", false))) {

            SharedPreferences.Editor editor = preferences.edit();
            // Resetting before the dialog opens means any button, or dismissing the dialog, starts
            // a fresh cycle of ten views.
            editor.putInt("times", 0);
            editor.apply();

            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setTitle("Please rate");
            alert.setIcon(R.drawable.icon);
            alert.setMessage("Thanks for using this free app. Please take a moment to rate it.");

            // Opens the store app's page for this package through the market scheme.
            alert.setNegativeButton("Rate it", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    String appName = context.getPackageName();
                    try {

                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appName)));

                    } catch (ActivityNotFoundException anfe) {

                        // If no activity handles the market scheme, the same package page is
                        // opened as a web URL instead.
                        context.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + appName)));

                    }

                }

            });

            // Does nothing beyond closing the dialog; the counter is already 0, so the prompt
            // returns after ten more views.
            alert.setPositiveButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Canceled.

                }
            });

            // Sets "noMore", which makes the condition above false for good.
            alert.setNeutralButton("Don't show again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("noMore", true);
                    editor.apply();

                }
            });

            alert.show();

        }
    }
}
