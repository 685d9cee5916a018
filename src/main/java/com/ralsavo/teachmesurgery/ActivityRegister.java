/*
 * Runs the sign-up screen: it collects names, email, password, one job title, a set of interests
 * and a plan choice, then registers the account with the server. Pressing sign up runs validate
 * and then an email-availability check. Free and freeYear plans go straight to SubscribeUser. Paid
 * plans launch a Play Billing flow, and its purchase callback fills receipt before calling
 * SubscribeUser. Billing connects and subscription details load into subDetails when the view is
 * created. The plan itself arrives through local broadcasts from the subscription dialog, which
 * set subType and the button label.
 */
package com.ralsavo.teachmesurgery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.utils.CustomPagerAdapter;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;
import com.ralsavo.teachmesurgery.utils.JsonUploadCheckEmail;
import com.ralsavo.teachmesurgery.utils.JsonUploadRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends Fragment {

    /**
     * dialogSubscriptions holds the plan picker most recently opened from the subscription button;
     * the broadcast receiver dismisses it once a plan is chosen or the picker asks to close.
     */
    private Dialog dialog, dialogSubscriptions;

    private EditText editFirstName;
    private EditText editPassword, editLastName;
    private EditText editEmail;
    private GlobalFunctions globalFunctions;
    private ProgressDialog progressDialog;

    private String email, lastName;
    private String password;
    /**
     * subType is "free", "freeYear" or, for a paid plan, a key looked up in subDetails, so a paid
     * value must match one of the SKU ids queried in GetSubscriptions.
     */
    private String firstName, subType;
    private Button btnSelectSubscription;
    /**
     * Empty until a job title is confirmed; validate treats an empty string as an incomplete form.
     */
    String jobsSelected;
    /**
     * Stays null until the interests dialog is confirmed, so validate fails if that dialog was
     * never used.
     */
    ArrayList<String> interestsSelected;
    private TextView txtInterests;
    private TextView txtJobTitle;
    /**
     * JSON text with the purchased SKU and token, sent with the registration; it stays empty for
     * free and freeYear sign-ups.
     */
    private String receipt;

    private BillingClient mBillingClient;
    /**
     * Set true only when billing setup reports OK, and false on disconnect; executeServiceRequest
     * reads it to decide whether to reconnect before running a request.
     */
    private boolean mIsServiceConnected;
    /**
     * Maps SKU id to its details, filled by GetSubscriptions; the paid purchase flow reads the
     * entry for subType.
     */
    private Map<String, SkuDetails> subDetails;

    /**
     * Billing starts out disconnected; only a successful startServiceConnection sets the flag.
     */
    public ActivityRegister(){
        mIsServiceConnected = false;
    }

    /**
     * Listens for the two actions registered in onCreateView. "closeSubDialog" only dismisses the
     * picker. "setPurchase" stores the type extra in subType and relabels the button: type "free"
     * shows "Free Membership", while any other type shows "Gold - " followed by the btnText extra.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("closeSubDialog")) {
                dialogSubscriptions.dismiss();
            } else if (intent.getAction().equals("setPurchase")) {
                subType = intent.getStringExtra("type");
                if(subType.equals("free")) {
                    btnSelectSubscription.setText("Free Membership");
                }else{
                    btnSelectSubscription.setText("Gold - " + intent.getStringExtra("btnText"));
                }
                dialogSubscriptions.dismiss();
            }
        }
    };


    /**
     * The arguments bundle stays empty; the fragment reads no arguments.
     */
    public static ActivityRegister newInstance() {
        ActivityRegister fragment = new ActivityRegister();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sign-up state is reset each time the view is created, so a rebuilt screen starts on the
        // free plan with no receipt and no job title.
        globalFunctions = new GlobalFunctions();
        receipt = "";
        subType = "free";
        jobsSelected = "";
        // Job titles in display order; list positions index into this list when the job dialog is
        // confirmed.
        final ArrayList<String> arrayListJobTitles = new ArrayList<>();
        arrayListJobTitles.add("Consultant / Attending");
        arrayListJobTitles.add("Junior doctor / Resident");
        arrayListJobTitles.add("Nursing professional");
        arrayListJobTitles.add("Physiotherapist");
        arrayListJobTitles.add("Dentist");
        arrayListJobTitles.add("Other healthcare professional");
        arrayListJobTitles.add("Student");

        // Interests in display order; the checked positions from the dialog are mapped back to
        // these strings.
        final ArrayList<String> arrayListInterest = new ArrayList<>();
        arrayListInterest.add("Allergy/Immunology");
        arrayListInterest.add("Anesthesiology");
        arrayListInterest.add("Cardiology");
        arrayListInterest.add("Critical Care");
        arrayListInterest.add("Dermatology");
        arrayListInterest.add("Emergency Medicine");
        arrayListInterest.add("Endocrinology");
        arrayListInterest.add("Gastroenterology");
        arrayListInterest.add("Hematology");
        arrayListInterest.add("Infectious Disease");
        arrayListInterest.add("Neurology");
        arrayListInterest.add("Oncology");
        arrayListInterest.add("Ophthalmology");
        arrayListInterest.add("Optometry");
        arrayListInterest.add("Orthopedic");
        arrayListInterest.add("Otolaryngology");
        arrayListInterest.add("Pediatrics");
        arrayListInterest.add("Podiatry");
        arrayListInterest.add("Proctology");
        arrayListInterest.add("Psychiatry");
        arrayListInterest.add("Pulmonology");
        arrayListInterest.add("Radiology");
        arrayListInterest.add("Rheumatology");
        arrayListInterest.add("Surgery");
        arrayListInterest.add("Urology");
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.activity_register, container, false);

        editFirstName = view.findViewById(R.id.editTxtFirstName);
        editPassword = view.findViewById(R.id.editTxtPassword);
        editLastName = view.findViewById(R.id.editTxtLastName);
        editEmail = view.findViewById(R.id.editTxtEmail);
        txtInterests = view.findViewById(R.id.txtInterests);
        txtJobTitle = view.findViewById(R.id.txtJobTitle);

        final Button btnSignUp = view.findViewById(R.id.btnSignUp);
        TextView txtRecurringText = view.findViewById(R.id.txtRecurringText);
        btnSelectSubscription = view.findViewById(R.id.btnSelectSubscription);

        // A user entitled to the free year gets subType "freeYear" and a disabled button, so the
        // plan cannot be changed; GetSubscriptions also skips attaching the picker listener in
        // this case.
        if(globalFunctions.canHaveFreeYear(getContext())){
            subType = "freeYear";
            btnSelectSubscription.setText("Free Lifetime Gold Membership");
            btnSelectSubscription.setEnabled(false);
            txtRecurringText.setText("You are entitled to free lifertime gold membership.");
        }

        // Screen analytics are logged only when the host is MainActivity, whose analytics instance
        // is used.
        Activity activity = getActivity();
        if(activity instanceof MainActivity) {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "REGISTER");
            bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~REGISTER");

            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
        }

        // A new dialog is built on each tap, and earlier ticks are not restored, so each confirm
        // replaces the whole interest selection.
        txtInterests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogInterests = new Dialog(getContext());

                dialogInterests.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialogInterests.setContentView(R.layout.dialog_interests);

                final ListView lstInterests = dialogInterests.findViewById(R.id.lstInterests);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_multiple_choice,
                        arrayListInterest);
                lstInterests.setAdapter(adapter);
                lstInterests.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                Button btnConfirm = dialogInterests.findViewById(R.id.btnConfirm);

                dialogInterests.show();

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        // A new list on every confirm means earlier choices are dropped;
                        // confirming with nothing ticked leaves an empty list, which validate
                        // rejects.
                        interestsSelected = new ArrayList<>();
                        SparseBooleanArray checkedItems = lstInterests.getCheckedItemPositions();
                        if (checkedItems != null) {
                            // The sparse array can hold positions that were unchecked (value
                            // false), so only entries whose value is true are collected.
                            for (int i=0; i<checkedItems.size(); i++) {
                                if (checkedItems.valueAt(i)) {
                                    String item = lstInterests.getAdapter().getItem(checkedItems.keyAt(i)).toString();
                                    interestsSelected.add(item);
                                }
                            }
                        }
                        // Shows the count, for example three ticked interests give "Interests(3)".
                        txtInterests.setText("Interests(" + interestsSelected.size() + ")");
                        dialogInterests.dismiss();
                    }
                });


            }
        });

        txtJobTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogJobTitle = new Dialog(getContext());

                dialogJobTitle.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialogJobTitle.setContentView(R.layout.dialog_job_title);

                final ListView lstJobs = dialogJobTitle.findViewById(R.id.lstJobs);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_multiple_choice,
                        arrayListJobTitles);
                lstJobs.setAdapter(adapter);
                // Single choice allows at most one checked position, so the loop below leaves
                // jobsSelected set to that one title.
                lstJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                Button btnConfirm = dialogJobTitle.findViewById(R.id.btnConfirm);

                dialogJobTitle.show();

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        // If nothing is checked, jobsSelected keeps its previous value and the
                        // label is set to it again.
                        SparseBooleanArray checkedItems = lstJobs.getCheckedItemPositions();
                        if (checkedItems != null) {
                            for (int i=0; i<checkedItems.size(); i++) {
                                if (checkedItems.valueAt(i)) {
                                    String item = lstJobs.getAdapter().getItem(checkedItems.keyAt(i)).toString();
                                    jobsSelected = item;
                                }
                            }
                        }
                        txtJobTitle.setText(jobsSelected);
                        dialogJobTitle.dismiss();
                    }
                });


            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validate shows its own error dialog, so a failed check just does nothing here.
                if(validate()) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.show();

                    // Inputs are copied into fields because SubscribeUser reads them later,
                    // possibly from the billing callback after the purchase flow.
                    email = editEmail.getText().toString();
                    firstName = editFirstName.getText().toString();
                    password = editPassword.getText().toString();
                    lastName = editLastName.getText().toString();

                    if(getContext() != null) {

                        JsonUploadCheckEmail jsonEmailCheck = new JsonUploadCheckEmail(getContext(), email) {
                            @Override
                            protected void onPostExecute(JSONArray result) {
                                try {

                                    // The reply's first element is "success" when the email is not
                                    // yet registered.
                                    if (result.getString(0).equals("success")) {

                                        if(subType.equals("free") || subType.equals("freeYear")){
                                            SubscribeUser();
                                        }else {
                                            // The purchase launch is wrapped in a Runnable so it
                                            // can wait for a billing reconnect; its outcome
                                            // arrives in onPurchasesUpdated, not here.
                                            Runnable purchaseFlowRequest = new Runnable() {
                                                @Override
                                                public void run() {
                                                    BillingFlowParams builder = BillingFlowParams.newBuilder()
                                                            .setSkuDetails(subDetails.get(subType))
                                                            .build();
                                                    mBillingClient.launchBillingFlow((Activity)getContext(), builder);
                                                }
                                            };

                                            // If the reconnect fails, the Runnable never runs and
                                            // the progress dialog stays open.
                                            executeServiceRequest(purchaseFlowRequest);
                                        }
                                    } else {
                                        // Any first element other than "success" is treated as an
                                        // email already in use; closing the progress dialog lets
                                        // the user edit the form.
                                        globalFunctions.launchSimpleDialog(getContext(),"Error.","This email address is already registered in our system. Please try another.","OK");
                                        progressDialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    // A null reply or a missing element lands here; the progress
                                    // dialog closes, and the toast shows only while the fragment
                                    // still has a context.
                                    e.printStackTrace();
                                    progressDialog.dismiss();

                                    if(getContext()!=null) {
                                        Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        };

                        jsonEmailCheck.execute("");
                    }
                }
            }
        });

        // One receiver is registered for both actions; onDestroy removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("closeSubDialog"));

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("setPurchase"));

        // Billing is set up on every view creation so SKU details are loaded before a paid plan
        // can be picked.
        SetupPurchasing();

        return view;
    }

    /**
     * Runs the request at once when connected; otherwise it starts a connection and runs the
     * request only if setup returns OK, so a failed connection drops the request silently.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Sends the form fields, interests, job title, receipt and free-year flag. A reply whose first
     * element is "success" logs the user in with the second and third elements, clears the form,
     * swaps in the welcome screen and broadcasts "updateDrawer". Any other first element is shown
     * as a toast.
     */
    private void SubscribeUser(){
        boolean hasFreeYear= false;
        // Only "freeYear" sets the flag; free and paid plans both send false, and paid ones are
        // told apart by the receipt.
        if(subType.equals("freeYear")){
            hasFreeYear = true;
        }

        JsonUploadRegister jsonUp = new JsonUploadRegister(getContext(), email, password,firstName,lastName,interestsSelected,jobsSelected,receipt, hasFreeYear) {
            @Override
            protected void onPostExecute(JSONArray result) {
                try {

                    // Success is handled only while the fragment is still attached; a detached
                    // fragment falls through to the else branch.
                    if (result.getString(0).equals("success") && getContext() != null) {

                        Toast.makeText(getContext(), "You have successfully registered and have been logged in.", Toast.LENGTH_SHORT).show();

                        // Captured credentials are cleared so a later purchase callback cannot
                        // reuse them.
                        email = "";
                        firstName = "";
                        lastName = "";
                        password = "";

                        editEmail.setText("");
                        editPassword.setText("");
                        editFirstName.setText("");
                        editLastName.setText("");
                        txtInterests.setText("Select interests");
                        txtJobTitle.setText("Select grade / job title");
                        progressDialog.dismiss();

                        // The session is stored before switching screens so that the welcome
                        // screen and drawer see a logged-in user.
                        globalFunctions.logUserIn(getContext(), result.getString(1), result.getString(2));
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        Fragment activityWelcome = new ActivityWelcome();

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations
                                (R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                        fragmentTransaction.replace(R.id.fragmentView, activityWelcome).commit();

                        // Lets other local listeners refresh the navigation drawer for the new
                        // login state.
                        Intent broadcastIntent = new Intent("updateDrawer");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);

                    } else {
                        try {
                            // On a non-success reply the first element is the message shown to the
                            // user.
                            Toast.makeText(getContext(), result.getString(0), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }

                } catch (Exception e) {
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

    /**
     * Connection state is kept only through these callbacks; executeOnSuccess runs only after an
     * OK setup, and null is allowed.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }


    /**
     * Builds the billing client with a purchase listener, then connects and runs GetSubscriptions
     * once setup succeeds.
     */
    private void SetupPurchasing(){
        mBillingClient = BillingClient.newBuilder(getContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                        // Each purchase in the list overwrites receipt and starts its own
                        // registration request, so several purchases mean several requests.
                        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                String purchasedSku = purchase.getSku();
                                String purchaseToken = purchase.getPurchaseToken();

                                JSONObject purchaseDetails = new JSONObject();
                                try {
                                    purchaseDetails.put("sku", purchasedSku);
                                    purchaseDetails.put("token", purchaseToken);

                                    // For example, receipt becomes
                                    // {"sku":"gold.yearly","token":"<token>"}, which
                                    // JsonUploadRegister sends with the account data.
                                    receipt = purchaseDetails.toString();

                                    SubscribeUser();

                                }catch (Exception e){

                                }

                            }
                        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                            // A cancelled or failed purchase only closes the progress dialog; no
                            // account is created, and sign up can be pressed again.
                            progressDialog.dismiss();
                            // Handle an error caused by a user cancelling the purchase flow.
                        } else {
                            progressDialog.dismiss();
                            // Handle any other error codes.
                        }
                    }
                })
                .build();

        Runnable setupSubs = new Runnable() {
            @Override
            public void run() {
                GetSubscriptions();
            }
        };

        startServiceConnection(setupSubs);
    }

    /**
     * Queries the three subscription SKUs. It caches each result in subDetails and stores its
     * price string in default shared preferences under the SKU id. Then, unless the free year
     * applies, it makes the subscription button open the plan picker.
     */
    private void GetSubscriptions(){
        List<String> skuList = new ArrayList<>();

        skuList.add("gold.quarterly");
        skuList.add("gold.halfyear");
        skuList.add("gold.yearly");

        // Replaced on each query, so entries from an earlier connection do not linger.
        subDetails = new HashMap<>();

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode,
                                             List<SkuDetails> skuDetailsList) {

                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {

                    Context context = getContext();

                    // If the fragment detached before the reply, nothing is cached and no listener
                    // is attached.
                    if (context != null) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();

                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();

                            subDetails.put(sku, skuDetails);

                            editor.putString(sku, price);
                        }

                        editor.apply();

                        // The picker listener is attached only after a successful SKU query, so
                        // until then tapping the subscription button does nothing.
                        if (!globalFunctions.canHaveFreeYear(context)) {
                            btnSelectSubscription.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Full-screen pager of plans; the choice comes back through
                                    // the "setPurchase" broadcast handled by mMessageReceiver.
                                    dialogSubscriptions = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                    dialogSubscriptions.setContentView(R.layout.dialog_subscriptions);
                                    final ViewPager viewPager = dialogSubscriptions.findViewById(R.id.viewpager);
                                    viewPager.setAdapter(new CustomPagerAdapter(getContext(), false));
                                    TabLayout tabLayout = dialogSubscriptions.findViewById(R.id.tab_layout);
                                    tabLayout.setupWithViewPager(viewPager, true);

                                    dialogSubscriptions.show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }



    /**
     * Passes only when both names, password and email are non-empty, a job title and at least one
     * interest are chosen, and subType is set. Any null or empty value shows the same "Please
     * complete all fields." dialog. The email format is not checked here.
     */
    public boolean validate(){
        Boolean isValid = true;


        if(editFirstName != null && editLastName != null && editPassword != null && editEmail != null && jobsSelected != null && interestsSelected != null && subType != null){
            if(editFirstName.getText().length() == 0 || editLastName.getText().length() == 0 || editPassword.getText().length() == 0 || editEmail.getText().length() == 0 || jobsSelected.length() == 0 || interestsSelected.size() == 0 || subType.length() == 0){
                globalFunctions.launchSimpleDialog(getContext(), "Error!", "Please complete all fields.", "OK");
                isValid = false;
            }
        }else{
            globalFunctions.launchSimpleDialog(getContext(), "Error!", "Please complete all fields.", "OK");
            isValid = false;
        }


        return isValid;
    }
    // method for checking for a valid email
    boolean isEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    @Override
    public void onDetach(){
        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single unregister removes this receiver from both action filters it was registered
        // with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);

    }
}
