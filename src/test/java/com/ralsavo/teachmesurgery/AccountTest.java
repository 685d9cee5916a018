/*
 * Robolectric tests of the account screen against a local AppServer. Before each test, a server is
 * started and server.url is pointed at it, so every ServerPost in the app reaches it. A user is
 * then registered there and stored as logged in before the main window opens. Tests drive the
 * three account tabs and check both what the screen shows and what the server now holds. After
 * each test, the screen fragment is removed, the server is stopped and the property and test
 * purchase are cleared, so no state carries into the next test.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;
import com.ralsavo.teachmesurgery.utils.ServerPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = TestApp.app();
    /**
     * Has no state of its own; it reads and writes the same preferences the app uses.
     */
    private final GlobalFunctions globalFunctions = new GlobalFunctions();
    private AppServer server;
    /**
     * Kept so that a test can drive the window through pause, stop and resume.
     */
    private ActivityController<MainActivity> window;
    private MainActivity main;

    /** Asks the server directly, as the app's tasks do. */
    static JSONArray ask(String page, String... namesAndValues) {
        try {
            // Any reply that is not a JSON array, such as "" when the server is down, fails the
            // test instead of yielding null.
            return new JSONArray(ServerPost.post(page, namesAndValues));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a free user on the server, as the register screen would; returns its userID. */
    static String registerOnServer(String email) {
        // An empty receipt with freeYear "false" registers a free user; item 1 of the reply is
        // taken as the new userID.
        return ask("register.php", "email", email, "password", "secret", "firstName", "Ann",
                "lastName", "Lee", "interests", "[\"Surgery\"]", "jobTitle", "Student", "receipt", "",
                "freeYear", "false").optString(1);
    }

    @Before
    public void logInAndStart() {
        // The server must be up and server.url set before registering, because `registerOnServer`
        // posts to that address.
        server = AppServer.start(0);
        System.setProperty("server.url", server.url());
        // The login is stored before the window is built, so the app starts as this user.
        globalFunctions.logUserIn(context, registerOnServer("ann@example.com"), "free");
        window = TestApp.firstRunWindow();
        main = window.get();
    }

    @After
    public void stopServer() {
        // the screen leaves, so its broadcast receivers do not reach the next test
        main.getSupportFragmentManager().beginTransaction().remove(TestApp.screen(main)).commitNow();
        // Clearing the property after stopping the server stops a later test from posting to this
        // dead address.
        server.stop();
        System.clearProperty("server.url");
        // Clears the gold purchase that one test sets, so other tests start without a purchase.
        BillingClient.setTestPurchase(null);
    }

    private FragmentTabHost openAccount() {
        // Opens the account screen from the navigation drawer and returns its tab host.
        MainActivityTest.openFromDrawer(main, R.id.nav_account);
        return TestApp.screen(main).getView().findViewById(android.R.id.tabhost);
    }

    private static View tab(FragmentTabHost tabs, int index) {
        // The tab is selected first; its content is then found through the screen's child
        // fragments by the current tab tag.
        tabs.setCurrentTab(index);
        return TestApp.screen((MainActivity) tabs.getContext()).getChildFragmentManager()
                .findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    private static String lines(View tab) {
        ListView list = (ListView) tab;
        // Joins the adapter items, ending each with a newline, so items "A" and "B" give "A\nB\n".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(list.getAdapter().getItem(i)).append('\n');
        }
        return text.toString();
    }

    private View details() {
        View details = tab(openAccount(), 2);
        // Details arrive from the server asynchronously, so this waits for the registered first
        // name before anything is read or edited.
        TestApp.waitFor(() -> text(details, R.id.editTxtFirstName).equals("Ann"));
        return details;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static String alert() {
        // Returns the message of the most recently shown alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theThreeTabsShowAndListTheArticlesViewedAndTheAnswersGiven() {
        // Post 211 is viewed first and the quiz's post after it, so newest first lists the quiz's
        // post on top.
        TestApp.openPost(main, 211);
        ActivityPostDetail post = TestApp.openQuiz(main, 111);
        // Option 0 brings up Continue on this question and Try again on the next, so the later,
        // wrong answer heads the answers tab.
        TestApp.answer(main, post, 0).findViewById(R.id.btnContinue).performClick();
        TestApp.answer(main, post, 0).findViewById(R.id.btnTryAgain).performClick();
        FragmentTabHost tabs = openAccount();
        assertEquals("Median Nerve\nFemoral Nerve\n", lines(tab(tabs, 0)));
        assertEquals("Wrong: In the arm, the nerve shown runs beside which artery?\n"
                + "Right: Which cords of the brachial plexus form the median nerve?\n", lines(tab(tabs, 1)));
        assertTrue(tab(tabs, 2).findViewById(R.id.btnUpdateDetails).isShown());
    }

    @Test
    public void detailsLoadAndAnEditIsSavedToTheServerOnceTheNewPasswordIsTypedTheSameTwice() {
        View details = details();
        assertEquals("ann@example.com", text(details, R.id.editTxtEmail));
        assertEquals("Student", text(details, R.id.txtJobTitle));
        type(details, R.id.editTxtFirstName, "Anna");
        // "secret" is the current password set at registration.
        type(details, R.id.editTxtConfirmPassword, "secret");
        type(details, R.id.editTxtNewPassword, "better");
        // The new password and its confirmation differ, so the update must be refused with an
        // alert.
        type(details, R.id.editTxtConfirmNewPassword, "bettre");
        details.findViewById(R.id.btnUpdateDetails).performClick();
        assertEquals("Please enter your new password twice, the same both times.", alert());

        type(details, R.id.editTxtConfirmNewPassword, "better");
        details.findViewById(R.id.btnUpdateDetails).performClick();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your details have been successfully updated.", ShadowToast.getTextOfLatestToast());
        // Item 1 of the details reply is taken to be the first name, which now reads "Anna" on the
        // server.
        assertEquals("Anna", ask("getdetails.php", "userID", globalFunctions.getUserID(context)).optString(1));
        // A login with the new password succeeding shows that the password change was stored too.
        assertEquals("success", ask("login.php", "email", "ann@example.com", "password", "better").optString(0));
    }

    @Test
    public void updateWithoutTheLoadedDetailsAsksForEveryField() {
        // With the server stopped before the tab opens, no details load and the password fields
        // stay empty.
        server.stop();
        View details = tab(openAccount(), 2);
        type(details, R.id.editTxtFirstName, "Ann");
        type(details, R.id.editTxtLastName, "Lee");
        type(details, R.id.editTxtEmail, "ann@example.com");
        // Picks a job from the job list so that only the password fields are left blank.
        RegisterTest.pick(details, R.id.txtJobTitle, R.id.lstJobs, 6);
        details.findViewById(R.id.btnUpdateDetails).performClick();
        assertEquals("Please complete all fields.", alert());
    }

    @Test
    public void restoreChangesNothingWithoutAPurchaseAndMakesGoldWithOne() {
        View details = details();
        details.findViewById(R.id.btnCheckSubscription).performClick();
        // Nothing is expected to change here, so the main looper is idled to let any posted work
        // finish before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("free", text(details, R.id.currentMembership));
        assertEquals("free", globalFunctions.getUserGroup(context));

        // With a test purchase present, the same restore tap now leads to gold on screen and in
        // preferences.
        BillingClient.setTestPurchase("gold.yearly");
        details.findViewById(R.id.btnCheckSubscription).performClick();
        TestApp.waitFor(() -> text(details, R.id.currentMembership).equals("gold"));
        assertEquals("gold", globalFunctions.getUserGroup(context));
    }

    @Test
    public void anUnpaidChangeOfSubscriptionAfterTheWindowWasAwayLeavesTheUserFree() {
        View details = details();
        // Cycles the window through the background and back before the subscription is chosen.
        window.pause().stop().start().resume();
        details.findViewById(R.id.btnSelectSubscription).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = picker.findViewById(R.id.viewpager);
        // The subscription picker has three pages; the first page's choose button is used.
        assertEquals(3, pages.getAdapter().getCount());
        pages.getChildAt(0).findViewById(R.id.btnChoose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the picker and any dialog opened after it are closed, with no purchase made.
        assertTrue(!picker.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("free", text(details, R.id.currentMembership));
        // Item 2 of the login reply is taken as the group, which is still free on the server.
        assertEquals("free", ask("login.php", "email", "ann@example.com", "password", "secret").optString(2));
    }
}
