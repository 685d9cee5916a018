package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.classes.QuestionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PostQuizTest {

    private MainActivity main;
    private ActivityPostDetail post;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        main = TestApp.firstRun();
    }

    /** Opens the quiz tab of post 111 (5 questions; the first three are right with options 1, 2, 3). */
    private void openQuiz() {
        post = TestApp.openPost(main, 111);
        ((FragmentTabHost) post.getView().findViewById(android.R.id.tabhost)).setCurrentTab(2);
    }

    /** The view of the quiz step on top: later steps and the score replace the first in the tab's content. */
    private View step() {
        TestApp.screen(main);
        Fragment top = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        return (top != null ? top : post.getChildFragmentManager().findFragmentByTag("tab_id3")).getView();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Dialog answer(int position) {
        ListView options = step().findViewById(R.id.optionsListView);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rightAndWrongAnswersShowTheirDialogsSkipMovesOnAndAFreeUserGetsThreeQuestions() {
        openQuiz();
        assertEquals("1", text(step(), R.id.txtQUestionNumber));
        assertEquals("Which cords of the brachial plexus form the median nerve?", text(step(), R.id.txtQuestionTitle));

        Dialog right = answer(0);
        assertTrue(right.isShowing());
        assertEquals("It takes a root from each of the lateral and medial cords.", text(right.getWindow().getDecorView(), R.id.txtDialogExplanation));
        right.findViewById(R.id.btnContinue).performClick();
        assertEquals("2", text(step(), R.id.txtQUestionNumber));

        Dialog wrong = answer(0);
        assertTrue(wrong.isShowing());
        assertTrue(text(wrong.getWindow().getDecorView(), R.id.txtDialogExplanation).startsWith("The correct answer was: "));
        wrong.findViewById(R.id.btnTryAgain).performClick();
        assertEquals("3", text(step(), R.id.txtQUestionNumber));

        step().findViewById(R.id.skipButton).performClick();
        assertEquals("33%", text(step(), R.id.txtScore));
    }

    @Test
    public void theScoreIsThePercentageAndAgainStartsTheQuizAnew() {
        openQuiz();
        answer(0).findViewById(R.id.btnContinue).performClick();
        answer(1).findViewById(R.id.btnContinue).performClick();
        step().findViewById(R.id.skipButton).performClick();
        assertEquals("66%", text(step(), R.id.txtScore));

        step().findViewById(R.id.btnAgain).performClick();
        assertEquals("1", text(step(), R.id.txtQUestionNumber));
        for (int i = 0; i < 3; i++) {
            step().findViewById(R.id.skipButton).performClick();
        }
        assertEquals("0%", text(step(), R.id.txtScore));
    }

    @Test
    public void againAfterARandomQuizAsksTheSameQuestions() {
        ArrayList<QuestionItem> questions = new ArrayList<>();
        for (String q : new String[] {"First?", "Second?"}) {
            QuestionItem item = new QuestionItem();
            item.setQuestion(q);
            item.setCorrectAnswer("Option 1");
            questions.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("score", 50);
        bundle.putBoolean("randomQuiz", true);
        bundle.putParcelableArrayList("questions", questions);
        ActivityPostQuizScore score = new ActivityPostQuizScore();
        score.setArguments(bundle);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentView, score).commit();
        assertEquals("50%", text(TestApp.screen(main).getView(), R.id.txtScore));

        TestApp.screen(main).getView().findViewById(R.id.btnAgain).performClick();
        Fragment quiz = TestApp.screen(main);
        assertTrue(quiz instanceof ActivityPostQuiz);
        assertEquals("First?", text(quiz.getView(), R.id.txtQuestionTitle));
        quiz.getView().findViewById(R.id.skipButton).performClick();
        assertEquals("Second?", text(TestApp.screen(main).getView(), R.id.txtQuestionTitle));
    }
}
