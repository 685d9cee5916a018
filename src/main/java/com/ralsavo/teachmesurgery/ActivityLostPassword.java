/*
 * Runs the password-reset screen: pressing the reset button checks the email field, checks
 * connectivity and then starts a JsonUploadLostPassword request with that email. When the request
 * finishes, a first result element equal to "success" shows a confirmation dialog, clears the
 * field and swaps in the login fragment. Any other first element is shown as a toast. The
 * validate() call rebuilds the error dialog into the shared dialog field, so the click handler
 * must call it before it can show that dialog. A Firebase analytics event is logged when the
 * fragment is hosted by MainActivity.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;
import com.ralsavo.teachmesurgery.utils.JsonUploadLostPassword;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityLostPassword extends Fragment {

    private Dialog dialog;
    private EditText editEmail;
    /**
     * Shared helper used here for the connectivity check and for the simple message dialogs.
     */
    private GlobalFunctions globalFunctions = new GlobalFunctions();

    /**
     * Factory that returns a fragment with an empty arguments bundle; no values are passed in.
     */
    public static ActivityLostPassword newInstance() {
        ActivityLostPassword fragment = new ActivityLostPassword();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.activity_lost_password, container, false);

        editEmail = (EditText) view.findViewById(R.id.editTxtEmail);
        Button btnResetPassword = (Button) view.findViewById(R.id.btnResetPassword);

        Activity activity = getActivity();

        // Only a MainActivity host is logged, because the event goes through that class's
        // mFirebaseAnalytics field; any other host skips analytics.
        if (activity instanceof MainActivity) {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "LOST~PASSWORD");
            bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~LOST~PASSWORD");
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
        }

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // validate() also creates a new error dialog each time, which the else branch below
            // shows when the email is rejected.
            if (validate()) {
                if(globalFunctions.isNetworkAvailable(getContext())) {

                    // The progress dialog is shown before the request starts and is dismissed in
                    // each outcome handled in onPostExecute.
                    final ProgressDialog progressDialog = new ProgressDialog(getContext());
                    progressDialog.show();
                    String email = editEmail.getText().toString();
                    JsonUploadLostPassword jsonUp;

                    jsonUp = new JsonUploadLostPassword(getContext(), email) {
                        @Override
                        protected void onPostExecute(JSONArray result) {
                            try {

                                // Only the exact string "success" as the first array element
                                // counts as success; any other first element is treated as a
                                // message for the user.
                                if (result.getString(0).equals("success")) {
                                    progressDialog.dismiss();
                                    globalFunctions.launchSimpleDialog(getContext(), "Success!", "Your password has been reset and you should receive an email shortly.", "Okay");
                                    editEmail.setText("");
                                    // The custom animations are set on the transaction before
                                    // replace, so they apply when the login fragment replaces
                                    // whatever is in fragmentView.
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    Fragment activityLogin = new ActivityLogin();// Create A Fragment
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.exit, R.anim.enter, R.anim.pop_exit, R.anim.pop_enter);
                                    fragmentTransaction.replace(R.id.fragmentView, activityLogin).commit();

                                } else {
                                    try {
                                        Toast.makeText(getContext(), result.getString(0), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            catch(Exception e)
                            {
                                // Any exception while handling the result ends here, for example a
                                // result array with no first element, and the progress dialog is
                                // still dismissed.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                // getContext() returns null once the fragment is detached, so the
                                // toast is skipped in that case.
                                if (getContext()!=null) {
                                    Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                };
                jsonUp.execute("");

                } else {
                    globalFunctions.launchSimpleDialog(getContext(), "You're offline!", "Please connect your device to the internet to login", "Okay");
                }
            }
            else
            {
                dialog.show();
            }
            }
        }
        );
        return view;
    }


    public boolean validate() {
        Boolean isValid = true;

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ops);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the dialog cannot be cancelled, it closes only through the OK button handler
        // below.
        dialog.setCancelable(false);

        LinearLayout txtFailMail = (LinearLayout) dialog.findViewById(R.id.txtFailEmail);
        TextView txtFailMail1 = (TextView) dialog.findViewById(R.id.txtFailEmail1);

        txtFailMail1.setText(R.string.dialogOpsFailEmailRegister);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (editEmail.getText().toString().equals("") || !isEmail(editEmail.getText().toString())) {
            isValid = false;
        }

        else { txtFailMail.setVisibility(View.GONE); }
        return isValid;
    }

    boolean isEmail(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
