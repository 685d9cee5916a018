/*
 * Exercises the post page that TestApp.openPost opens for a fixture post id. The tests check which
 * tabs appear for a post's content, the fallback ad image, and the rating prompt on the tenth
 * opening. They also check how the post tab's WebView loads decoded content with local images and
 * the chosen font size, and the images tab's pager with tap-to-zoom. Two final tests cover
 * MyPagerAdapter's parsing of an img tag and ActivityImageZoom with a present and a missing file.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.adapters.MyPagerAdapter;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostPageTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = TestApp.firstRun();
    }

    /** Opens a post as the home and browse screens do and returns its page. */
    private View open(int id) {
        return TestApp.openPost(main, id).getView();
    }

    /** The tabs the page offers, by their indicators. */
    private static String tabs(View page) {
        // An absent tab id gives a null view and adds nothing, and trim drops the trailing space;
        // for example, post 112 yields "Post " and then "Post Quiz " trimmed to "Post Quiz".
        String tabs = "";
        for (int id : new int[] {R.id.textTabPost, R.id.txtTabImages, R.id.txtTabQuiz}) {
            TextView tab = page.findViewById(id);
            tabs += tab == null ? "" : tab.getText() + " ";
        }
        return tabs.trim();
    }

    @Test
    public void tabsFollowThePostsImagesAndQuestionsAndTheDefaultAdShowsWhenTheAdFails() {
        // Post 111 is expected to have images and questions, 112 only questions, and 113 neither,
        // so only the post tab remains.
        assertEquals("Post Images Quiz", tabs(open(111)));
        assertEquals("Post Quiz", tabs(open(112)));
        View page = open(113);
        assertEquals("Post", tabs(page));

        // With the publisher ad view gone, the default_ad placeholder image takes its place and is
        // visible.
        ImageView ad = page.findViewById(R.id.adHolderQuiz);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(R.drawable.default_ad, shadowOf(ad.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, page.findViewById(R.id.publisherAdView).getVisibility());
    }

    @Test
    public void everyTenthOpeningAsksForARating() {
        // Nine openings on a first run bring no dialog at all, so the prompt shown at the tenth is
        // tied to that count.
        for (int i = 0; i < 9; i++) {
            open(113);
        }
        assertNull(ShadowDialog.getLatestDialog());
        open(113);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(((TextView) rate.findViewById(android.R.id.message)).getText().toString().contains("rate"));
    }

    @Test
    public void thePostTabShowsTheDecodedContentAtTheChosenFontSizeWithLocalImagesAndLogsItself() {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) open(111).findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // Each event pairs a name with its parameter Bundle in second; the last one was logged
        // when post 111 was opened.
        Bundle logged = main.mFirebaseAnalytics.events.get(main.mFirebaseAnalytics.events.size() - 1).second;
        assertEquals("POSTID:111", logged.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("SCREEN~POSTWEBVIEW:Median Nerve", logged.getString(FirebaseAnalytics.Param.CONTENT_TYPE));
        // The base URL points into the app's files directory, so a relative src such as
        // median_nerve.png in the content resolves to a local file.
        assertEquals("file://" + main.getFilesDir() + "/teachmeanatomy/wp-content/uploads/", load.baseUrl);
        assertTrue(load.data.startsWith("<p>The median nerve arises from the lateral and medial cords"));
        assertTrue(load.data.contains("<img src=\"median_nerve.png\" alt=\"Course of the median nerve in the arm\">"));
        // Each opening builds a new WebView, so this one keeps the standard size for the
        // comparison below.
        WebView standard = open(111).findViewById(R.id.webView);

        new GlobalFunctions().setFontSize(main, "large");
        WebView large = open(111).findViewById(R.id.webView);
        new GlobalFunctions().setFontSize(main, "larger");
        WebView larger = open(111).findViewById(R.id.webView);
        // Only the order is asserted, standard below large below larger, not the exact point
        // sizes.
        assertTrue(standard.getSettings().getDefaultFontSize() < large.getSettings().getDefaultFontSize());
        assertTrue(large.getSettings().getDefaultFontSize() < larger.getSettings().getDefaultFontSize());
    }

    @Test
    public void theImagesTabPagesThroughEachImageAndATapZoomsIt() {
        View page = open(211);
        ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ViewPager pager = TestApp.screen(main).getView().findViewById(R.id.viewpager);
        PagerAdapter images = pager.getAdapter();
        assertEquals(2, images.getCount());
        String[][] expected = {{"femoral_nerve.png", "The femoral nerve below the inguinal ligament"},
                {"quadriceps.png", "Quadriceps femoris, supplied by the femoral nerve"}};
        for (int i = 0; i < 2; i++) {
            // instantiateItem is called directly, so every image page is built, not only those the
            // pager has laid out.
            View image = (View) images.instantiateItem(pager, i);
            assertEquals(expected[i][1], ((TextView) image.findViewById(R.id.txtPostImageTitle)).getText().toString());
            image.findViewById(R.id.imageViewPost).performClick();
            // A tap starts ActivityImageZoom with the image's file name in the imageSrc extra.
            Intent zoom = shadowOf(main).getNextStartedActivity();
            assertEquals(ActivityImageZoom.class.getName(), zoom.getComponent().getClassName());
            assertEquals(expected[i][0], zoom.getStringExtra("imageSrc"));
        }
    }

    @Test
    public void anImageWithSingleQuotedAttributesZoomsItsFileUnderItsAltText() {
        ViewPager pager = new ViewPager(main);
        // Single-quoted attributes must parse like double-quoted ones: alt becomes the title and
        // src becomes the zoomed file.
        View image = (View) new MyPagerAdapter(main, new ArrayList<>(List.of("<img src='femoral_nerve.png' alt='The femoral nerve'>")))
                .instantiateItem(pager, 0);
        assertEquals("The femoral nerve", ((TextView) image.findViewById(R.id.txtPostImageTitle)).getText().toString());
        image.findViewById(R.id.imageViewPost).performClick();
        assertEquals("femoral_nerve.png", shadowOf(main).getNextStartedActivity().getStringExtra("imageSrc"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theZoomShowsAReadableImageAndClosesOnAMissingOne() {
        Intent intent = new Intent(main, ActivityImageZoom.class).putExtra("imageSrc", "median_nerve.png");
        ActivityImageZoom zoom = Robolectric.buildActivity(ActivityImageZoom.class, intent).setup().get();
        assertFalse(zoom.isFinishing());
        assertNotNull(((ImageView) zoom.findViewById(R.id.imageViewZoom)).getDrawable());

        intent.putExtra("imageSrc", "missing.png");
        // With a file that does not exist, the zoom activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(ActivityImageZoom.class, intent).setup().get().isFinishing());
    }
}
