/*
 * Shows the score from the "score" argument and, on "again", opens a new ActivityPostQuiz with the
 * same "type". The arguments decide how the quiz is rebuilt. A random quiz gets the same
 * "questions" list back and goes into the main fragment container, while a post's quiz gets the
 * post "id" and replaces the tab host's content area.
 */
package com.ralsavo.teachmesurgery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The quiz score as a percentage; "again" takes the same quiz anew with the arguments given here.
 */
public class ActivityPostQuizScore extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_post_quiz_score, container, false);
        final Bundle args = getArguments();

        TextView txtScore = view.findViewById(R.id.txtScore);
        // The score is displayed as given, with a percent sign appended; no scaling happens here.
        txtScore.setText(args.getInt("score") + "%");

        view.findViewById(R.id.btnAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment activityPostQuiz = new ActivityPostQuiz();
                Bundle bundle = new Bundle();
                bundle.putString("type", args.getString("type"));

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Custom animations apply only to operations added after this call, so they are
                // set before either replace below.
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                if(args.getBoolean("randomQuiz")) {
                    bundle.putParcelableArrayList("questions", args.getParcelableArrayList("questions"));
                    activityPostQuiz.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragmentView, activityPostQuiz).commit();
                } else {
                    bundle.putInt("id", args.getInt("id"));
                    activityPostQuiz.setArguments(bundle);
                    fragmentTransaction.replace(android.R.id.tabcontent, activityPostQuiz).commit();
                }
            }
        });

        return view;
    }
}
