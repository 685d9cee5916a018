/*
 * Contact form that collects name, email, subject and message, checks them, and passes email, name
 * and message to a JsonUploadContact task. The Send button first calls validate, which builds the
 * error dialog and reports whether every required field passes. On failure the handler shows that
 * dialog. On success a ProgressDialog stays up until onPostExecute reports back: the exact result
 * "true" clears all four fields, and any other value shows a retry toast. Either way the progress
 * dialog is dismissed while the fragment still has a context.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ralsavo.teachmesurgery.utils.JsonUploadContact;

public class ActivityContact extends Fragment {
    private Dialog dialog;
    private EditText editEmail;
    private EditText editName;
    private EditText editMessage;

    public static ActivityContact newInstance() {
        ActivityContact fragment = new ActivityContact();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contact,container,false);
        editEmail = (EditText) view.findViewById(R.id.editTxtEmail);
        editName = (EditText) view.findViewById(R.id.editTxtName);
        // Final so the upload callback can clear it; the subject is neither validated nor handed
        // to the upload task.
        final EditText editSubject = (EditText) view.findViewById(R.id.editTxtSubject);
        editMessage = (EditText) view.findViewById(R.id.editTxtMessage);
        Button btnSend = (Button) view.findViewById(R.id.btnSendMessage);

//        Analytics
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CONTACT");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~CONTACT");

            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        btnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(validate()) {
                    final ProgressDialog progressDialog = new ProgressDialog(getContext());
                    progressDialog.show();

                    String email = editEmail.getText().toString();
                    String name = editName.getText().toString();
                    String message = editMessage.getText().toString();
                    // Field text is copied into strings before the task runs, so edits made while
                    // it runs do not change what is sent.
                    JsonUploadContact jsonUp = new JsonUploadContact(email,name,message) {
                        @Override
                        protected void onPostExecute(String result) {
                            // getContext() is null once the fragment is detached, and the result
                            // is then dropped without a toast, field clears or dismiss.
                            if(getContext()!=null) {
                                if (result.equals("true")) {
                                    Toast.makeText(getContext(), "The email has been sent", Toast.LENGTH_SHORT).show();
                                    editSubject.setText("");
                                    editName.setText("");
                                    editMessage.setText("");
                                    editEmail.setText("");
                                    progressDialog.dismiss();
                                } else {
                                    Toast.makeText(getContext(), "The email has been not sent, please try it again", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    };
                    jsonUp.execute("");
                }
                else{
                    // validate, called in the condition above, has just rebuilt dialog, so the one
                    // shown always reflects the current fields.
                    dialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Builds a new non-cancellable error dialog on each call and returns whether name, email and
     * message all pass. Every error row starts visible and is hidden with GONE when its field is
     * fine, so the dialog lists only failing fields. For example, a filled name and message with
     * email "abc" leaves just the email row.
     */
    public boolean validate(){
        Boolean isValid = true;
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ops);
        if(dialog.getWindow()!=null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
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
        txtFailMessage1.setText(R.string.dialogOpsFailLastNameRegister);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                dialog.dismiss();
            }
        });

        if(editName.getText().toString().equals("")) {
            isValid = false;
        }
        else{
            txtFailName.setVisibility(View.GONE);
        }

        // An empty email and one the platform EMAIL_ADDRESS pattern rejects both fail.
        if (editEmail.getText().toString().equals("") || !isEmail(editEmail.getText().toString())) {
            isValid = false;
        } else {
            txtFailMail.setVisibility(View.GONE);
        }

        if(editMessage.getText().toString().equals(""))
            isValid = false;
        else
            txtFailMessage.setVisibility(View.GONE);

        return isValid;
    }

    /**
     * matches() requires the whole text to fit the pattern, not just a part of it.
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
