/*
 * Lets a signed-in user edit their profile (name, email, job title, interests and an optional new
 * password) and buy or restore a subscription through Google Play Billing. When the view is built,
 * two server requests start in parallel: one stores the user's last subscription SKU in
 * previousSku, and the other fills the form. SetupPurchasing then connects the billing client.
 * Only after that does GetSubscriptions load the details of three subscription SKUs into
 * subDetails and attach the handler to the subscription button. A pager dialog broadcasts
 * "setPurchase" with the chosen SKU; the receiver launches the billing flow, and each purchase or
 * restored purchase is posted to the server as a sku/token JSON receipt before the shown
 * membership and the stored login are updated.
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
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsavo.teachmesurgery.utils.CustomPagerAdapter;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;
import com.ralsavo.teachmesurgery.utils.JsonGetDetails;
import com.ralsavo.teachmesurgery.utils.JsonGetSubscription;
import com.ralsavo.teachmesurgery.utils.JsonUpdateSubscription;
import com.ralsavo.teachmesurgery.utils.JsonUploadDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccountDetails extends Fragment {

    /**
     * editOldPassword is read only by validate and cleared after a save; it is not passed to the
     * upload request.
     */
    private EditText editFirstName, editLastName, editEmail, editOldPassword;
    private EditText editNewPassword, editConfirmNewPassword;
    private GlobalFunctions globalFunctions;
    /**
     * Current job title and interest picks. They are replaced wholesale by the server load or by a
     * dialog's Confirm, and validate rejects the form while either is empty.
     */
    ArrayList<String> interestsSelected;
    String jobsSelected;
    private Button btnSelectSubscription;
    /**
     * dialogSubscriptions exists only after the subscription button has been clicked once;
     * mMessageReceiver dismisses it on both broadcast actions.
     */
    private Dialog dialog, dialogSubscriptions;
    /**
     * One field is shared by every action that shows a spinner; each new action overwrites it, and
     * callbacks dismiss whichever dialog it points to at that moment.
     */
    private ProgressDialog progressDialog;

    /**
     * SKU id taken from the "setPurchase" broadcast and used as the key into subDetails when the
     * billing flow starts.
     */
    private String subType;
    private BillingClient mBillingClient;

    /**
     * Stays null until JsonGetSubscription reports success. A null value or "free" means the next
     * purchase is a new subscription rather than a replacement.
     */
    private String previousSku;
    /**
     * Keyed by SKU id, for example "gold.yearly". It is recreated empty on each GetSubscriptions
     * call and filled only in the query callback.
     */
    private Map<String, SkuDetails> subDetails;

    /**
     * Set true when billing setup returns OK and false on disconnect; executeServiceRequest uses
     * it to decide between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected = false;

    private TextView currentMembership;

    private SkuDetails currentSub;

    /**
     * Holds the last receipt JSON sent to the server and is overwritten for each purchase
     * processed.
     */
    private String receipt;


    /**
     * New instance activity account details.
     *
     * @return the activity account details
     */
    public static ActivityAccountDetails newInstance() {

        // The arguments bundle is empty; it is attached only so getArguments() returns a bundle
        // rather than null.
        ActivityAccountDetails fragment = new ActivityAccountDetails();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // The fragment instance is kept across configuration changes, but onCreateView still runs
        // again, so listeners, requests and billing setup are all rebuilt each time.
        setRetainInstance(true);
        globalFunctions = new GlobalFunctions();


        // Both start empty, so validate fails until the server load or the user's dialog choices
        // fill them.
        jobsSelected = "";
        interestsSelected = new ArrayList<>();

        // These display strings are also the values stored in jobsSelected and sent to the server,
        // so editing one changes the saved data.
        final ArrayList<String> arrayListJobTitles = new ArrayList<>();
        arrayListJobTitles.add("Consultant / Attending");
        arrayListJobTitles.add("Junior doctor / Resident");
        arrayListJobTitles.add("Nursing professional");
        arrayListJobTitles.add("Physiotherapist");
        arrayListJobTitles.add("Dentist");
        arrayListJobTitles.add("Other healthcare professional");
        arrayListJobTitles.add("Student");

        // Order matters: dialog positions index into this list. For example, position 5 is
        // "Emergency Medicine".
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


        View view = inflater.inflate(R.layout.activity_account_details, container, false);

        editFirstName = (EditText) view.findViewById(R.id.editTxtFirstName);
        // The old-password field is bound to the layout view with id editTxtConfirmPassword.
        editOldPassword = (EditText) view.findViewById(R.id.editTxtConfirmPassword);

        editNewPassword = (EditText) view.findViewById(R.id.editTxtNewPassword);
        editConfirmNewPassword = (EditText) view.findViewById(R.id.editTxtConfirmNewPassword);

        editLastName = (EditText) view.findViewById(R.id.editTxtLastName);

        editEmail = (EditText) view.findViewById(R.id.editTxtEmail);

        final TextView txtInterests = (TextView) view.findViewById(R.id.txtInterests);

        final TextView txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);

        Button btnSignUp = (Button) view.findViewById(R.id.btnUpdateDetails);

        currentMembership = (TextView) view.findViewById(R.id.currentMembership);
        // The label starts from the locally stored user group and is later replaced by index 2 of
        // a successful subscription-update response.
        currentMembership.setText(globalFunctions.getUserGroup(getContext()));

        btnSelectSubscription = (Button) view.findViewById(R.id.btnSelectSubscription);

        Button btnCheckSubscription = (Button) view.findViewById(R.id.btnCheckSubscription);
        // Restores membership by reading the subscription purchase history and resending the
        // newest purchase to the server.
        btnCheckSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.show();
                // mBillingClient is built by SetupPurchasing at the end of onCreateView, before
                // any click can reach this listener; the call goes straight to the client, not
                // through executeServiceRequest.
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                        new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(@BillingClient.BillingResponse int responseCode, List<Purchase> purchasesList) {

                                if (responseCode == BillingClient.BillingResponse.OK
                                        && purchasesList != null) {

                                    // Keeps the purchase with the largest purchase time. For
                                    // example, times 1000, 3000 and 2000 select 3000; because the
                                    // test is strictly greater, on a tie the one earlier in the
                                    // list is kept.
                                    Purchase mostRecent = null;
                                    for (Purchase purchase : purchasesList) {
                                        
                                        if (mostRecent == null || purchase.getPurchaseTime() > mostRecent.getPurchaseTime())
                                        {
                                            mostRecent = purchase;
                                        }

                                    }

                                    // An empty purchase history leaves nothing to restore
                                    if (mostRecent != null) {
                                    String purchasedSku = mostRecent.getSku();

                                    String purchaseToken = mostRecent.getPurchaseToken();

                                    // The receipt has the same {"sku","token"} shape as the one
                                    // built in onPurchasesUpdated, so the server receives one
                                    // format from both paths.
                                    JSONObject purchaseDetails = new JSONObject();
                                    try {
                                        purchaseDetails.put("sku", purchasedSku);
                                        purchaseDetails.put("token", purchaseToken);

                                        //Send receipts to webserver
                                        receipt = purchaseDetails.toString();

                                        // On success the response array holds "success" at index
                                        // 0, and values at indices 1 and 2 that go to logUserIn;
                                        // index 2 is also shown as the membership name.
                                        JsonUpdateSubscription jsonUp = new JsonUpdateSubscription(getContext(), globalFunctions.getUserID(getContext()), receipt) {
                                            @Override
                                            protected void onPostExecute(JSONArray result) {

                                                try {
                                                    // Any other value at index 0 is shown to the user
                                                    // directly as the message text.
                                                    if (result.getString(0).equals("success")) {

                                                        Toast.makeText(getContext(), "Your membership was successfully restored.", Toast.LENGTH_SHORT).show();

                                                        //update current membership
                                                        currentMembership.setText(result.getString(2));
                                                        progressDialog.dismiss();
                                                        globalFunctions.logUserIn(getContext(), result.getString(1), result.getString(2));


                                                    } else {

                                                        try{
                                                            Toast.makeText(getContext(), result.getString(0), Toast.LENGTH_SHORT).show();
                                                            progressDialog.dismiss();
                                                        }catch(JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // A null result or a missing index lands here.
                                                    // getContext() is null once the fragment is
                                                    // detached, so the toast is skipped in that case.
                                                    e.printStackTrace();
                                                    if (getContext() != null) {
                                                        Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        };
                                        jsonUp.execute("");
                                    }catch (Exception ignore){

                                    }
                                    }

                                }else{
                                    // Covers any non-OK response code and a null purchase list.
                                    Toast.makeText(getContext(), "There was an error restoring your purchases.", Toast.LENGTH_SHORT).show();
                                }

                                // Runs as soon as the upload request has been started, so the
                                // spinner usually closes before the server has answered.
                                progressDialog.dismiss();
                            }
                        });
            }
        });

        //Ask the webserver what their most recent subscription was, so we can work out if theyre upgrading or downgrading
        JsonGetSubscription jsonGetSubscription = new JsonGetSubscription(getContext(), globalFunctions.getUserID(getContext())) {
            // Expects ["success", sku]; any other reply or an exception leaves previousSku as it
            // was.
            @Override
            protected void onPostExecute(JSONArray result) {

                try {
                    //store the subscription if it exists
                    if (result.getString(0).equals("success")) {
                        previousSku = result.getString(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        jsonGetSubscription.execute("");

        //Ask webserver what current details are, so that we can load them into the form and edit them if need be
        JsonGetDetails jsonGetDetails = new JsonGetDetails(getContext(), globalFunctions.getUserID(getContext())) {
            // Response layout: index 1 is the first name, 2 the last name, 3 the email, 4 the job
            // title and 5 a JSON array of interest strings.
            @Override
            protected void onPostExecute(JSONArray result) {

                try {
                    if (result.getString(0).equals("success")) {
                        editFirstName.setText(result.getString(1));
                        editLastName.setText(result.getString(2));

                        editEmail.setText(result.getString(3));

                        jobsSelected = result.getString(4);
                        txtJobTitle.setText(jobsSelected);

                        // create a json array and convert each item to an array in arraylist
                        JSONArray arr = result.getJSONArray(5);
                        // Copies the JSON array into a new list, so the earlier interestsSelected
                        // list is replaced rather than added to.
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < arr.length(); i++) {
                            list.add(arr.getString(i));
                        }
                        interestsSelected = list;

                        txtInterests.setText("Interests (" + interestsSelected.size() + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        jsonGetDetails.execute("");

        //firebase custom event track
        Activity activity = getActivity();
        // Analytics is logged only when the host is MainActivity, whose mFirebaseAnalytics field
        // is used directly.
        if (activity instanceof MainActivity) {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACCOUNTDETAILS");
            bundleAnalytics.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN~ACCOUNTDETAILS");

            MainActivity mainActivity = (MainActivity) activity;

            mainActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleAnalytics);
        }

        txtInterests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog and adapter are built on every click, and Confirm replaces
                // interestsSelected with exactly what is checked in this dialog.
                final Dialog dialogInterests = new Dialog(getContext());
                dialogInterests.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogInterests.setContentView(R.layout.dialog_interests);

                final ListView lstInterests = (ListView) dialogInterests.findViewById(R.id.lstInterests);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, arrayListInterest);
                lstInterests.setAdapter(adapter);
                lstInterests.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                Button btnConfirm = (Button) dialogInterests.findViewById(R.id.btnConfirm);

                dialogInterests.show();

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        interestsSelected = new ArrayList<String>();

                        // The sparse array can hold false entries for rows that were checked and
                        // then unchecked, hence the valueAt test. Example: check 2, check 5,
                        // uncheck 2 gives {2:false, 5:true}, so the result is ["Emergency
                        // Medicine"] and the label reads "Interests(1)".
                        SparseBooleanArray checkedItems = lstInterests.getCheckedItemPositions();
                        if (checkedItems != null) {
                            for (int i = 0; i < checkedItems.size(); i++) {
                                if (checkedItems.valueAt(i)) {
                                    String item = lstInterests.getAdapter().getItem(checkedItems.keyAt(i)).toString();
                                    interestsSelected.add(item);
                                }
                            }
                        }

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

                // The list uses checkbox rows but single-choice mode, so at most one position is
                // reported as checked.
                final ListView lstJobs = (ListView) dialogJobTitle.findViewById(R.id.lstJobs);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, arrayListJobTitles);
                lstJobs.setAdapter(adapter);
                lstJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                Button btnConfirm = (Button) dialogJobTitle.findViewById(R.id.btnConfirm);

                dialogJobTitle.show();

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // If nothing is checked, the loop assigns nothing and jobsSelected keeps
                        // its previous value. Otherwise the last true entry wins.
                        SparseBooleanArray checkedItems = lstJobs.getCheckedItemPositions();
                        if (checkedItems != null) {
                            for (int i = 0; i < checkedItems.size(); i++) {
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
                // Nothing is sent unless validate passes; validate shows its own error dialog when
                // it fails.
                if (validate()) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.show();

                    String email = editEmail.getText().toString();
                    String firstName = editFirstName.getText().toString();
                    // Only the new password is sent. When the user is not changing it, validate
                    // allows it to be empty, so an empty string is uploaded.
                    String password = editNewPassword.getText().toString();
                    String lastName = editLastName.getText().toString();

                    JsonUploadDetails jsonUp = new JsonUploadDetails(getContext(), email, password, firstName, lastName, interestsSelected, jobsSelected, globalFunctions.getUserID(getContext())) {
                        @Override
                        protected void onPostExecute(JSONArray result) {

                            try {
                                if (result.getString(0).equals("success")) {
                                    Toast.makeText(getContext(), "Your details have been successfully updated.", Toast.LENGTH_SHORT).show();

                                    // The password fields are cleared after a successful save so
                                    // that the next save does not send the same password again.
                                    editNewPassword.setText("");
                                    editConfirmNewPassword.setText("");
                                    editOldPassword.setText("");

                                    progressDialog.dismiss();

                                } else {
                                    try{
                                        Toast.makeText(getContext(), result.getString(0), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }catch(JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();

                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    jsonUp.execute("");
                }
            }
        });

        //Receiver that closes the subscription dialog
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("closeSubDialog"));

        //Receiver receives information on what to purchase
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("setPurchase"));

        // Must run after the views are bound, because GetSubscriptions later attaches a listener
        // to btnSelectSubscription.
        SetupPurchasing();

        return view;

    }

    /**
     * Builds the billing client with a purchase listener and connects it. Once setup returns OK,
     * it loads the SKU details; if setup fails, the subscription button is never wired.
     */
    private void SetupPurchasing(){
        // Establish connection to billing client
        mBillingClient = BillingClient.newBuilder(getContext()).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                // Each purchase in the update gets its own receipt and its own server request, so
                // several purchases produce several toasts and several logUserIn calls.
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {

                        String purchasedSku = purchase.getSku();

                        String purchaseToken = purchase.getPurchaseToken();

                        JSONObject purchaseDetails = new JSONObject();
                        try {
                            purchaseDetails.put("sku", purchasedSku);
                            purchaseDetails.put("token", purchaseToken);

                            //Send receipts to webserver
                            receipt = purchaseDetails.toString();

                            JsonUpdateSubscription jsonUp = new JsonUpdateSubscription(getContext(), globalFunctions.getUserID(getContext()), receipt) {
                                @Override
                                protected void onPostExecute(JSONArray result) {

                                    try {
                                        if (result.getString(0).equals("success")) {

                                            Toast.makeText(getContext(), "You have successfully updated your membership.", Toast.LENGTH_SHORT).show();

                                            //update current membership
                                            currentMembership.setText(result.getString(2));
                                            progressDialog.dismiss();
                                            globalFunctions.logUserIn(getContext(), result.getString(1), result.getString(2));


                                        } else {

                                            try{
                                                Toast.makeText(getContext(), result.getString(0), Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }catch(JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        progressDialog.dismiss();
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), "An error has occurred, please try it again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            };
                            jsonUp.execute("");
                        }catch (Exception ignore){

                        }
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    // On a user cancel or any other error code, the spinner shown by the
                    // "setPurchase" receiver is simply closed.
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }
            }
        }).build();
        Runnable setupSubs = new Runnable() {
            @Override
            public void run() {
                GetSubscriptions();
            }
        };

        startServiceConnection(setupSubs);
    }

    /**
     * When the service is connected, the request runs at once. Otherwise a new connection is
     * started, and the runnable runs only if that setup returns OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private void GetSubscriptions(){
        // These three SKU ids must match the keys sent in "setPurchase" broadcasts, because
        // subDetails.get(subType) looks them up.
        List<String> skuList = new ArrayList<> ();
        skuList.add("gold.quarterly");
        skuList.add("gold.halfyear");
        skuList.add("gold.yearly");
        subDetails = new HashMap<>();

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // Process the result.

                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null && getContext()!=null) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                            SharedPreferences.Editor editor = preferences.edit();

                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                String currency = skuDetails.getPriceCurrencyCode();
                                subDetails.put(sku, skuDetails);
                                // Each localized price string is stored in the default shared
                                // preferences under its SKU id. For example, the key "gold.yearly"
                                // maps to that SKU's formatted price.
                                editor.putString(sku, price);
                            }

                            editor.apply();

                            // The click listener is attached only after the SKU details have
                            // loaded, so subDetails is filled before any purchase can be chosen
                            // from the dialog.
                            btnSelectSubscription.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogSubscriptions = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                    dialogSubscriptions.setContentView(R.layout.dialog_subscriptions);

                                    ViewPager viewPager = (ViewPager) dialogSubscriptions.findViewById(R.id.viewpager);
                                    viewPager.setAdapter(new CustomPagerAdapter(getContext(), true));

                                    TabLayout tabLayout = (TabLayout) dialogSubscriptions.findViewById(R.id.tab_layout);
                                    tabLayout.setupWithViewPager(viewPager, true);

                                    dialogSubscriptions.show();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Every connection attempt reports back through this listener. A disconnect only clears the
     * flag, and reconnection waits for the next executeServiceRequest.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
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
     * Receives broadcasts from the subscription dialog's pages, which are sent with the actions
     * "closeSubDialog" and "setPurchase".
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            if (intent.getAction().equals("closeSubDialog")) {

                dialogSubscriptions.dismiss();

            } else if (intent.getAction().equals("setPurchase")){

                //kick off the purchase spinner
                subType = intent.getStringExtra("type");

                progressDialog = new ProgressDialog(getContext());
                progressDialog.show();

                Runnable purchaseFlowRequest = new Runnable() {
                    @Override
                    public void run() {

                        // With a paid previous SKU, setOldSku turns the purchase into a
                        // replacement of that subscription. For example, previousSku
                        // "gold.quarterly" with subType "gold.yearly" changes quarterly to yearly.
                        if(previousSku!=null && !previousSku.equals("free")) {
                            BillingFlowParams builder = BillingFlowParams.newBuilder()
                                    .setOldSku(previousSku)
                                    .setSkuDetails(subDetails.get(subType))
                                    .build();

                            // Kick off the flow.
                            mBillingClient.launchBillingFlow(((Activity) getContext()), builder);
                        }else {

                            BillingFlowParams builder = BillingFlowParams.newBuilder()
                                    .setSkuDetails(subDetails.get(subType))
                                    .build();

                            // Kick off the flow.
                            mBillingClient.launchBillingFlow(((Activity) getContext()), builder);
                        }
                    }
                };

                // Execute the purchase flow once connected to the Google Play Billing Library
                executeServiceRequest(purchaseFlowRequest);

                // The subscription dialog is closed right after the flow is requested, while the
                // spinner stays up until onPurchasesUpdated dismisses it.
                dialogSubscriptions.dismiss();

            }
        }
    };

    // Function to check whether all inputs are valid
    public boolean validate() {
        // all inputs are valid until proven otherwise
        Boolean isValid = true;

        // Every profile field, the job title and at least one interest are required, so a form
        // with no interests selected shows "Please complete all fields."
        if (editFirstName.getText().length() == 0 ||
                editLastName.getText().length() == 0 ||
                editEmail.getText().length() == 0 ||
                jobsSelected.length() == 0 ||
                interestsSelected.size() == 0) {

            globalFunctions.launchSimpleDialog(getContext(), "Error!", "Please complete all fields.", "OK");
            isValid = false;
        }

        // Valid if the old password is blank, or if old, new and confirm password are all filled in,
        // and the new password matches its confirmation
        if (isValid) {
            // Examples: with all three password fields empty, the form is valid and the password
            // is unchanged. An empty old password with new and confirm both "abc" is valid. An old
            // password of "x" with an empty new password is rejected, as are new "abc" and confirm
            // "abd".
            if(((editOldPassword.getText().length() > 0 && editNewPassword.getText().length() > 0 && editConfirmNewPassword.getText().length() > 0) || editOldPassword.getText().length() == 0)
                    && editNewPassword.getText().toString().equals(editConfirmNewPassword.getText().toString())) {
                //Do nothing, this is if all fields are filled
            }else{
                globalFunctions.launchSimpleDialog(getContext(), "Error!", "Please enter your new password twice, the same both times.", "OK");
                isValid = false;
            }
        }

        return isValid;

    }

    // Checks whether string is a valid email address
    boolean isEmail(CharSequence email) {
        // Matches the whole sequence against Android's built-in email pattern and returns false
        // for partial matches.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("DETACHING", "DETACHING");
        // Calling onDestroy here unregisters mMessageReceiver as soon as the fragment detaches
        // from its activity.
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needed because the receiver holds a reference to this fragment and was registered with
        // the app-wide local broadcast manager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }
}
