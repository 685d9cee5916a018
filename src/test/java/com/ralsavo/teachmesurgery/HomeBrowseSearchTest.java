/*
 * Robolectric tests of the home grid, the browse hierarchy and the toolbar search, run on stored
 * first-run content. Each test starts from `TestApp.firstRun()`, reads posts from a GridView
 * adapter and opens one through `tap`. The tests then check which screen is current and the id
 * argument it was given. The screen configuration is fixed to 360×640dp at xhdpi.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.realms.Post;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeBrowseSearchTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Every test starts from the main window with the unpacked content stored.
        main = TestApp.firstRun();
    }

    private GridView grid(int id) {
        return TestApp.screen(main).getView().findViewById(id);
    }

    private List<Post> posts(GridView grid) {
        List<Post> posts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adapter items are Post objects, so they can be compared by title and id.
            posts.add((Post) grid.getAdapter().getItem(i));
        }
        return posts;
    }

    /** Taps the cell of the post with this title and returns the screen it opens. */
    private Fragment tap(int gridId, String title) {
        GridView grid = grid(gridId);
        List<Post> posts = posts(grid);
        // Every cell whose title matches is clicked, using a freshly built cell view with position
        // and id both i; if no title matches, nothing is clicked.
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getTitle().equals(title)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        // Returns whatever screen is current after the click, which is the opened one when a match
        // was found.
        return TestApp.screen(main);
    }

    private static List<String> titles(List<Post> posts) {
        List<String> titles = new ArrayList<>();
        for (Post p : posts) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    @Test
    public void homeShowsFourDistinctArticlesAndATapOpensThePost() {
        assertTrue(TestApp.screen(main) instanceof ActivityWelcome);
        List<Post> shown = posts(grid(R.id.gridViewUpdated));
        assertEquals(4, shown.size());
        // A set of the four posts has four members, so no article repeats.
        assertEquals(4, new HashSet<>(shown).size());
        for (Post p : shown) {
            // Each home item has no children, so it is an article rather than a category.
            assertEquals(0, p.getNumOfChildren());
        }

        Fragment post = tap(R.id.gridViewUpdated, shown.get(2).getTitle());
        assertTrue(post instanceof ActivityPostDetail);
        // The opened post gets the tapped post's id as its "id" argument.
        assertEquals(shown.get(2).getPostId(), post.getArguments().getInt("id"));
    }

    @Test
    public void homeWithNoArticlesStoredOpensWithAnEmptyGrid() {
        // With all stored data deleted, a fresh MainActivity must still open, showing an empty
        // grid.
        Realm.getDefaultInstance().deleteAll();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, grid(R.id.gridViewUpdated).getCount());
    }

    @Test
    public void browseWalksRegionTopicArticleAndOpensThePost() {
        MainActivityTest.openFromDrawer(main, R.id.nav_browse);
        assertEquals("Browse by Region", ((TextView) TestApp.screen(main).getView().findViewById(R.id.txtActivityBrowseTitle)).getText().toString());
        // Regions come in a fixed order, and each tap replaces the grid with the children of what
        // was tapped.
        assertEquals(List.of("Upper Limb", "Lower Limb", "Abdomen"), titles(posts(grid(R.id.gridView))));

        tap(R.id.gridView, "Lower Limb");
        assertEquals(List.of("Nerves of the Lower Limb", "Regions of the Lower Limb"), titles(posts(grid(R.id.gridView))));
        tap(R.id.gridView, "Nerves of the Lower Limb");
        assertEquals(List.of("Femoral Nerve", "Sciatic Nerve", "Common Fibular Nerve"), titles(posts(grid(R.id.gridView))));

        Fragment post = tap(R.id.gridView, "Sciatic Nerve");
        assertTrue(post instanceof ActivityPostDetail);
        // The sciatic nerve article is opened with id 212.
        assertEquals(212, post.getArguments().getInt("id"));
    }

    @Test
    public void theSearchBoxListsTitleMatchesBeforeContentMatchesEachOnce() {
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.topTool)).getMenu().findItem(R.id.action_search).getActionView();
        // The query is submitted at once, in mixed case, with two words.
        search.setQuery("FEMORAL artery", true);

        Fragment screen = TestApp.screen(main);
        assertTrue(screen instanceof ActivityBrowse);
        // The title repeats the query exactly as it was typed.
        assertEquals("Search: FEMORAL artery", ((TextView) screen.getView().findViewById(R.id.txtActivityBrowseTitle)).getText().toString());

        List<Post> found = posts(grid(R.id.gridView));
        // title matches by title, then posts that name a word only in their content
        assertEquals(List.of("Brachial Artery", "Femoral Nerve", "Femoral Triangle",
                "Appendix", "Gallbladder", "Lower Limb", "Median Nerve", "Nerves of the Lower Limb",
                "Popliteal Fossa", "Regions of the Lower Limb", "Upper Limb", "Vessels of the Upper Limb"), titles(found));

        Fragment post = tap(R.id.gridView, "Femoral Triangle");
        // The femoral triangle article opens with id 221.
        assertEquals(221, post.getArguments().getInt("id"));
    }
}
