/*
 * Shows one post's remote web page inside a fragment and lets the user mark that post as a
 * favourite from the options menu. onCreate turns on the options menu. onCreateView reads the post
 * id from the arguments, looks the post up in Realm, and logs an analytics event when the host is
 * MainActivity. It then loads the page if a network is up and shows a dialog if not. The id and
 * menu fields link the view to the menu code: onCreateOptionsMenu stores the menu and sets the
 * favourite icon, and the favourite item toggles the stored state by id and broadcasts
 * "updateFavorites".
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import io.realm.Realm;

public class ActivityPostModel extends Fragment {

    private GlobalFunctions globalFunctions;
    /**
     * Set only in onCreateOptionsMenu; checkFavourites reads it, so it must be set before that
     * method runs.
     */
    private Menu menu;
    /**
     * Post id from the "id" argument, where 0 means no post; the page URL and the favourite
     * methods use it.
     */
    private int id;

    /**
     * Both parameters are ignored and the Bundle stays empty, so getInt("id") gives 0 and no post
     * is looked up unless the caller replaces the arguments.
     */
    public static ActivityPostModel newInstance(String param1, String param2) {
        ActivityPostModel fragment = new ActivityPostModel();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_post_web, container, false);
        globalFunctions = new GlobalFunctions();

        // A current screen of "welcome" is left as it is; any other value becomes "postModel".
        if(!globalFunctions.getCurrent(getContext()).equals("welcome")){
            globalFunctions.setCurrent("postModel", getContext());
        }
        WebView webview = (WebView)view.findViewById(R.id.webView);
        Post currentPost = null;
        // Reset before reading arguments, so a view built without an "id" argument uses 0.
        id = 0;
        Realm realm = Realm.getDefaultInstance();
        Bundle b = getArguments();
        if(b!=null){
            id = b.getInt("id");
            // With id 0 the lookup is skipped, currentPost stays null and no analytics event is
            // logged.
            if(id != 0){
                currentPost = realm.where(Post.class).equalTo("postId", id).findFirst();
            }
        }

        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            if(currentPost != null){
                Bundle params = new Bundle();
                // For post 42 this gives ITEM_ID "POSTID:42". A null title is logged as "null".
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "POSTID:" + currentPost.getPostId());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "POSTWEBVIEW:" + currentPost.getTitle());
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~POSTWEBVIEW:" + currentPost.getTitle());
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        }
        // Closed only after the post's fields are read for analytics; a managed Realm object
        // cannot be read once its Realm is closed.
        realm.close();
        if(isNetworkAvailable(getContext()))
        {
            String userId = globalFunctions.getUserID(getContext());
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient(){
                // "gotopage:" links from the page open the sign-up or login screen in the app
                @Override public boolean shouldOverrideUrlLoading (WebView view, String url )
                {
                    boolean result = false;
                    if (url.startsWith("gotopage:"))
                    {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                        // "signup" is checked first, so a URL containing both words opens the
                        // register screen. If the user is already logged in, neither screen opens.
                        if(url.contains("signup"))
                        {
                            if(!globalFunctions.isLoggedIn(getContext())) {
                                Fragment activityRegister = new ActivityRegister();
                                ft.replace(R.id.fragmentView, activityRegister).commit();
                            }
                        }else if(url.contains("login"))
                        {
                            if(!globalFunctions.isLoggedIn(getContext())) {
                                Fragment activityLogin = new ActivityLogin();
                                ft.replace(R.id.fragmentView, activityLogin).commit();
                            }
                        }
                        // Returning true for any "gotopage:" URL keeps the WebView from loading
                        // it, even when no screen opens. Any other URL returns false and loads in
                        // the WebView as usual.
                        result = true;
                    }
                    return result;
                }
            });
            // For user id "u1" and post 42 the query string is "?userID=u1&postID=42".
            webview.loadUrl("https://surgeryapp.example/3dmodel.php?userID=" + userId + "&postID=" + id);
        } else {
            // When offline the WebView is never loaded, so the fragment shows an empty view under
            // the dialog.
            globalFunctions.launchSimpleDialog(getContext(), "Error", "You're not connected to the internet. Please try again when you are online.", "Okay");
        }
        return view;
    }

    public void checkFavourites(){
        // The icon shows the state stored for this id.
        if(globalFunctions.isFavourite(id, getContext())){
            menu.findItem(R.id.action_fav).setIcon(R.drawable.favourite_on);
        } else {
            menu.findItem(R.id.action_fav).setIcon(R.drawable.favourite);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            // The state changes before the broadcast, so receivers of "updateFavorites" read the
            // new state.
            case R.id.action_fav:
                changeFavourite();
                Intent intent = new Intent("updateFavorites");
                LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
                bm.sendBroadcast(intent);
                break;
            default:
                // Any other item goes to the default handling, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_post, menu);
        // Hides the item at index 1 of menu_post, so menu_post must hold at least two items.
        menu.getItem(1).setVisible(false);
        this.menu = menu;
        // Sets the favourite icon to the stored state as soon as the menu is built.
        checkFavourites();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment never gets onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    public void changeFavourite(){
        // The icon is refreshed by reading the state again rather than by flipping it locally.
        globalFunctions.amendFavourite(id, getContext());
        checkFavourites();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        this.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network (null info) and also when the active
        // network is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
