/*
 * A fragment that lets the user pick quiz topics and then starts a randomized quiz from the
 * questions stored under them. A horizontal carousel shows top-level posts, and the grid below
 * lists the sub-posts of the centred one. Tapping grid cells toggles their IDs in the grid
 * adapter's selection. The start menu action opens a count dialog whose choice flows through
 * launchQuizSelection, getQuestions and assignQuestions; these walk the post tree with
 * getChildren, shuffle and trim the pool, and replace this fragment with ActivityPostQuiz.
 * Portrait and landscape use separate lists, chosen each time from the current configuration
 * orientation.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.adapters.GridViewChildAdapter;
import com.ralsavo.teachmesurgery.adapters.RecyclerViewAdapter;
import com.ralsavo.teachmesurgery.classes.QuestionItem;
import com.ralsavo.teachmesurgery.customviews.MyRecyclerView;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.realms.Question;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;
import com.ralsavo.teachmesurgery.utils.JsonGetQuestions;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;

public class ActivityQuickQuiz extends Fragment {

    /**
     * Carousel items per orientation, padded with empty Post objects at both ends (one each in
     * portrait, two each in landscape) so the middle visible cell can land on the first or last
     * real post.
     */
    private ArrayList<Post> postsArrayListPort,postsArrayListLand;
    private MyRecyclerView recView;
    private View view;
    private GlobalFunctions globalFunctions;
    /**
     * Question pool rebuilt at the start of every assignQuestions call and filled recursively by
     * getChildren before shuffling and filtering.
     */
    ArrayList<Question> finalQuestions;
    private GridView gridView;
    /**
     * Grid adapter shared by both orientations; setupView creates a new one, loadChildren swaps
     * only its items through setItems, and assignQuestions reads its selected IDs.
     */
    GridViewChildAdapter gridViewPostChildAdapter;
    ArrayList<Post> postsChildArrayListPort, postsChildArrayListLand;
    /**
     * Running total of horizontal scroll, summed from each onScrolled dx.
     */
    private int overallXScroll = 0;
    LinearLayout topView;
    /**
     * Realm opened in onCreateView and closed in onDestroyView; getRandomAdType, assignQuestions,
     * getChildren and postChildren all query it, so they depend on the view being alive.
     */
    private Realm realm;

    /**
     * Factory that attaches an empty argument bundle.
     */
    public static ActivityQuickQuiz newInstance() {
        ActivityQuickQuiz fragment = new ActivityQuickQuiz();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_quick_quiz, container, false);

        // Must be opened before getRandomAdType is called below, since that method queries this
        // field.
        realm = Realm.getDefaultInstance();

        recView = (MyRecyclerView) view.findViewById(R.id.recycleView);
        recView.setOrientation(getResources().getConfiguration().orientation);
        gridView = (GridView) view.findViewById(R.id.gridViewChild);
        postsArrayListPort = new ArrayList<>();
        postsArrayListLand = new ArrayList<>();

        globalFunctions = new GlobalFunctions();

        topView = (LinearLayout) view.findViewById(R.id.topGreen);
        // setupView needs recView, gridView and topView already looked up, and it creates
        // gridViewPostChildAdapter, which every later loadChildren call uses.
        setupView();

        // Analytics is logged only when the host is MainActivity, because the Firebase handle is
        // read from that activity.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "QUICKQUIZ");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~QUICKQUIZ");
            MainActivity ma = (MainActivity) activity;
            ma.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        globalFunctions.setAdType(getRandomAdType(), getContext());
        globalFunctions.setCurrent("other",getContext());



        // One-row grid scrolled horizontally; the scroll listener asks it for the first completely
        // visible position to find the centred cell.
        final GridLayoutManager lManager = new GridLayoutManager(view.getContext(), 1);
        lManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getResources throws once the fragment is detached, so a scroll callback arriving
                // after detachment is ignored.
                if (isAdded()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Portrait shows three cells, so adding 1 picks the middle one; when the
                        // first fully visible index is 0 (the leading padding Post), the centred
                        // post is index 1, the first real post.
                        int position = lManager.findFirstCompletelyVisibleItemPosition() + 1;
                        // The grid reloads only when scrolling becomes idle or settling; dragging
                        // alone leaves the current children in place.
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                loadChildren(postsArrayListPort.get(position).getPostId());
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                loadChildren(postsArrayListPort.get(position).getPostId());
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                        }

                    } else {
                        // Landscape shows five cells, so adding 2 picks the middle one; first
                        // visible index 0 maps to index 2, the first real post after the two
                        // padding entries.
                        int position = lManager.findFirstCompletelyVisibleItemPosition() + 2;
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                loadChildren(postsArrayListLand.get(position).getPostId());
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                loadChildren(postsArrayListLand.get(position).getPostId());

                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                        }
                    }

                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulated from each dx delta, so a scroll of 120 followed by one of -40 leaves
                // a total of 80.
                overallXScroll = overallXScroll + dx;
            }
        });
        // Item changes do not resize the RecyclerView itself, so it can skip a full relayout when
        // its content changes.
        recView.setHasFixedSize(true);
        recView.setLayoutManager(lManager);
        return view;
    }

    /**
     * Builds the carousel and initial grid for the current orientation from top-level posts
     * (parent 0), excluding one post ID, sorted by menuOrder. It runs from onCreateView and again
     * from onConfigurationChanged.
     */
    public void setupView(){
        // A local Realm that shadows the field; it is closed before this method returns, and the
        // field instance stays open.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Post> postRealmResults = realm.where(Post.class).equalTo("parent", 0).notEqualTo("postId",16035).findAllSorted("menuOrder");

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width sets both the banner height and the cell width; for example, 1080 px in
        // portrait gives 360 px, and 1920 px in landscape gives 384 px.
        int width = size.x;


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            recView.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            topView.getLayoutParams().height = (width/3);

        }else{
            recView.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            topView.getLayoutParams().height = (width/5);
        }

        // recView's orientation was just set from the configuration, so this branch always matches
        // the one above.
        if (recView.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {

            postsArrayListPort = new ArrayList<>();

            gridView.setNumColumns(3);

            // Leading and trailing empty posts let the first and last real posts scroll into the
            // middle of three cells.
            postsArrayListPort.add(new Post());
            for (Post p : postRealmResults){
                postsArrayListPort.add(p);
            }
            postsArrayListPort.add(new Post());


            postsChildArrayListPort= new ArrayList<>();
            gridViewPostChildAdapter = new GridViewChildAdapter(getContext(),postsChildArrayListPort);
            gridViewPostChildAdapter.notifyDataSetChanged();
            // Index 1 is the first real post, so the grid starts with its children without waiting
            // for a scroll.
            loadChildren(postsArrayListPort.get(1).getPostId());
        }else {

            postsArrayListLand = new ArrayList<>();

            gridView.setNumColumns(5);

            // Two empty posts on each side so the first and last real posts can reach the middle
            // of five cells.
            postsArrayListLand.add(new Post());
            postsArrayListLand.add(new Post());
            for (Post p : postRealmResults){
                postsArrayListLand.add(p);
            }

            postsArrayListLand.add(new Post());
            postsArrayListLand.add(new Post());


            postsChildArrayListLand= new ArrayList<>();
            gridViewPostChildAdapter = new GridViewChildAdapter(getContext(),postsChildArrayListLand);
            gridViewPostChildAdapter.notifyDataSetChanged();
            // Index 2 is the first real post after the two padding entries.
            loadChildren(postsArrayListLand.get(2).getPostId());
        }
        realm.close();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RecyclerViewAdapter adapterPort = new RecyclerViewAdapter(postsArrayListPort, view.getContext());
            // A cell width of one third of the screen makes exactly three cells fill it, matching
            // the +1 centring offset in the scroll listener.
            adapterPort.setCellWidth(width / 3);
            recView.setAdapter(adapterPort);
        }else{
            RecyclerViewAdapter adapterLand = new RecyclerViewAdapter(postsArrayListLand, view.getContext());
            adapterLand.setCellWidth(width / 5);
            recView.setAdapter(adapterLand);
        }

        // Each tap toggles the tapped sub-post's ID in the adapter's selection list. The adapter
        // is set again so the GridView redraws the selection state.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Post currentPost;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The position indexes the child list for the current orientation, which
                    // loadChildren last filled.
                    currentPost = postsChildArrayListPort.get(position);
                }else{
                    currentPost = postsChildArrayListLand.get(position);
                }
                // Selected IDs are kept as strings, so the int post ID is converted with "" +
                // before comparing, adding or removing.
                if (gridViewPostChildAdapter.getSelectIds().contains("" + currentPost.getPostId())) {
                    ArrayList<String> tempArray = gridViewPostChildAdapter.getSelectIds();
                    tempArray.remove("" + currentPost.getPostId());
                    gridViewPostChildAdapter.setSelectIds(tempArray);
                    gridViewPostChildAdapter.notifyDataSetChanged();
                    gridView.setAdapter(gridViewPostChildAdapter);
                } else {

                    ArrayList<String> tempArray = gridViewPostChildAdapter.getSelectIds();
                    tempArray.add("" + currentPost.getPostId());
                    gridViewPostChildAdapter.setSelectIds(tempArray);
                    gridViewPostChildAdapter.notifyDataSetChanged();
                    gridView.setAdapter(gridViewPostChildAdapter);

                }
            }
        });


    }


    /**
     * Fills the grid with the posts whose parent is the given ID, sorted by menuOrder. Each call
     * uses a fresh list for the current orientation and its own short-lived Realm.
     * gridViewPostChildAdapter must already exist, so setupView has to run first.
     */
    private void loadChildren(int parent) {


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            postsChildArrayListPort = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Post> postRealmResults = realm.where(Post.class).equalTo("parent", parent).findAllSorted("menuOrder");


            for (Post p : postRealmResults){
                postsChildArrayListPort.add(p);
            }
            realm.close();
            // The adapter instance is kept and only its items change; assignQuestions later reads
            // its selection.
            gridViewPostChildAdapter.setItems(postsChildArrayListPort);
            gridViewPostChildAdapter.notifyDataSetChanged();
            // Setting the adapter again makes the GridView rebuild its cells from the new items.
            gridView.setAdapter(gridViewPostChildAdapter);
        }else{

            postsChildArrayListLand = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Post> postRealmResults = realm.where(Post.class).equalTo("parent", parent).findAllSorted("menuOrder");

            for (Post p : postRealmResults){
                postsChildArrayListLand.add(p);
            }
            realm.close();

            gridViewPostChildAdapter.setItems(postsChildArrayListLand);
            gridViewPostChildAdapter.notifyDataSetChanged();
            gridView.setAdapter(gridViewPostChildAdapter);

        }




    }


    /**
     * The start action shows a count dialog; each fixed button dismisses it and launches a quiz of
     * 5, 10, 15 or 20 questions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_start:
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_questions);
                final Button btn5 = (Button) dialog.findViewById(R.id.btn5);
                final Button btn10 = (Button) dialog.findViewById(R.id.btn10);
                final Button btn15 = (Button) dialog.findViewById(R.id.btn15);
                final Button btn20 = (Button) dialog.findViewById(R.id.btn20);
                final EditText editTxtCustom = (EditText) dialog.findViewById(R.id.editTxtCustomQuiz);
                dialog.show();

                btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        launchQuizSelection(5);
                    }
                });
                btn10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        launchQuizSelection(10);
                    }
                });
                btn15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        launchQuizSelection(15);
                    }
                });
                btn20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        launchQuizSelection(20);
                    }
                });
                editTxtCustom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME done action is handled. The dialog is dismissed before
                        // parsing, so non-numeric or empty text closes it and shows a toast
                        // instead of a quiz.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            dialog.dismiss();
                            try {
                                launchQuizSelection(Integer.parseInt(editTxtCustom.getText().toString()));
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), "Please enter a number of questions.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Returning false leaves the editor's default done handling in place.
                        return false;
                    }
                });



                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reports the start action as consumed so no other handler processes it.
        return true;
    }

    /**
     * Always passes "all", so getQuestions skips the server request and goes straight to
     * assignQuestions with no ID list.
     */
    public void launchQuizSelection(int quizItems){
        getQuestions(quizItems,"all");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment to receive onPrepareOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem btnRemove = menu.findItem(R.id.action_invisible);
        btnRemove.setVisible(false);
        MenuItem btnSave = menu.findItem(R.id.action_start);
        btnSave.setVisible(true);
        btnSave.setTitle(R.string.navigation_action_start);
        btnSave.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Rebuilds the carousel, grid and adapter for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recView.setOrientation(newConfig.orientation);
        setupView();
    }




    /**
     * For types other than "all", requests a list of question IDs for the current user in the
     * background, then filters the pool with it. A reply counts as successful only when element 0
     * is "success"; element 1 must then be the ID array.
     */
    private void getQuestions(final int num, final String type){
        if (!type.equals("all")) {
            JsonGetQuestions jsonUp = new JsonGetQuestions(getContext(), globalFunctions.getUserID(getContext()), type) {
                @Override
                protected void onPostExecute(JSONArray result) {
                    try{
                        if (result.getString(0).equals("success")) {
                            assignQuestions(num, result.getJSONArray(1),type);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // After detachment getContext returns null, so the error toast is skipped.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            jsonUp.execute("");
        }else{
            assignQuestions(num,null,"all");
        }
    }

    /**
     * Builds the quiz from every selected sub-post. It shuffles the pooled questions, then applies
     * the type filter: "unanswered" removes the listed IDs and "incorrect" keeps only listed
     * questions that are in the pool. Finally it keeps at most num questions. For example, a pool
     * of 37 with num 10 keeps the first 10 after shuffling, and a pool of 6 keeps all 6. With no
     * selection it only logs.
     */
    public void assignQuestions(int num,JSONArray questions, String type){
        finalQuestions = new ArrayList<>();
        ArrayList<String> selectedIDs = gridViewPostChildAdapter.getSelectIds();
        if (selectedIDs != null) {
            if (selectedIDs.size() > 0) {
                for (String selected : selectedIDs) {
                    // Selected IDs are parsed back to ints; a post that no longer exists is
                    // skipped.
                    Post p = realm.where(Post.class).equalTo("postId",Integer.parseInt(selected)).findFirst();
                    if (p!= null) {
                        // Questions are appended to finalQuestions, which is reset only once per
                        // call, so questions from each selected post accumulate into one pool.
                        getChildren(p.getPostId());
                    }
                }

                // A nanoTime seed gives a different order on each run.
                long seed = System.nanoTime();
                Collections.shuffle(finalQuestions, new Random(seed));
                ArrayList<Question> trimmedQs = new ArrayList<>();
                if (type.equals("unanswered")){
                    if (questions != null) {
                        for (int i = 0; i < questions.length(); i++) {
                            try {
                                // Each array element is parsed as a question ID; a parse or JSON
                                // failure on one element shows a toast and the loop continues with
                                // the next.
                                Question q = realm.where(Question.class).equalTo("id", Integer.parseInt(questions.getString(i))).findFirst();
                                if (finalQuestions.contains(q)) {
                                    finalQuestions.remove(q);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else if (type.equals("incorrect")){
                    ArrayList<Question> listdata = new ArrayList<>();
                    if (questions != null) {
                        for (int i = 0; i < questions.length(); i++) {
                            try {
                                Question q = realm.where(Question.class).equalTo("id", Integer.parseInt(questions.getString(i))).findFirst();
                                if (finalQuestions.contains(q)) {
                                    // This list follows the server array's order, not the shuffled
                                    // order.
                                    listdata.add(q);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    finalQuestions = listdata;
                }
                // If num is 0 or negative and the pool is not empty, this branch adds nothing, and
                // the error dialog below is shown.
                if (finalQuestions.size() > num) {
                    for (int i = 0; i < num; i++) {
                        trimmedQs.add(finalQuestions.get(i));
                    }
                }else{
                    trimmedQs = finalQuestions;
                }

                if (trimmedQs.size() > 0) {
                    ArrayList<QuestionItem> questionItems = new ArrayList<QuestionItem>();
                    for (Question q : trimmedQs) {
                        // Realm fields are copied into a QuestionItem so each question can travel
                        // as a Parcelable in the argument bundle.
                        QuestionItem item = new QuestionItem();
                        item.setId(q.getId());
                        item.setExplanation(q.getExplanation());
                        item.setPostId(q.getPostId());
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
                        questionItems.add(item);
                    }
                    globalFunctions.setCurrent("quickQuiz", getContext());
                    Fragment activityPostQuiz = new ActivityPostQuiz();
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("questions", questionItems);
                    activityPostQuiz.setArguments(b);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    // The quiz fragment replaces this one in the fragmentView container.
                    fragmentTransaction.replace(R.id.fragmentView, activityPostQuiz).commit();
                }else{
                    globalFunctions.launchSimpleDialog(getContext(), "Error", "There are no questions available based on your criteria.", "OK");
                }

            } else {
                Log.v("POSTS", "NO POST SELECTED");
            }
        }

    }

    /**
     * Depth-first walk of the post tree below postId. A child with its own children is recursed
     * into; a leaf child adds all questions whose postId matches it. For example, post A with leaf
     * B and non-leaf C (whose child D is a leaf) contributes questions of B and D, but not of A or
     * C.
     */
    public void getChildren(int postId){
        RealmResults<Post> currentChildren = postChildren(postId);
        RealmResults<Question> questions;
        for (Post p : currentChildren) {

            if (postChildren(p.getPostId()).size() > 0) {
                getChildren(p.getPostId());
            } else {
                questions = realm.where(Question.class).equalTo("postId", p.getPostId()).findAll();
                if (questions.size() > 0) {
                    for (Question singleQ : questions) {
                        finalQuestions.add(singleQ);
                    }
                }
            }
        }

    }

    public RealmResults<Post> postChildren(int postId) {
        // Children are returned unsorted; order does not matter because the pool is shuffled
        // afterwards.
        return realm.where(Post.class).equalTo("parent", postId).findAll();
    }

    /**
     * Picks the ad category of a random stored post. If there are no posts, it falls back to the
     * previously stored ad type, and then to a fixed default.
     */
    private String getRandomAdType(){
        ArrayList<String> adTypeArrayList = new ArrayList<>();
        RealmResults<Post> postRealmResults = realm.where(Post.class).findAll();
        for (Post p : postRealmResults) {
            adTypeArrayList.add(p.getAdCategory());
        }
        long seed = System.nanoTime();
        Collections.shuffle(adTypeArrayList, new Random(seed));
        if (adTypeArrayList.size() > 0) {
            return adTypeArrayList.get(0);
        }else if (globalFunctions.getAdType(getContext()) != null) {
            return globalFunctions.getAdType(getContext());
        }else{
            return "s45";
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Closes the field Realm, so every method that queries it must not run after this point.
        realm.close();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        Log.v("DETACHING","DETACHING");
        onDestroy();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
