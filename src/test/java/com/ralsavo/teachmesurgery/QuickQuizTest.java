/*
 * Covers the quick-quiz screen, where topics are picked from a regions carousel and a grid, and a
 * start dialog sets how many questions to draw from their articles. Every media source is set to
 * report a duration of 100 and no preparation delay. The ActivityController is kept so a test can
 * recreate the window, and a fragment lifecycle callback counts each ActivityPostQuiz created,
 * telling a test whether and how often a quiz started. Helpers tap topics, start with a count,
 * skip through a quiz while collecting its questions, and map questions back to their posts
 * through Realm.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.adapters.RecyclerViewAdapter;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.realms.Question;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickQuizTest {

    /**
     * Kept so aRandomQuizKeepsItsQuestionWhenTheWindowIsRecreated can recreate the activity.
     */
    private ActivityController<MainActivity> window;
    private MainActivity main;
    /**
     * Incremented by the callback below; false registers it for main's fragment manager only, not
     * for nested managers.
     */
    private int quizzesStarted;

    @Before
    public void openQuickQuiz() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        window = TestApp.firstRunWindow();
        main = window.get();
        MainActivityTest.openFromDrawer(main, R.id.nav_quick_quiz);
        TestApp.screen(main);
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, android.os.Bundle savedInstanceState) {
                if (f instanceof ActivityPostQuiz) {
                    quizzesStarted++;
                }
            }
        }, false);
    }

    /** Scrolls the carousel of regions by cells, as a fling would. */
    private void scrollRegions(int cells) {
        RecyclerView regions = TestApp.screen(main).getView().findViewById(R.id.recycleView);
        // One cell is taken as a third of the carousel's width, so on a 300-pixel view two cells
        // scroll 200 pixels; idling the main looper for a second lets the smooth scroll finish.
        regions.smoothScrollBy(cells * regions.getWidth() / 3, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapTopic(int postId) {
        GridView topics = TestApp.screen(main).getView().findViewById(R.id.gridViewChild);
        // Finds the grid row whose post has this id and clicks it with a real row view; a topic
        // not in the grid fails the test instead of being silently skipped.
        for (int i = 0; i < topics.getCount(); i++) {
            if (((Post) topics.getItemAtPosition(i)).getPostId() == postId) {
                topics.performItemClick(topics.getAdapter().getView(i, null, topics), i, postId);
                return;
            }
        }
        throw new AssertionError("topic " + postId + " not shown");
    }

    private Dialog start() {
        shadowOf(main).clickMenuItem(R.id.action_start);
        return ShadowDialog.getLatestDialog();
    }

    private void startWith(int countButton) {
        start().findViewById(countButton).performClick();
        TestApp.screen(main);
    }

    private String question() {
        return ((TextView) TestApp.screen(main).getView().findViewById(R.id.txtQuestionTitle)).getText().toString();
    }

    /** Skips through the quiz on screen to its score, returning each question asked. */
    private List<String> takeQuiz() {
        List<String> questions = new ArrayList<>();
        // Skips until the quiz is no longer on screen, and the screen that replaces it must be the
        // score.
        while (TestApp.screen(main) instanceof ActivityPostQuiz) {
            questions.add(question());
            TestApp.screen(main).getView().findViewById(R.id.skipButton).performClick();
        }
        assertTrue(TestApp.screen(main) instanceof ActivityPostQuizScore);
        return questions;
    }

    private static List<Integer> posts(List<String> questions) {
        List<Integer> posts = new ArrayList<>();
        for (String text : questions) {
            // Uses the first question with this exact text, so question texts are expected to be
            // unique.
            posts.add(Realm.getDefaultInstance().where(Question.class).equalTo("question", text).findFirst().getPostId());
        }
        return posts;
    }

    private boolean startShown() {
        TestApp.screen(main);
        return ((Toolbar) main.findViewById(R.id.topTool)).getMenu().findItem(R.id.action_start).isVisible();
    }

    @Test
    public void startIsOfferedOnlyWhileTheQuickQuizIsOnScreen() {
        assertTrue(startShown());
        MainActivityTest.openFromDrawer(main, R.id.nav_home);
        assertFalse(startShown());
    }

    @Test
    public void twoTopicsAndStartWithFiveGiveOneRandomQuizFromTheirArticlesAndAgainAsksTheSame() {
        tapTopic(110);
        tapTopic(120);
        startWith(R.id.btn5);

        // Starting created exactly one quiz fragment.
        assertEquals(1, quizzesStarted);
        List<String> asked = takeQuiz();
        assertEquals(5, asked.size());
        assertTrue(Arrays.asList(111, 112, 113, 121, 122).containsAll(posts(asked)));

        TestApp.screen(main).getView().findViewById(R.id.btnAgain).performClick();
        assertEquals(asked, takeQuiz());
    }

    @Test
    public void anEmptyCountStartsNothingAndACountLargerThanThePoolGivesTheWholePoolAndATopicTappedTwiceIsLeftOut() {
        tapTopic(120);
        tapTopic(120);
        tapTopic(110);
        EditText custom = start().findViewById(R.id.editTxtCustomQuiz);
        // IME_ACTION_DONE stands for the keyboard's done key, which submits the typed count.
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter a number of questions.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, quizzesStarted);

        custom = start().findViewById(R.id.editTxtCustomQuiz);
        custom.setText("30");
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.screen(main);

        List<Integer> posts = posts(takeQuiz());
        assertEquals(9, posts.size());
        assertTrue(Arrays.asList(111, 112, 113).containsAll(posts));
    }

    @Test
    public void aRandomQuizKeepsItsQuestionWhenTheWindowIsRecreated() {
        tapTopic(110);
        startWith(R.id.btn5);
        String asked = question();
        // recreate destroys and rebuilds the activity, so main is replaced and the same question
        // must reappear instead of a new draw.
        main = window.recreate().get();
        assertEquals(asked, question());
    }

    private static ImageView image(RecyclerView.ViewHolder card) {
        return card.itemView.findViewById(R.id.imageViewPost);
    }

    @Test
    public void aRegionCardReboundToAPostWithoutAnImageShowsNoneOfTheEarlierPosts() throws Exception {
        // Adds post 400 with only a title, giving a post without an image.
        Realm.getDefaultInstance().createAllFromJson(Post.class, new ByteArrayInputStream("[{\"postId\": 400, \"title\": \"Thorax\"}]".getBytes()));
        List<Post> posts = Arrays.asList(Realm.getDefaultInstance().where(Post.class).equalTo("postId", 100).findFirst(),
                Realm.getDefaultInstance().where(Post.class).equalTo("postId", 400).findFirst());
        RecyclerView carousel = new RecyclerView(main);
        carousel.setLayoutManager(new LinearLayoutManager(main));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(posts, main);
        RecyclerViewAdapter.PostViewHolder card = adapter.createViewHolder(carousel, 0);
        RecyclerViewAdapter.PostViewHolder later = adapter.createViewHolder(carousel, 0);

        // The thumbnail for post 100 loads asynchronously; rebinding the card to post 400 must
        // clear it at once.
        adapter.bindViewHolder(card, 0);
        TestApp.waitFor(() -> image(card).getDrawable() != null);
        adapter.bindViewHolder(card, 1);
        assertNull(image(card).getDrawable());

        // This starts a load for post 100 and then rebinds the card to post 400 before it
        // finishes, so the late thumbnail must not land on the card.
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        adapter.bindViewHolder(later, 0);
        // thumbnails are made one after another, so the card's is done once the later card has its
        TestApp.waitFor(() -> image(later).getDrawable() != null);
        assertNull(image(card).getDrawable());
    }

    @Test
    public void noQuestionsUnderTheChosenTopicsShowsTheDialogAndNoQuiz() {
        // Scrolls two cells to bring the region holding topic 310 into the grid, since tapTopic
        // fails on a topic that is not shown.
        scrollRegions(2);
        tapTopic(310);
        startWith(R.id.btn5);
        // Topic 310 alone has no questions, so an alert shows and no quiz opens.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(TestApp.screen(main) instanceof ActivityPostQuiz);

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tapTopic(320);
        startWith(R.id.btn5);
        // A count of 1 after adding topic 320 shows that the first attempt created no quiz
        // fragment.
        assertEquals(1, quizzesStarted);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
