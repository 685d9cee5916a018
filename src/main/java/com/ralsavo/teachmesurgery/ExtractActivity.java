/*
 * Start-up screen that runs the app's file setup before handing control to MainActivity. If the
 * mainLoad532 preference is set and checkUpdates is false, it forwards to MainActivity at once.
 * Otherwise extract starts FileIntentService and receives progress replies through a Messenger
 * wrapped around a Handler, while a loader builds trivia texts that a Timer pages through every 7
 * seconds. A "finish" reply stores the completion flags and version 5, then opens MainActivity.
 * The error reply clears the flags and brings back the retry button.
 */
package com.ralsavo.teachmesurgery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.adapters.TextSwitchAdapter;
import com.ralsavo.teachmesurgery.classes.FileIntentService;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ExtractActivity extends AppCompatActivity {

    private Button btnSync;
    private ProgressBar progressBar;
    private ProgressBar progressLoading;
    RelativeLayout linearBubble;
    private ViewPager viewPager;
    private TextView txtInfoDownLoading;
    /**
     * Trivia texts, filled on the loader's background thread; RemindTask uses the list size to
     * know when to wrap the pager.
     */
    private ArrayList<String> arrayListDidYou;
    TextSwitchAdapter switchAdapter;
    Timer timer;
    /**
     * Index of the next pager page, advanced by RemindTask on the UI thread.
     */
    int page = 0;
    /**
     * Created anew on each extract call and wrapped in the Messenger that is handed to the
     * service.
     */
    private Handler handler;
    private GlobalFunctions globalFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract);
        globalFunctions = new GlobalFunctions();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //SETUP ACTION BAR
        this.setTitle("");
        Toolbar toolbar = findViewById(R.id.topTool);
        setSupportActionBar(toolbar);

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Only 21 and above have this flag
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        checkUpdates();

        // Set only by a "finish" reply and cleared by the error reply, so it is true only after a
        // completed setup.
        Boolean mainLoad = preferences.getBoolean("mainLoad532", false);

        // checkUpdates is true while the saved version is above 0 and below 5, so a finished setup
        // with such a saved version runs extract again.
        if (mainLoad && !checkUpdates()) {
            //PASS CONTROL TO MAIN ACTIVITY
            Intent intent = new Intent(ExtractActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so Back from MainActivity does not return to it.
            finish();
        } else {

            btnSync = (Button) findViewById(R.id.btnSync);
            btnSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extract();
                }
            });
            progressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
            progressLoading = (ProgressBar) findViewById(R.id.progresLoading);
            progressLoading.setVisibility(View.GONE);

            linearBubble = (RelativeLayout) findViewById(R.id.bubbleBottom);
            txtInfoDownLoading = (TextView) findViewById(R.id.txtInfoDownLoading);

            viewPager = (ViewPager) findViewById(R.id.view_pager);

            // Builds the trivia list and adapter off the main thread, and deliverResult then
            // attaches them and starts the timer. The loader is created directly rather than
            // through a LoaderManager, so forceLoad is what starts it.
            AsyncTaskLoader asyncTaskLoader = new AsyncTaskLoader(this) {

                @Override
                public Object loadInBackground() {

                    arrayListDidYou = new ArrayList<>();
                    arrayListDidYou.add("Did you know… Gerota’s fascia that surrounds the kidney is named after the Romanian anatomist and surgeon Dimitrie Gerota (1867-1939). He was once arrested for criticising the King of Romania, however was freed due to protests made by his medical students");
                    arrayListDidYou.add("Did you know… Abraham Colles, after whom the Colles' fracture is named, was Professor of Surgery at Royal College of Surgeons in Ireland. His successor, Robert Smith, after whom the Smith's fracture is named, performed the post-mortem.");
                    arrayListDidYou.add("Did you know… Ramses II, Pharaoh of Egypt, was known during his reign for his elongated nose. To ensure he would be recognized as a king in the afterlife, bone and seeds were surgically inserted under the skin of his nose after mummification to restore and exaggerate its original shape.");
                    arrayListDidYou.add("Did you know… Pope Innocent III in the 12th century formally declared surgery as sinful");
                    arrayListDidYou.add("Did you know… Veterinarian Faye Bethell performed a faecal disimpaction on a goldfish in 2015, fully anesthetising the fish and took around 50 minutes to complete.");
                    arrayListDidYou.add("Did you know… Victorian cricketing legend WG Grace was given honorary Membership of the Royal College of Surgeons due to his sporting heroics, despite most of his practice being in general practice");
                    arrayListDidYou.add("Did you know… Royal College of Surgeons fellow Sir Charles Robert Evans was part of successful Everest summit climb by Sir Edmund Hillarys in 1953");
                    arrayListDidYou.add("Did you know… The Wade-Dahl-Till (WDT) valve was a cerebral shunt developed in 1962 by hydraulic engineer Stanley Wade, the author Roald Dahl, and neurosurgeon Kenneth Till. Its development was driven by Dahl, following his son developing hydrocephalus after a car accident. Following its introduction into clinical practice, thousands of children benefited from its use.");
                    arrayListDidYou.add("Did you know… Emil Theodor Kocher, a noted pioneer of thyroid surgery, performed several hundreds of thyroidectomies in Bern during the late 1800s, all done under local anaesthesia. This was after he suffered one mortality that was believed to be due to the chloroform anaesthesia used, and changed his practice as a result");

                    switchAdapter = new TextSwitchAdapter(ExtractActivity.this, arrayListDidYou);

                    return null;
                }

                @Override
                public void deliverResult(Object data) {

                    // The fake drag and a listener that consumes every touch keep the user from
                    // swiping, so pages change only through the timer.
                    viewPager.beginFakeDrag();
                    viewPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    viewPager.setAdapter(switchAdapter);
                    pageSwitcher(7);

                }
            };
            asyncTaskLoader.forceLoad();


            // Blocks swipes right away, before the loader has delivered its adapter.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            //SET STARTING SYNC
            extract();
            calcInch();

        }


    }

    private class RemindTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // page counts up to the last fact and then wraps to the first, so the facts
                    // loop indefinitely, each shown once a round.
                    if (page >= arrayListDidYou.size()) {
                        // For example, with 9 facts, pages 0 to 8 are shown, then page reaches 9,
                        // item 0 is shown, and page becomes 1 for the next tick.
                        page = 1;
                        viewPager.setCurrentItem(0);
                    } else
                        viewPager.setCurrentItem(page++);
                }
            });

        }
    }

    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        // The first run has no delay, then it repeats every seconds × 1000 ms. The task runs on
        // the Timer's thread and passes the page change to the UI thread.
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The facts stop with the screen
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns the screen diagonal in inches from pixel counts over dpi; for example, 1080 × 1920
     * at 480 dpi gives about 4.59.
     */
    private double calcInch() {

        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        return diagonalInches;
    }

    private boolean checkUpdates() {
        // A "finish" reply saves 5, which makes this false on later launches.
        return globalFunctions.getVersion(this) > 0 && globalFunctions.getVersion(this) < 5;
    }

    //FOR EXTRACTING FILES
    private void extract() {

        System.gc();
        // Hides the retry button and shows the spinner while setup runs, and an error reply
        // reverses both.
        btnSync.setVisibility(View.GONE);
        progressLoading.setVisibility(View.VISIBLE);
        txtInfoDownLoading.setText("Setting up your app...");


        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // invalidateMenu stays true from here until a "finish" reply sets it false.
        editor.putBoolean("invalidateMenu", true);
        editor.apply();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final Bundle reply = msg.getData();

                // Each reply type updates the screen or the preferences. "percent" moves the bar,
                // "changeText" reacts only to the exact error text, "finish" completes setup,
                // "fromAssets" stores 1 under the same key, and "firstLoad" is accepted with no
                // action.
                ExtractActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (reply.getString("type").equals("percent")) {
                            progressBar.setProgress(reply.getInt("percent"));
                        } else if (reply.getString("type").equals("changeText")) {

                            // Other changeText texts are ignored. This one resets both flags, so
                            // the next launch repeats setup, and it shows the retry button.
                            if (reply.getString("text").equals("Error, please try again")) {
                                txtInfoDownLoading.setText(reply.getString("text"));
                                //TURN OFF VALUES
                                SharedPreferences.Editor spEditor = preferences.edit();
                                spEditor.putBoolean("firstLoad", false);
                                spEditor.putBoolean("mainLoad532", false);
                                spEditor.apply();

                                progressLoading.setVisibility(View.GONE);
                                btnSync.setVisibility(View.VISIBLE);
                            }

                        } else if (reply.getString("type").equals("finish")) {

                            //SET PREFERENCES
                            SharedPreferences.Editor spEditor = preferences.edit();

                            // Stored in seconds since the epoch, not milliseconds.
                            long lastCheckedTrue = System.currentTimeMillis() / 1000;
                            spEditor.putLong("lastChecked", lastCheckedTrue);

                            // Completion resets changeCount to "0" and sets firstLoad and
                            // mainLoad532 so that the next launch skips this screen.
                            spEditor.putString("changeCount", "0");
                            spEditor.putBoolean("firstLoad", true);
                            spEditor.putBoolean("mainLoad532", true);
                            spEditor.putBoolean("invalidateMenu", false);
                            spEditor.apply();

                            // Saving 5 makes checkUpdates false, so from then on mainLoad532 alone
                            // decides that this screen is skipped.
                            globalFunctions.saveVersion(ExtractActivity.this, 5);

                            //PASS CONTROL TO MAIN ACTIVITY
                            ExtractActivity.this.finish();
                            // finish only schedules destruction, so starting MainActivity after it
                            // still works.
                            Intent intent = new Intent(ExtractActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else if (reply.getString("type").equals("fromAssets")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("fromAssets", 1);
                            editor.apply();
                        } else if (reply.getString("type").equals("firstLoad")) {
                        }

                    }
                });

            }
        };

        // Starts the service from a background task. The handler was created on the main thread,
        // so replies sent through its Messenger arrive there.
        AsyncTask bgTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                Intent i = new Intent(ExtractActivity.this, FileIntentService.class);
                i.putExtra("url", "https://learnapp.example/my-archive.zip"); //when call for update put ur url here.

                i.putExtra("messenger", new Messenger(handler));
                i.putExtra("fromAssets", true);
                startService(i);
                return null;
            }
        };
        bgTask.execute();
    }
}
