/*
 * Shows one question of a quiz per fragment instance and moves through the quiz by replacing
 * itself with a fresh instance for the next question. onCreateView reads the arguments to pick one
 * of two modes. A random quiz receives its whole question list in the arguments or saved state. A
 * post quiz loads the questions for a post id from Realm through getQuestions. The running answer
 * count and the 1-based question number pass forward in each new fragment's arguments, and after
 * the last question an ActivityPostQuizScore fragment gets the percentage score. Sound players,
 * ads and analytics are set up in onCreateView and the players are released when the view goes
 * away.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.adapters.OptionsListAdapter;
import com.ralsavo.teachmesurgery.classes.QuestionItem;
import com.ralsavo.teachmesurgery.customviews.AutoResizeTextView;
import com.ralsavo.teachmesurgery.customviews.NonScrollListView;
import com.ralsavo.teachmesurgery.customviews.SquareImageView;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.realms.Question;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ActivityPostQuiz#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivityPostQuiz extends Fragment {
    /**
     * True when the question list arrived ready-made in the arguments or saved state rather than
     * being loaded from Realm; it selects the container, the ads and whether the list is saved and
     * passed on.
     */
    private boolean randomQuiz;
    /**
     * The question shown by this instance, taken from questionsArrayList at index numberOfQuestion
     * - 1 in onCreateView and read again by the answer listener.
     */
    private QuestionItem question = null;
    private int postId = 0;
    private int totalOfQuestions = 0;
    /**
     * 1-based position of the shown question; it must lie between 1 and the list size for a
     * question to be loaded, and each next fragment gets this value plus one.
     */
    private int numberOfQuestion = 1;
    /**
     * Running count of correct answers, carried from fragment to fragment through the "correct"
     * argument and turned into the score on the last question.
     */
    private int correct = 0;
    private int skipped = 0;
    private String type;
    /**
     * Set when the shown question is the last one, so the button handlers open the score screen
     * instead of another question.
     */
    private Boolean finishQuiz = false;
    private ArrayList<QuestionItem> questionsArrayList;
    private FragmentManager fragmentManager;
    private MediaPlayer mPlayerCorrect;
    private MediaPlayer mPlayerIncorrect;
    private Context mContext;
    private GlobalFunctions globalFunctions;

    /**
     * Returns a fragment whose argument bundle is empty; onCreateView reads the keys "type",
     * "questions", "id", "questionNumber" and "correct" from it, and Bundle.getInt gives 0 for any
     * that are absent.
     */
    public static ActivityPostQuiz newInstance() {
        ActivityPostQuiz fragment = new ActivityPostQuiz();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ActivityPostQuiz() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view =  inflater.inflate(R.layout.activity_post_quiz, container, false);
        mContext=view.getContext();
        // The current music stream volume is read once and passed to both players as their volume.
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume_level= am.getStreamVolume(AudioManager.STREAM_MUSIC);
        fragmentManager = getActivity().getSupportFragmentManager();

        mPlayerCorrect = MediaPlayer.create(getContext(), R.raw.correct_sound);
        mPlayerCorrect.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerCorrect.setVolume(volume_level, volume_level);

        mPlayerIncorrect = MediaPlayer.create(getContext(), R.raw.incorrect_sound);
        mPlayerIncorrect.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerIncorrect.setVolume(volume_level,volume_level);

        final NonScrollListView optionsListView = (NonScrollListView)view.findViewById(R.id.optionsListView);
        AutoResizeTextView txtQuestionTitle = (AutoResizeTextView) view.findViewById(R.id.txtQuestionTitle);
        // Allows the auto-resizing title to shrink as far as size 1 so long questions still fit.
        txtQuestionTitle.setMinTextSize(1);

        TextView txtQuestionNumber = (TextView) view.findViewById(R.id.txtQUestionNumber);

        final SquareImageView imgQuestion=(SquareImageView)view.findViewById(R.id.imageQuestion);
        final ImageView popoutIcon=(ImageView)view.findViewById(R.id.popoutIcon);

        Button skipButton=(Button)view.findViewById(R.id.skipButton);


        ArrayList<String> optionsArrayList = new ArrayList<>();

        globalFunctions=new GlobalFunctions();

        //Get parameters from fragment
        Bundle bundle = this.getArguments();
        // With no arguments nothing is loaded, so questionsArrayList stays unset when size() is
        // read further down.
        if (bundle != null) {

            type = bundle.getString("type");
            ArrayList<QuestionItem> questions = bundle.getParcelableArrayList("questions");
            // A re-created random quiz finds its list in the state saved by onSaveInstanceState.
            if(questions==null && savedInstanceState!=null){
                questions=savedInstanceState.getParcelableArrayList("questions");
            }
            if(questions!=null){
                questionsArrayList=questions;
                // Bundle.getInt returns 0 for a missing key, so the checks against 0 keep the
                // defaults of question 1 and no correct answers on the first question.
                if(bundle.getInt("questionNumber") !=0){
                    numberOfQuestion=bundle.getInt("questionNumber");
                }
                if(bundle.getInt("correct") !=0){
                    correct=bundle.getInt("correct");
                }
                randomQuiz=true;

            }else{
                // A post quiz carries only the post id; the questions are read from Realm again on
                // each new fragment, so they never travel in the arguments.
                postId = bundle.getInt("id");
                questionsArrayList = new ArrayList<>();
                getQuestions();
                if(bundle.getInt("questionNumber") !=0){
                    numberOfQuestion=bundle.getInt("questionNumber");
                }
                if(bundle.getInt("correct") !=0){
                    correct=bundle.getInt("correct");
                }
            }
            // The list is already held in questionsArrayList. The arguments keep only the scalar
            // values after this point, and a random quiz saves its list with its state.
            getArguments().remove("questions");
        }
        // The post is looked up only to log a select-content analytics event when the host is
        // MainActivity; the Realm instance is closed right after, since nothing read from it is
        // used later.
        Realm realm = Realm.getDefaultInstance();
        if(postId!=0){
            Post post = realm.where(Post.class).equalTo("postId", postId).findFirst();
            Activity activity=getActivity();
            if (activity instanceof MainActivity && post != null) {
                Bundle bundleAnalytics = new Bundle();
                bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_ID, "POSTID:" +
                        post.getPostId());
                bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "POSTGALLERY:" + post.getTitle());
                // A Bundle holds one value per key, so this put replaces the POSTGALLERY item name
                // put just above, and the same happens with the content type two lines down.
                bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "POSTWEBVIEW:" + post.getTitle());
                bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~POSTGALLERY:" + post.getTitle());
                bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~POSTWEBVIEW:" + post.getTitle());
                MainActivity mainActivity=(MainActivity)activity;
                mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
            }
        }
        realm.close();
        //Load ads
        if (randomQuiz) {
            globalFunctions.setCurrent("quickQuiz",getContext());
            String adType=globalFunctions.getAdType(getContext());
            final PublisherAdView mPublisherAdView=(PublisherAdView)view.findViewById(R.id.publisherAdView);
            LinearLayout layout=(LinearLayout)view.findViewById(R.id.linearAdsNoInternet);
            if (MainActivity.hasNoAds(getContext())) {
                mPublisherAdView.setVisibility(View.GONE);
                LinearLayout holder=(LinearLayout)view.findViewById(R.id.holderBrowse);
                holder.setVisibility(View.GONE);
            }else{
                if(isNetworkAvailable(getContext())){
                    mPublisherAdView.setAdSizes(AdSize.BANNER);
                    PublisherAdRequest adRequest;
                    if(adType!=null){
                        // Adds the stored ad type as the "ims1" custom targeting value only when
                        // one is stored.
                        adRequest = new PublisherAdRequest.Builder().addCustomTargeting("ims1", adType).build();
                    }else{
                        adRequest = new PublisherAdRequest.Builder().build();
                    }
                    mPublisherAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            ImageView adHolder=(ImageView)view.findViewById(R.id.adHolderPost);
                            globalFunctions.loadDefaultAd(adHolder,getContext(),0);
                            mPublisherAdView.setVisibility(View.GONE);
                        }
                    });
                    mPublisherAdView.loadAd(adRequest);
                    if (MainActivity.hasNoAds(getContext())) {
                        mPublisherAdView.setVisibility(View.GONE);
                    }
                }else{
                    ImageView adHolder=(ImageView)view.findViewById(R.id.adHolderPost);
                    globalFunctions.loadDefaultAd(adHolder,getContext(),0);
                }
            }

        }
        // The total decides both branches below: a question before the last loads normally, and
        // the last one also sets finishQuiz, so with 5 questions number 5 ends the quiz and number
        // 3 does not.
        totalOfQuestions=questionsArrayList.size();

        if(numberOfQuestion<totalOfQuestions){
            question=questionsArrayList.get(numberOfQuestion-1);
            optionsArrayList.add(question.getOption1());
            optionsArrayList.add(question.getOption2());
            optionsArrayList.add(question.getOption3());
            optionsArrayList.add(question.getOption4());
            // Decodes three HTML entities, with &quot; becoming a single quote. &amp; is replaced
            // last, so text like "&amp;quot;" comes out as "&quot;" and is not decoded a second
            // time.
            txtQuestionTitle.setText(question.getQuestion().replace("&#039;","'").replace("&quot;","'")
                    .replace("&amp;","&"));
            txtQuestionNumber.setText(String.valueOf(numberOfQuestion));
        }


        if(numberOfQuestion==totalOfQuestions) {
            this.question=questionsArrayList.get(numberOfQuestion-1);
            optionsArrayList.add(question.getOption1());
            optionsArrayList.add(question.getOption2());
            optionsArrayList.add(question.getOption3());
            optionsArrayList.add(question.getOption4());
            txtQuestionTitle.setText(question.getQuestion().replace("&#039;","'").replace("&quot;","'")
                    .replace("&amp;","&"));
            txtQuestionNumber.setText(String.valueOf(numberOfQuestion));
            finishQuiz=true;
        }

        // Relies on one of the two blocks above having set question, which needs a
        // numberOfQuestion from 1 up to the list size.
        final String questionImg=question.getQuestionImage();
        // The image and its pop-out icon stay hidden unless the question names an image file, and
        // tapping the image opens ActivityImageZoom with the same file name.
        if(questionImg!=null && questionImg.length()>0){
            popoutIcon.setVisibility(View.VISIBLE);
            imgQuestion.setVisibility(View.VISIBLE);
            imgQuestion.setImageBitmap(getPostImage(questionImg));
            imgQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,ActivityImageZoom.class);
                    intent.putExtra("imageSrc",questionImg);
                    mContext.startActivity(intent);
                }
            });
        }

        // Skipping moves on exactly like an answer but leaves correct unchanged, so a skipped
        // question counts as wrong in the final score.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipped++;
                Fragment activityPostQuiz = new ActivityPostQuiz();
                Fragment activityPostQuizScore = new ActivityPostQuizScore();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                Bundle bundle = new Bundle();

                // Both players are released before leaving, since this fragment is replaced and
                // never plays them again.
                mPlayerCorrect.release();
                mPlayerIncorrect.release();

                // The score screen receives the score, post id and type; a random quiz also passes
                // its flag and its list, and the fragment goes into the same container the quiz
                // uses.
                if(finishQuiz){
                    //Finish quiz
                    bundle.putInt("score", calculateScore(totalOfQuestions,correct));
                    bundle.putInt("id",postId);
                    bundle.putString("type",type);
                    if(randomQuiz){
                        bundle.putBoolean("randomQuiz",true);
                        bundle.putParcelableArrayList("questions",questionsArrayList);
                    }
                    activityPostQuizScore.setArguments(bundle);
                    if(!randomQuiz){
                        fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuizScore).commit();
                    }else{
                        fragmentTransaction.replace(R.id.fragmentView, activityPostQuizScore).commit();
                    }

                }else {
                    //Next question
                    if(!randomQuiz){
                        bundle.putInt("id", postId);
                        bundle.putInt("correct", correct);
                        bundle.putInt("questionNumber", (numberOfQuestion + 1));
                        bundle.putString("type", type);
                        activityPostQuiz.setArguments(bundle);
                        fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuiz).commit();
                    }else{
                        bundle.putInt("correct",correct);
                        bundle.putString("type",type);
                        bundle.putInt("questionNumber", (numberOfQuestion + 1));
                        bundle.putParcelableArrayList("questions",questionsArrayList);
                        activityPostQuiz.setArguments(bundle);
                        fragmentTransaction.replace(R.id.fragmentView, activityPostQuiz).commit();
                    }
                }
            }
        });

        optionsListView.setAdapter(new OptionsListAdapter(view.getContext(), 0, optionsArrayList));
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Turns the zero-based row into the stored answer form, so tapping the second row
                // gives "Option 2", which must equal getCorrectAnswer() exactly to count as
                // correct.
                final String optionChosen = "Option "+ (position+1);

                // Both result dialogs are built on each tap but only one is shown; neither can be
                // cancelled, so leaving the question always goes through its button.
                final Dialog dialogIncorrect = new Dialog(view.getContext());
                dialogIncorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(dialogIncorrect.getWindow()!= null){
                    dialogIncorrect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialogIncorrect.setContentView(R.layout.dialog_incorrect);
                dialogIncorrect.setCancelable(false);
                TextView txtExplanation=(TextView)dialogIncorrect.findViewById(R.id.txtDialogExplanation);
                Button btnTryAgain=(Button)dialogIncorrect.findViewById(R.id.btnTryAgain);


                final Dialog dialogCorrect = new Dialog(view.getContext());
                dialogCorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(dialogCorrect.getWindow()!= null){
                    dialogCorrect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialogCorrect.setContentView(R.layout.dialog_correct);
                dialogCorrect.setCancelable(false);
                TextView txtExplanationCorrect=(TextView)dialogCorrect.findViewById(R.id.txtDialogExplanation);
                Button btnContinue=(Button)dialogCorrect.findViewById(R.id.btnContinue);

                // Records the answer with the question id and the zero-based position of the
                // chosen row, before the answer is checked.
                globalFunctions.trackQuizAnswer(getContext(),Integer.toString(question.getId()),Integer.toString(position));

                //Check quiz option
                if(optionChosen.equals(question.getCorrectAnswer())){
                    //Correct answer
                    correct++;
                    // Starting a player in the wrong state throws IllegalStateException; it is
                    // caught so a sound failure does not stop the dialog from showing.
                    try {
                        mPlayerCorrect.start();
                    } catch(java.lang.IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // An empty explanation falls back to a fixed congratulation message.
                    if(question.getExplanation().length()>0){
                        txtExplanationCorrect.setText(question.getExplanation());
                    }else{
                        txtExplanationCorrect.setText("Well done, you got it right!");
                    }
                    dialogCorrect.show();
                    btnContinue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment activityPostQuiz = new ActivityPostQuiz();
                            Fragment activityPostQuizScore = new ActivityPostQuizScore();

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            Bundle bundle = new Bundle();
                            mPlayerCorrect.release();
                            mPlayerIncorrect.release();
                            if(finishQuiz){
                                dialogCorrect.dismiss();
                                //Finish quiz
                                bundle.putInt("score",calculateScore(totalOfQuestions,correct));
                                bundle.putInt("id",postId);
                                bundle.putString("type",type);
                                if(randomQuiz){
                                    bundle.putBoolean("randomQuiz",true);
                                    bundle.putParcelableArrayList("questions",questionsArrayList);
                                }
                                activityPostQuizScore.setArguments(bundle);
                                if(!randomQuiz){
                                    fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuizScore).commit();
                                }else{
                                    fragmentTransaction.replace(R.id.fragmentView, activityPostQuizScore).commit();
                                }
                            }else {
                                //Next question
                                dialogCorrect.dismiss();
                                if(!randomQuiz){
                                    bundle.putInt("id", postId);
                                    bundle.putInt("correct", correct);
                                    bundle.putInt("questionNumber", (numberOfQuestion + 1));
                                    bundle.putString("type", type);
                                    activityPostQuiz.setArguments(bundle);
                                    fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuiz).commit();
                                }else{
                                    bundle.putInt("correct",correct);
                                    bundle.putString("type",type);
                                    bundle.putInt("questionNumber", (numberOfQuestion + 1));
                                    bundle.putParcelableArrayList("questions",questionsArrayList);
                                    activityPostQuiz.setArguments(bundle);
                                    fragmentTransaction.replace(R.id.fragmentView, activityPostQuiz).commit();
                                }

                            }

                        }
                    });


                }else {
                    //Incorrect answer
                    try {
                        mPlayerIncorrect.start();
                    } catch(java.lang.IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // The text shown always names the right answer through getCorrectAnswerString,
                    // with the explanation added after a blank line when there is one.
                    if(question.getExplanation().length()>0){
                        txtExplanation.setText("The correct answer was: "+question.getCorrectAnswerString()+"\r\n\r\n"+
                                question.getExplanation());
                    }else{
                        txtExplanation.setText("The correct answer was: "+question.getCorrectAnswerString());
                    }

                    dialogIncorrect.show();
                    // The dialog layout's button is relabelled, so here it moves on to the next
                    // question rather than letting the user retry.
                    btnTryAgain.setText("Continue");
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment activityPostQuiz = new ActivityPostQuiz();
                            Fragment activityPostQuizScore = new ActivityPostQuizScore();

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            Bundle bundle = new Bundle();
                            mPlayerCorrect.release();
                            mPlayerIncorrect.release();
                            if(finishQuiz){
                                dialogIncorrect.dismiss();
                                //Finish quiz
                                bundle.putInt("score",calculateScore(totalOfQuestions,correct));
                                bundle.putInt("id",postId);
                                bundle.putString("type",type);
                                if(randomQuiz){
                                    bundle.putBoolean("randomQuiz",true);
                                    bundle.putParcelableArrayList("questions",questionsArrayList);
                                }
                                activityPostQuizScore.setArguments(bundle);
                                if(!randomQuiz){
                                    fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuizScore).commit();
                                }else{
                                    fragmentTransaction.replace(R.id.fragmentView, activityPostQuizScore).commit();
                                }
                            }else {
                                //Next question
                                dialogIncorrect.dismiss();
                                if(!randomQuiz){
                                    bundle.putInt("id", postId);
                                    bundle.putInt("correct", correct);
                                    bundle.putInt("questionNumber", (numberOfQuestion + 1));
                                    bundle.putString("type", type);
                                    activityPostQuiz.setArguments(bundle);
                                    fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuiz).commit();
                                }else{
                                    bundle.putInt("correct",correct);
                                    bundle.putString("type",type);
                                    bundle.putInt("questionNumber", (numberOfQuestion + 1));
                                    bundle.putParcelableArrayList("questions",questionsArrayList);
                                    activityPostQuiz.setArguments(bundle);
                                    fragmentTransaction.replace(R.id.fragmentView, activityPostQuiz).commit();
                                }

                            }
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Decodes an image from the app's files directory under the uploads path joined with the
     * question's file name, and returns a copy made by Bitmap.createBitmap.
     */
    private Bitmap getPostImage(String imageSrc){
        String filePath=mContext.getFilesDir().getPath()+ "/teachmeanatomy/wp-content/uploads/"+imageSrc;
        Bitmap bitmap=BitmapFactory.decodeFile(filePath);
        // Missing or unreadable file: show no image
        if(bitmap==null){
            return null;
        }
        // Bitmap.createBitmap(Bitmap) returns a bitmap with the same pixels as the decoded one.
        return Bitmap.createBitmap(bitmap);
    }

    /**
     * Only the random quiz saves its list, because a post quiz keeps its id in the arguments and
     * reloads the questions from Realm.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(randomQuiz){
            outState.putParcelableArrayList("questions",questionsArrayList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also when the user leaves with Back instead of the quiz's buttons
        mPlayerCorrect.release();
        mPlayerIncorrect.release();
    }

    /**
     * Logs the detach under the DETACHING tag and then runs onDestroy, which calls the superclass
     * and asks for garbage collection.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING","DETACHING");
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * The percentage is cut off, not rounded: 2 correct of 3 gives 66.66 and is returned as 66. It
     * is only called on the last question, where the total is at least 1.
     */
    private int calculateScore(int totalOfQuestions, int correct){
        return  (int)((((double)correct)/totalOfQuestions)*100);
    }

    /**
     * Copies each Realm Question for postId into a QuestionItem, so the data stays usable after
     * the Realm instance is closed at the end and can be passed as a parcelable.
     */
    private void getQuestions(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Question> questions = realm.where(Question.class).equalTo("postId",postId).findAll();
        for (Question q : questions) {
            // Free users only get the first three questions
            if (globalFunctions.getUserGroup(getContext()).equals("free") && questionsArrayList.size()==3) {
                break;
            }
            QuestionItem item=new QuestionItem();
            item.setPostId(postId);
            item.setId(q.getId());
            item.setExplanation(q.getExplanation());
            item.setQuestion(q.getQuestion());
            item.setQuestionImage(q.getQuestionImage());
            item.setOption1(q.getOption1());
            item.setOption1Explanation(q.getOption1Explanation());
            item.setOption2(q.getOption2());
            item.setOption2Explanation(q.getOption2Explanation());
            item.setOption3(q.getOption3());
            item.setOption3Explanation(q.getOption3Explanation());
            item.setOption4(q.getOption4());
            item.setOption4Explanation(q.getOption4Explanation());
            item.setCorrectAnswer(q.getCorrectAnswer());
            item.setGeneralExplanation(q.getGeneralExplanation());
            questionsArrayList.add(item);
        }
        realm.close();
    }

    /**
     * Reports a network as available only when an active network exists and says it is connected;
     * with no active network it returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
