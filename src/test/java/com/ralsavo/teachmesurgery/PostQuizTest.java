/*
 * Runs a post's quiz tab through TestApp helpers: step returns the current question or score view,
 * and answer chooses an option and returns the dialog it shows. The tests cover the right-answer
 * and wrong-answer dialogs and moving on through Continue, Try again and Skip. They also check
 * that a free user's quiz ends after three questions and that Again restarts the quiz from
 * question 1.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostQuizTest {

    private MainActivity main;
    /**
     * Set by openQuiz; step and answer both need it, so each test calls openQuiz first.
     */
    private ActivityPostDetail post;

    @Before
    public void setUp() {
        main = TestApp.firstRun();
    }

    /** Opens the quiz tab of post 111 (5 questions; the first three are right with options 1, 2, 3). */
    private void openQuiz() {
        post = TestApp.openQuiz(main, 111);
    }

    private View step() {
        return TestApp.quizStep(main, post);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Dialog answer(int position) {
        return TestApp.answer(main, post, position);
    }

    @Test
    public void rightAndWrongAnswersShowTheirDialogsSkipMovesOnAndAFreeUserGetsThreeQuestions() {
        openQuiz();
        assertEquals("1", text(step(), R.id.txtQUestionNumber));
        assertEquals("Which cords of the brachial plexus form the median nerve?", text(step(), R.id.txtQuestionTitle));

        // Position 0 is option 1, which is right for question 1; for question 2 the right option
        // is the second, so the same position is wrong.
        Dialog right = answer(0);
        assertTrue(right.isShowing());
        assertEquals("It takes a root from each of the lateral and medial cords.", text(right.getWindow().getDecorView(), R.id.txtDialogExplanation));
        right.findViewById(R.id.btnContinue).performClick();
        assertEquals("2", text(step(), R.id.txtQUestionNumber));

        Dialog wrong = answer(0);
        assertTrue(wrong.isShowing());
        assertTrue(text(wrong.getWindow().getDecorView(), R.id.txtDialogExplanation).startsWith("The correct answer was: "));
        // Try again still moves on, to question 3.
        wrong.findViewById(R.id.btnTryAgain).performClick();
        assertEquals("3", text(step(), R.id.txtQUestionNumber));

        step().findViewById(R.id.skipButton).performClick();
        // Skipping the third question ends a free user's quiz; one right answer out of three shows
        // as 33%.
        assertEquals("33%", text(step(), R.id.txtScore));
    }

    @Test
    public void againStartsThePostsQuizAnew() {
        openQuiz();
        // Three skips reach the score screen, where the Again button is.
        for (int i = 0; i < 3; i++) {
            step().findViewById(R.id.skipButton).performClick();
        }
        step().findViewById(R.id.btnAgain).performClick();
        assertEquals("1", text(step(), R.id.txtQUestionNumber));
        for (int i = 0; i < 3; i++) {
            step().findViewById(R.id.skipButton).performClick();
        }
        // Three more skips reach the score again, showing that the quiz restarted at question 1
        // with three questions to go.
        assertEquals("0%", text(step(), R.id.txtScore));
    }
}
