/*
 * Shows a grid of Post records read from the default Realm: either the children of one parent
 * post, or the posts whose title or content holds any word of a search text. onViewCreated reads
 * the parent id, title and search text from the fragment arguments. It picks a column count from
 * screen size and orientation, builds postsArrayList, and connects the adapter and the click
 * listener. onConfigurationChanged applies the same column choice later through the same isTablet
 * check. A tap on a post with no children opens ActivityPostDetail, and a tap on any other post
 * opens a nested ActivityBrowse with that post as its parent.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.adapters.GridViewAdapter;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ActivityBrowse extends Fragment {
    private GridView gridView;
    /**
     * Rebuilt on each onViewCreated and read by position in the grid click listener, so its order
     * must match the list handed to the adapter.
     */
    ArrayList<Post> postsArrayList;
    /**
     * Holds whatever int setData last stored; the class reads it back only through getData.
     */
    private int data;
    /**
     * The empty argument Bundle makes a fragment built here browse parent 0 under the default
     * title.
     */
    public static ActivityBrowse newInstance() {
        ActivityBrowse fragment =new  ActivityBrowse();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_browse,container,false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This one instance serves every query below and backs the Post objects kept in
        // postsArrayList.
        Realm realm = Realm.getDefaultInstance();
        TextView txtTitle = (TextView)view.findViewById(R.id.txtActivityBrowseTitle);
        gridView = (GridView) view.findViewById(R.id.gridView);
        GlobalFunctions globalFunctions = new GlobalFunctions();

        // Columns by device and orientation: tablet portrait 3, tablet landscape 4, phone portrait
        // 2, phone landscape 3. Any other orientation value keeps the layout's own column count.
        if(isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        }
        else if(isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(4);
        }
        else if(!isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(2);
        }
        else if(!isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(3);
        }

        //Analytics
        Activity activity = getActivity();
        // The screen view is logged only when the host is MainActivity, because its
        // mFirebaseAnalytics field is used.
        if (activity instanceof MainActivity) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BROWSE");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~BROWSE");

            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        postsArrayList = new ArrayList<Post>();
        int parent = 0;
        String search = "";

        txtTitle.setText("Browse by Region");

        //Get the parent post (menu you clicked that set the parent)
        Bundle bundle = this.getArguments();
        // newInstance() supplies an empty Bundle, so parent stays 0, the title stays the default
        // and "search" comes back null.
        if(bundle != null) {
            parent = bundle.getInt("parent");
            txtTitle.setText(bundle.getString("title", "Browse by Region"));
            search = bundle.getString("search");
        }
        // Any title other than the default marks the current screen as "browse" through
        // GlobalFunctions; the top-level grid is recorded as "other".
        if(!txtTitle.getText().equals("Browse by Region")){
            globalFunctions.setCurrent("browse",getContext());
        }
        else{
            globalFunctions.setCurrent("other",getContext());
        }

        //Get the posts with parent id
        if(search!=null && !search.equals("")){
            RealmQuery<Post> titleRealmQuery = realm.where(Post.class);
            int count = 0;
            String[] splitQuery = search.split(" ");

            for(String s: splitQuery){
                // count only marks the first word, which gets a plain contains. Each later word is
                // joined with or(), so the query matches any one of the words.
                if(count==0) {
                    titleRealmQuery.contains("title", s, Case.INSENSITIVE);
                    count++;
                }
                else{
                    titleRealmQuery.or().contains("title", s, Case.INSENSITIVE);
                }
            }
            RealmResults<Post> titleResults = titleRealmQuery.findAllSorted("title");

            RealmQuery<Post> contentRealmQuery = realm.where(Post.class);
            count = 0;
            for(String s: splitQuery){
                if(count==0) {
                    contentRealmQuery.contains("content", s, Case.INSENSITIVE);
                    count++;
                }
                else{
                    contentRealmQuery.or().contains("content", s, Case.INSENSITIVE);
                }
            }
            // Content matches are also sorted by title, but they are appended after every title
            // match.
            RealmResults<Post> contentResults = contentRealmQuery.findAllSorted("title");

            // Title hits come first, then content hits that contains() does not find already in
            // the list, so a post matching both is added once.
            postsArrayList = new ArrayList<>();
            for(Post p: titleResults){
                postsArrayList.add(p);
            }
            for(Post p: contentResults){
                if(!postsArrayList.contains(p)) {
                    postsArrayList.add(p);
                }
            }

        }
        else{
            // Without a search, the children of parent are listed in menuOrder, and the post with
            // id 16035 is left out.
            RealmResults<Post> postRealmResults = realm.where(Post.class).equalTo("parent",parent).findAllSorted("menuOrder");
            for(Post p: postRealmResults){
                if(p.getPostId()!=16035)
                    postsArrayList.add(p);
            }
        }

        //If it has at least one child, show as browse page
        Post post = realm.where(Post.class).equalTo("parent",parent).findFirst();
        // The adapter and listener are set only when some post has parent as its parent id. The
        // check uses parent even when a search built the list, so with no such post the grid gets
        // no adapter at all.
        if(post!=null){

            GridViewAdapter gridViewPostAdapter = new GridViewAdapter(view.getContext(), postsArrayList);
            gridView.setAdapter(gridViewPostAdapter);

            //Creates on click listener for each gridview post
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes postsArrayList, the same list the adapter shows. isValid is
                    // false for a Realm object that was deleted or whose Realm was closed, and
                    // such a tap does nothing.
                    Post current = postsArrayList.get(position);
                    if(current!=null && current.isValid()){
                        // A post with no children opens the detail view keyed by "id"; any other
                        // post opens a nested grid keyed by "parent", which onViewCreated reads
                        // back.
                        if(current.getNumOfChildren() == 0) {
                            //Starts a new fragment (postDetail)
                            Fragment activityPostDetail = new ActivityPostDetail();
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", current.getPostId());
                            bundle.putString("title",current.getTitle());
                            bundle.putString("type",current.getAdCategory());
                            activityPostDetail.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(
                                    R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            // add rather than replace keeps this grid underneath, and
                            // addToBackStack lets Back pop the new screen and return to it.
                            fragmentTransaction.add(R.id.fragmentView, activityPostDetail).addToBackStack("browseStack").commit();
                        }
                        else{
                            //Starts a new fragment (browse again)
                            Fragment activityBrowse = new ActivityBrowse();
                            Bundle bundle = new Bundle();
                            // The tapped post's id becomes the next grid's parent, so each tap
                            // goes one level down the post tree.
                            bundle.putInt("parent", current.getPostId());
                            bundle.putString("title",current.getTitle());
                            bundle.putString("type",current.getAdCategory());
                            activityBrowse.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(
                                    R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            fragmentTransaction.add(R.id.fragmentView, activityBrowse).addToBackStack("browseStack").commit();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the first item of the host's options menu while this screen shows; getItem(0)
        // requires the menu to already hold at least one item.
        MenuItem item=menu.getItem(0);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this fragment object across configuration changes, and
        // setHasOptionsMenu is what makes onCreateOptionsMenu get called.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setData(int data){
        this.data = data;
    }

    public int getData(){
        return data;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the column table from onViewCreated; gridView is assigned there, so this
        // relies on the view having been created first.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isTablet())
                gridView.setNumColumns(4);
            else
                gridView.setNumColumns(3);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isTablet())
                gridView.setNumColumns(3);
            else
                gridView.setNumColumns(2);
        }
    }

    /**
     * Estimates the physical diagonal from pixels and dpi. For example, 1080x1920 at 480 dpi each
     * way gives 2.25 by 4 inches, about 4.59 inches, so it counts as a phone; 6.5 inches or more
     * counts as a tablet. Needs getActivity() to be non-null.
     */
    private boolean isTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float yInches = dm.heightPixels/dm.ydpi;
        float xInches = dm.widthPixels/dm.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        if (diagonalInches>=6.5){
            // 6.5inch device or bigger
            return true;
        }else{
            // smaller device
            return false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING","DETACHING");
        this.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
