/*
 * Fragment that shows a welcome header and a grid of randomly picked posts that have no children,
 * sized to fill the screen. onViewCreated loads every Post from Realm. When the host is
 * MainActivity it logs a screen analytics event. It then measures the screen through getMetrics
 * and chooses 4 or 9 posts. The grid itself is laid out in setupView, which waits for the first
 * global layout pass so the action bar has a real height, and runs again from
 * onConfigurationChanged. getMetrics fills the shared height and diagonal fields that both the
 * post limit and setupView read. Tapping a cell adds a post detail fragment on top, with a back
 * stack entry.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.adapters.GridViewLittleAdapter;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityWelcome extends Fragment {

    private LinearLayout topSection;
    private GridView gridViewUpdated;
    private ArrayList<Post> arrayListPostUpdated;
    private TextView txtWelcome;
    /**
     * Screen height in pixels, written by getMetrics and split by setupView into the top section
     * and the grid area.
     */
    private int height;
    /**
     * Screen diagonal in inches from getMetrics, compared with tabSize to pick the phone or tablet
     * post count, rows and columns.
     */
    private double diagonal;
    private GlobalFunctions globalFunctions;
    private double tabSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called, and the first menu item would stay
        // visible on this screen.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_welcome, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        globalFunctions = new GlobalFunctions();
        // Stores "other" as the current screen, and the item click handler switches it to
        // "welcome" just before a post opens.
        globalFunctions.setCurrent("other", getContext());

        // Diagonal in inches above which the device is treated as a tablet. getMetrics stores the
        // screen's diagonal, which is compared against this value.
        tabSize = 7;


        txtWelcome = view.findViewById(R.id.textViewWelcome);
        ImageView linearLogo = view.findViewById(R.id.linearLogo);
        topSection = view.findViewById(R.id.topSection);

        //DYNAMIC GRID VIEW
        gridViewUpdated = view.findViewById(R.id.gridViewUpdated);
        // Only move events are consumed, so the grid cannot scroll. Down and up events return
        // false and still reach the grid, so taps keep firing the item click listener.
        gridViewUpdated.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        arrayListPostUpdated = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        realm.setAutoRefresh(true);

        //GET ANIMATIONS
        Animation animRight = inFromRightAnimation();
        txtWelcome.startAnimation(animRight);

        Animation animLeft = inFromLeftAnimation();
        linearLogo.startAnimation(animLeft);

        //ARRAY
        RealmResults<Post> postRealmResults = realm.where(Post.class).findAll();

        final Activity activity = getActivity();
        // The analytics object is a field of MainActivity, so the event is logged only under that
        // host; instanceof is also false for null.
        if (activity != null && activity instanceof MainActivity) {
            //GET ANALYTICS
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "WELCOME");
            bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~WELCOME");

            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
        }


        // Must run before the limit is chosen, because diagonal is 0 until getMetrics sets it. If
        // the fragment is not added yet, diagonal stays 0 and the phone limit of 4 applies.
        getMetrics();

        // The loop below picks limit posts, so a phone shows 4 posts and a tablet shows 9.
        int limit = 4;

        if (diagonal > tabSize) {
            limit = 9;
        }

        //CHECK IF CHILDREN OR NOT
        final Random random = new Random();

        List<Integer> postIds = new ArrayList<>();

        // Picks random indexes, skipping repeats and posts with children, until the list holds
        // limit distinct posts or every post has been tried.
        while (arrayListPostUpdated.size() < limit && postIds.size() < postRealmResults.size()) {

            // With no posts the loop never runs, so nextInt is never called with 0. Every new
            // index counts toward the stop condition even when its post has children. For example,
            // 10 posts that all have children end the loop after all 10 indexes are drawn, leaving
            // the list empty.
            int randomNumber = random.nextInt(postRealmResults.size());
            if (!postIds.contains(randomNumber)) {
                postIds.add(randomNumber);
                if (postRealmResults.get(randomNumber).getNumOfChildren() == 0) {
                    arrayListPostUpdated.add(postRealmResults.get(randomNumber));
                }
            }


        }

        // The action bar height is only known after layout, so sizing waits for the first layout
        // pass. The listener removes itself so that later layouts do not rebuild the adapter
        // again.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getMetrics();
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setupView();
            }
        });

        gridViewUpdated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is checked against the list size, and isValid skips a post whose
                // Realm object was deleted or whose Realm was closed.
                Post current = null;
                if (position < arrayListPostUpdated.size())
                    current = arrayListPostUpdated.get(position);

                if (current != null && current.isValid()) {

                    Bundle bundle = new Bundle();
                    globalFunctions.setCurrent("welcome", getContext());

                    Fragment activityPostDetail = new ActivityPostDetail();
                    // The detail fragment receives the post id and title as its arguments.
                    bundle.putInt("id", current.getPostId());
                    bundle.putString("title", current.getTitle());

                    activityPostDetail.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    // add, rather than replace, keeps this fragment underneath the detail, and the
                    // "browseStack" entry lets Back pop the detail and return here.
                    fragmentTransaction.add(R.id.fragmentView, activityPostDetail).addToBackStack("browseStack").commit();


                }

            }
        });
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline; for example, 95 dp at 480 dpi gives 95 ×
     * 3 = 285 px.
     */
    public static float dp2px(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the host menu to hold at least one item, because getItem(0) throws on an empty
        // menu.
        MenuItem item = menu.getItem(0);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds a new adapter on each call and sizes the top section and grid rows from height,
     * diagonal and the action bar height. Nothing is sized when the fragment has no activity or
     * the action bar is null.
     */
    public void setupView() {

        if (getActivity() != null) {
            //ACTION BAR
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            GridViewLittleAdapter gridViewPostAdapter = new GridViewLittleAdapter(getActivity(), arrayListPostUpdated);
            int spacing = 5;

            int phoneRows = 2;
            int tabletRows = 3;

            int heightParts = 3;

            //GET DEVICE ORIENTATION
            final int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                getMetrics();


                if (actionBar != null) {
                    int abHeight = actionBar.getHeight();

                    //FOR TOP SECTION
                    int part1 = (height - abHeight) / heightParts;
                    topSection.getLayoutParams().height = part1;

                    //FOR BOTTOM SECTION
                    int part2 = (height - part1) - abHeight;
                    int toMinus = (int) dp2px(95, getContext());
                    // 95 dp is reserved before the height is split into rows. For example, a phone
                    // gets (1168 - 285) / 2 = 441 per row, while a tablet also loses 4 gaps of 5
                    // and splits into 3 rows.
                    if (diagonal > tabSize)
                        gridViewPostAdapter.setRowHeight((part2 - toMinus - (spacing * 4)) / tabletRows);
                    else
                        gridViewPostAdapter.setRowHeight((part2 - toMinus) / phoneRows);

                    gridViewUpdated.setAdapter(gridViewPostAdapter);
                    if (diagonal > tabSize) {
                        // The column counts match the row counts, so 3 × 3 gives 9 tablet cells
                        // and 2 × 2 gives 4 phone cells, the same as the post limit.
                        gridViewUpdated.setNumColumns(3);
                    } else {
                        gridViewUpdated.setNumColumns(2);
                    }

                }


            } else {
                getMetrics();

                // Landscape shows a single row of 4 columns. This cast assumes the text view's
                // parent gives it margin-capable layout params.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) txtWelcome.getLayoutParams();

                if (actionBar != null) {
                    int abHeight = actionBar.getHeight();

                    int part1 = (height - abHeight) / heightParts;
                    int minus = 30;

                    // The top margin is part1 minus twice the action bar height, plus 30, and the
                    // bottom margin is -30; for example, part1 300 and a 112 bar give 300 - 224 +
                    // 30 = 106.
                    marginLayoutParams.setMargins(0, part1 - abHeight - abHeight + minus, 0, -1 * minus);

                    topSection.getLayoutParams().height = part1;

                    //FOR BOTTOM SECTION
                    int part2 = (height - part1) - abHeight;
                    int toMinus = (int) dp2px(95, getContext());
                    // The whole bottom height minus 95 dp becomes the height of the single
                    // landscape row.
                    gridViewPostAdapter.setRowHeight((part2 - toMinus));
                    gridViewUpdated.setAdapter(gridViewPostAdapter);
                    gridViewUpdated.setNumColumns(4);
                }

            }
            gridViewPostAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Slides a view in from one parent width to the right over 600 ms, speeding up as it moves;
     * inFromLeftAnimation mirrors it from the left.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(600);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    private Animation inFromLeftAnimation() {

        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(600);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    //FOR FINDING DEVICE METRICS
    private void getMetrics() {

        try {

            if (isAdded() && getActivity() != null) {
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                height = displayMetrics.heightPixels;

                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                diagonal = Math.pow((displayMetrics.widthPixels / displayMetrics.xdpi), 2.0);
                double y = Math.pow((height / displayMetrics.ydpi), 2.0);
                diagonal = Math.sqrt(diagonal + y);
                Log.v("CURRENT WIDTH IS", diagonal + "in");


            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setupView refreshes the metrics itself, so the grid is resized for the new orientation.
        setupView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        System.gc();
    }
}
