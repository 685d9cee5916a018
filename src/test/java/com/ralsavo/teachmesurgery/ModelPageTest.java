/*
 * Covers the page for a post with an embedded model, shown inside the post page's tab host. Tests
 * check the URL its WebView loads and that the page's signup link is handled by switching to the
 * register screen. They also check that the toolbar favourite toggle flips its icon and survives a
 * rebuilt MainActivity, and that an alert dialog appears when there is no network. After each
 * test, the current screen is removed with commitNow so the removal is finished before the next
 * test starts.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModelPageTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = TestApp.firstRun();
    }

    @After
    public void leave() {
        // the screen leaves, so the register screen's broadcast receivers do not reach the next test
        main.getSupportFragmentManager().beginTransaction().remove(TestApp.screen(main)).commitNow();
    }

    /** Opens the post page of the liver model (post 323) and returns the page in its tab. */
    private Fragment openModelPost() {
        // tabcontent is the tab host's content frame, so the fragment found there is the page of
        // the current tab.
        return TestApp.openPost(main, 323).getChildFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    private int favouriteIcon() {
        TestApp.screen(main);
        MenuItem favourite = ((Toolbar) main.findViewById(R.id.topTool)).getMenu().findItem(R.id.action_fav);
        // getCreatedFromResId yields the drawable resource the icon was loaded from, so icons are
        // compared by resource id rather than by pixels.
        return shadowOf(favourite.getIcon()).getCreatedFromResId();
    }

    @Test
    public void aPostWithAnEmbeddedModelShowsTheModelPageWhoseSignupLinkOpensRegister() {
        Fragment model = openModelPost();
        assertTrue(model instanceof ActivityPostModel);
        WebView webView = model.getView().findViewById(R.id.webView);
        // The userID parameter is empty because no one has logged in on this first run, and postID
        // carries the opened post.
        assertEquals("https://surgeryapp.example/3dmodel.php?userID=&postID=323", shadowOf(webView).getLastLoadedUrl());

        // Calls the WebView client directly with the custom gotopage:signup link; true means the
        // app handled the link itself instead of loading it, and the screen has become register.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gotopage:signup"));
        assertTrue(TestApp.screen(main) instanceof ActivityRegister);
    }

    @Test
    public void theFavouriteToggleFlipsTheIconAndIsKept() {
        openModelPost();
        assertEquals(R.drawable.favourite, favouriteIcon());
        shadowOf(main).clickMenuItem(R.id.action_fav);
        assertEquals(R.drawable.favourite_on, favouriteIcon());

        // A fresh activity still shows the filled icon, so the favourite is stored outside the
        // activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openModelPost();
        assertEquals(R.drawable.favourite_on, favouriteIcon());
    }

    @Test
    public void offlineTheModelPageSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline before the page loads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openModelPost();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
