/*
 * Robolectric tests of the ad rule and the article and quiz tracking kept in preferences.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalFunctionsTest {

    private final Context context = TestApp.app();
    private final GlobalFunctions globalFunctions = new GlobalFunctions();

    @Test
    public void onlyALoggedInUserOutsideTheFreeGroupHasNoAds() {
        // With no user stored, ads show; a free login still shows them; only a login outside the
        // free group such as gold hides them.
        assertFalse(MainActivity.hasNoAds(context));
        globalFunctions.logUserIn(context, "7", "free");
        assertFalse(MainActivity.hasNoAds(context));
        globalFunctions.logUserIn(context, "7", "gold");
        assertTrue(MainActivity.hasNoAds(context));
    }

    @Test
    public void trackingKeepsTheNewestFirstAndEachItemOnce() {
        globalFunctions.trackArticleView(context, "111");
        globalFunctions.trackArticleView(context, "112");
        globalFunctions.trackArticleView(context, "111");
        // Views 111, 112, 111 give ["111","112"], because viewing 111 again moves it to the front.
        assertEquals("[\"111\",\"112\"]", globalFunctions.getTracked(context, "viewedArticles").toString());

        globalFunctions.trackQuizAnswer(context, "5", "0");
        globalFunctions.trackQuizAnswer(context, "6", "1");
        globalFunctions.trackQuizAnswer(context, "5", "3");
        // Answers 5:0, 6:1, 5:3 give ["5:3","6:1"], because the later answer to question 5
        // replaces the earlier one.
        assertEquals("[\"5:3\",\"6:1\"]", globalFunctions.getTracked(context, "quizAnswers").toString());
    }
}
