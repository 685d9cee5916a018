/*
 * Realm model for one multiple-choice question with four options, each with its own explanation,
 * plus the correct answer and general explanations. FileIntentService fills instances from
 * questions.json, and the code here only reads them through getters.
 */
package com.ralsavo.teachmesurgery.realms;

import io.realm.RealmObject;

/**
 * A quiz question of a post; correctAnswer names the right option as "Option N".
 */
public class Question extends RealmObject {

    /**
     * ActivityAccountQuiz looks questions up by this value to turn stored answers back into
     * questions.
     */
    private int id;
    private int postId;
    private String question;
    private String questionImage;
    private String option1;
    private String option1Explanation;
    private String option2;
    private String option2Explanation;
    private String option3;
    private String option3Explanation;
    private String option4;
    private String option4Explanation;
    /**
     * Compared with "Option " plus the chosen zero-based index plus 1, so it must hold exactly
     * "Option 1" to "Option 4" for an answer to count as right.
     */
    private String correctAnswer;
    private String explanation;
    private String generalExplanation;

    public int getId() {
        return id;
    }

    public int getPostId() {
        return postId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption1Explanation() {
        return option1Explanation;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption2Explanation() {
        return option2Explanation;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption3Explanation() {
        return option3Explanation;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption4Explanation() {
        return option4Explanation;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getGeneralExplanation() {
        return generalExplanation;
    }
}
