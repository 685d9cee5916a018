/*
 * Holds one multiple-choice quiz question about a post: the question text and optional image, four
 * options each with its own explanation, the correct answer, and general and extra explanations.
 * It can be passed between Android components as a Parcelable. writeToParcel writes the post id
 * and then twelve strings, and the Parcel constructor reads them back in the same order. id and
 * explanation are not in the parcel, so an item rebuilt from a Parcel has id 0 and an empty
 * explanation.
 */
package com.ralsavo.teachmesurgery.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionItem implements Parcelable {

    private int id;
    private int postId;
    private String question;
    private String question_image;
    private String option1;
    private String option1Explanation;
    private String option2;
    private String option2Explanation;
    private String option3;
    private String option3Explanation;
    private String option4;
    private String option4Explanation;
    private String correctAnswer;
    private String generalExplanation;

    /**
     * Empty constructor for building an item field by field through the setters; CREATOR uses the
     * Parcel constructor instead.
     */
    public QuestionItem(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionImage() {
        return question_image;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Declared between the methods but an ordinary field like the others; it is left out of the
     * parcel.
     */
    private String explanation;

    public String getExplanation() {
        // Never returns null: an unset explanation reads as an empty string.
        return explanation == null ? "" : explanation;
    }

    public void setQuestionImage(String questionImage) {
        this.question_image = questionImage;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption1Explanation() {
        return option1Explanation;
    }

    public void setOption1Explanation(String option1Explanation) {
        this.option1Explanation = option1Explanation;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption2Explanation() {
        return option2Explanation;
    }

    public void setOption2Explanation(String option2Explanation) {
        this.option2Explanation = option2Explanation;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption3Explanation() {
        return option3Explanation;
    }

    public void setOption3Explanation(String option3Explanation) {
        this.option3Explanation = option3Explanation;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption4Explanation() {
        return option4Explanation;
    }

    public void setOption4Explanation(String option4Explanation) {
        this.option4Explanation = option4Explanation;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getGeneralExplanation() {
        return generalExplanation;
    }

    public void setGeneralExplanation(String generalExplanation) {
        this.generalExplanation = generalExplanation;
    }

    public String getCorrectAnswerString(){
        // Maps the labels "Option 1" to "Option 4" to the text of that option, so "Option 3"
        // returns option3; any other value, such as "Femur", is returned unchanged.
        return correctAnswer.equals("Option 1") ? this.option1 :
                correctAnswer.equals("Option 2") ? this.option2 :
                        correctAnswer.equals("Option 3") ? this.option3 :
                                correctAnswer.equals("Option 4") ? this.option4 : correctAnswer;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in QuestionItem(Parcel) field for field;
        // adding, removing or reordering a field in one place but not the other shifts every later
        // value.
        dest.writeInt(this.postId);
        dest.writeString(this.question);
        dest.writeString(this.question_image);
        dest.writeString(this.option1);
        dest.writeString(this.option1Explanation);
        dest.writeString(this.option2);
        dest.writeString(this.option2Explanation);
        dest.writeString(this.option3);
        dest.writeString(this.option3Explanation);
        dest.writeString(this.option4);
        dest.writeString(this.option4Explanation);
        dest.writeString(this.correctAnswer);
        dest.writeString(this.generalExplanation);
    }

    public static final Parcelable.Creator<QuestionItem> CREATOR = new Parcelable.Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel source) {
            return new QuestionItem(source);
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };

    protected QuestionItem(Parcel in) {
        // Reads the values in the order writeToParcel wrote them; id and explanation keep their
        // defaults.
        this.postId = in.readInt();
        this.question = in.readString();
        this.question_image = in.readString();
        this.option1 = in.readString();
        this.option1Explanation = in.readString();
        this.option2 = in.readString();
        this.option2Explanation = in.readString();
        this.option3 = in.readString();
        this.option3Explanation = in.readString();
        this.option4 = in.readString();
        this.option4Explanation = in.readString();
        this.correctAnswer = in.readString();
        this.generalExplanation = in.readString();
    }
}
