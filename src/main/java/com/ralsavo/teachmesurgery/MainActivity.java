/*
 * Hosts every screen in one container. Drawer items and the search box create fragments and put
 * them in R.id.fragmentView. A drawer choice goes through showScreen, which clears the back stack
 * and replaces the current screen, while a submitted search adds a browse screen on top that Back
 * removes. The drawer's login, register and account items follow the login state, which is re-read
 * in onCreate and whenever an "updateDrawer" local broadcast arrives.
 */
package com.ralsavo.teachmesurgery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

/**
 * The main window: toolbar with the search box, navigation drawer, and every screen as a fragment
 * in R.id.fragmentView.
 */
public class MainActivity extends AppCompatActivity {

    public FirebaseAnalytics mFirebaseAnalytics;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    /**
     * Lets code elsewhere change the login state and then send the "updateDrawer" action to
     * refresh the drawer menu.
     */
    private BroadcastReceiver drawerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDrawer();
        }
    };

    /**
     * Only a logged-in user whose group is not "free" sees no ads.
     */
    public static boolean hasNoAds(Context context) {
        GlobalFunctions globalFunctions = new GlobalFunctions();
        return globalFunctions.isLoggedIn(context) && !globalFunctions.getUserGroup(context).equals("free");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        this.setTitle("");
        Toolbar toolbar = findViewById(R.id.topTool);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every item. showScreen returns false for ids it does not
                // handle, so such an item is not shown as selected.
                drawerLayout.closeDrawer(GravityCompat.START);
                return showScreen(item.getItemId());
            }
        });
        // Called once directly so the menu is right before any broadcast arrives.
        updateDrawer();
        LocalBroadcastManager.getInstance(this).registerReceiver(drawerReceiver, new IntentFilter("updateDrawer"));

        // After recreation the fragment manager restores the previous screen itself, so home is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showScreen(R.id.nav_home);
        }
    }

    /**
     * Maps a drawer item id to a new fragment instance and shows it; an unknown id returns false
     * and changes nothing.
     */
    private boolean showScreen(int itemId) {
        Fragment fragment;
        switch (itemId) {
            case R.id.nav_home:
                fragment = new ActivityWelcome();
                break;
            case R.id.nav_browse:
                fragment = new ActivityBrowse();
                break;
            case R.id.nav_quick_quiz:
                fragment = new ActivityQuickQuiz();
                break;
            case R.id.nav_settings:
                fragment = new ActivitySettings();
                break;
            case R.id.nav_contact:
                fragment = new ActivityContact();
                break;
            case R.id.nav_login:
                fragment = new ActivityLogin();
                break;
            case R.id.nav_register:
                fragment = new ActivityRegister();
                break;
            case R.id.nav_account:
                fragment = new ActivityMyAccount();
                break;
            default:
                return false;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping everything, including the oldest entry, removes any stacked search screens, so
        // Back from a drawer screen leaves the activity instead of returning to old results.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.fragmentView, fragment).commit();
        return true;
    }

    private void updateDrawer() {
        boolean loggedIn = new GlobalFunctions().isLoggedIn(this);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_login).setVisible(!loggedIn);
        menu.findItem(R.id.nav_register).setVisible(!loggedIn);
        menu.findItem(R.id.nav_account).setVisible(loggedIn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                Bundle bundle = new Bundle();
                bundle.putString("search", query);
                bundle.putString("title", "Search: " + query);
                // The query goes in "search" and a heading in "title", e.g. "Search: knee" for the
                // query knee.
                Fragment activityBrowse = new ActivityBrowse();
                activityBrowse.setArguments(bundle);
                // add, not replace, keeps the current screen underneath. addToBackStack lets Back
                // remove just this search screen, and each submit stacks another one.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .add(R.id.fragmentView, activityBrowse).addToBackStack("browseStack").commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit does anything here.
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(drawerReceiver);
        super.onDestroy();
    }
}
