/*
 * Lists each answered quiz question prefixed "Right: " or "Wrong: ", reusing the list fragment of
 * ActivityAccountArticles and replacing only lines().
 */
package com.ralsavo.teachmesurgery;

import com.ralsavo.teachmesurgery.realms.Question;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import org.json.JSONArray;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * My account tab: the answered quiz questions, newest first, each marked right or wrong.
 */
public class ActivityAccountQuiz extends ActivityAccountArticles {

    @Override
    ArrayList<String> lines() {
        JSONArray answers = new GlobalFunctions().getTracked(getContext(), "quizAnswers");
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < answers.length(); i++) {
            // Each tracked entry is "questionId:chosenIndex". For "12:2" the question with id 12
            // is loaded and its correctAnswer is compared with "Option 3", because the stored
            // index counts from 0 and the option names count from 1.
            String[] answer = answers.optString(i).split(":");
            Question question = Realm.getDefaultInstance().where(Question.class).equalTo("id", Integer.valueOf(answer[0])).findFirst();
            boolean right = question.getCorrectAnswer().equals("Option " + (Integer.parseInt(answer[1]) + 1));
            lines.add((right ? "Right: " : "Wrong: ") + question.getQuestion());
        }
        return lines;
    }
}
