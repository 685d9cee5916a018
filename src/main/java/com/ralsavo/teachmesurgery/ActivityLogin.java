/*
 * Login screen that validates email and password, checks for a network connection, and passes both
 * to a JsonUploadLogin task. onPostExecute reads the first element of the returned JSON array.
 * "success" clears the form, shows a confirmation dialog, replaces this screen with
 * ActivityWelcome and sends a local "updateDrawer" broadcast. Any other value is shown as a toast.
 * The lost-password button swaps in ActivityLostPassword, and validate must run before dialog is
 * shown because it builds that dialog.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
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
import com.ralsavo.teachmesurgery.utils.JsonUploadLogin;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityLogin extends Fragment {
    /**
     * Used by the click handlers and the upload callback for the network check and the simple
     * dialogs.
     */
    private GlobalFunctions globalFunctions = new GlobalFunctions();
    private Dialog dialog;
    private EditText editEmail;
    private EditText editPassword;

    public static ActivityLogin newInstance() {
        ActivityLogin fragment = new ActivityLogin();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, container, false);
        editEmail = (EditText) view.findViewById(R.id.editTxtEmail);
        editPassword = (EditText) view.findViewById(R.id.editTxtPassword);
        Button btnLostPassword = (Button) view.findViewById(R.id.btnLostPassword);
        Button btnLogIn = (Button) view.findViewById(R.id.btnLogIn);

        //Analytics
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "LOGIN");
            bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~LOGIN");

            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
        }

        btnLostPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment activityLostPass = new ActivityLostPassword();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                // This replace is not added to the back stack, so Back does not return to the
                // login form.
                fragmentTransaction.replace(R.id.fragmentView, activityLostPass).commit();
            }
        });

        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    // When offline, a dialog replaces the request and no progress dialog appears.
                    if(globalFunctions.isNetworkAvailable(getContext())) {
                        final ProgressDialog progressDialog = new ProgressDialog(getContext());
                        progressDialog.show();

                        String email = editEmail.getText().toString();
                        String password = editPassword.getText().toString();
                        JsonUploadLogin jsonUp = new JsonUploadLogin(getContext(), email, password) {
                            @Override
                            protected void onPostExecute(JSONArray result) {
                                try {
                                    // An empty array makes getString(0) throw. That, a null
                                    // result, or any failure later in this branch lands in the
                                    // outer catch, which dismisses the progress dialog and shows a
                                    // generic error.
                                    String log = result.getString(0);
                                    if (log.equals("success")) {
                                        progressDialog.dismiss();
                                        globalFunctions.launchSimpleDialog(getContext(),"Success!", "You have succesfully logged in.", "Okay");
                                        editEmail.setText("");
                                        editPassword.setText("");
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        Fragment activityWelcome = new ActivityWelcome();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setCustomAnimations(
                                                R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                                        fragmentTransaction.replace(R.id.fragmentView, activityWelcome).commit();
                                        // LocalBroadcastManager delivers "updateDrawer" only to
                                        // receivers registered with it in this app, so they can
                                        // refresh after the login.
                                        Intent broadcastIntent = new Intent("updateDrawer");
                                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
                                    } else {
                                        try {
                                            // Any value other than "success" is treated as a
                                            // message and shown to the user as it is.
                                            Toast.makeText(getContext(), result.getString(0), Toast.LENGTH_SHORT).show();
                                            progressDialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    if(getContext()!=null) {
                                        Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        };
                        jsonUp.execute("");
                    }
                    else{
                        globalFunctions.launchSimpleDialog(getContext(),"You're offline!","Please connect your device to the internet to login", "Okay");
                    }
                }
                else{
                    dialog.show();
                }
            }
        });
        return view;
    }

    /**
     * Uses the same dialog scheme as the contact form: rows start visible and the row of each
     * passing field is hidden. Only email and password are checked here. For example, a valid
     * email with an empty password leaves only the message row, which now carries the password
     * text.
     */
    public boolean validate(){
        Boolean isValid = true;
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ops);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        LinearLayout txtFailMail = (LinearLayout) dialog.findViewById(R.id.txtFailEmail);
        LinearLayout txtFailName = (LinearLayout) dialog.findViewById(R.id.txtFailName);
        LinearLayout txtFailMessage = (LinearLayout) dialog.findViewById(R.id.txtFailMessage);
        TextView txtFailMail1 = (TextView) dialog.findViewById(R.id.txtFailEmail1);
        TextView txtFailName1 = (TextView) dialog.findViewById(R.id.txtFailName1);
        TextView txtFailMessage1 = (TextView) dialog.findViewById(R.id.txtFailMessage2);

        //Set message
        txtFailMail1.setText(R.string.dialogOpsFailEmailRegister);
        txtFailName1.setText(R.string.dialogOpsFailFirstNameRegister);
        // The row named for the message holds the password error on this form.
        txtFailMessage1.setText(R.string.dialogOpsFailPasswordLogin);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                dialog.dismiss();
            }
        });

        // The login form has no name field.
        txtFailName.setVisibility(View.GONE);

        // An empty email and one the platform EMAIL_ADDRESS pattern rejects both fail.
        if (editEmail.getText().toString().equals("") || !isEmail(editEmail.getText().toString())) {
            isValid = false;
        } else {
            txtFailMail.setVisibility(View.GONE);
        }

        if(editPassword.getText().toString().equals(""))
            isValid = false;
        else
            txtFailMessage.setVisibility(View.GONE);

        return isValid;
    }

    /**
     * matches() requires the whole text to fit the pattern.
     */
    boolean isEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING","DETACHING");
        this.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
