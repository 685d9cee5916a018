/*
 * Drives the register screen against a local AppServer as LoginTest does, checking results in the
 * app and on the server through AccountTest.ask, which sends named fields to a server script and
 * returns its JSON array reply. The tests cover a free sign-up with job title and interests, the
 * refusal of a taken email, and a gold subscription that registers only once
 * BillingClient.setTestPurchase supplies a purchase. After each test the screen is removed, the
 * server stopped, the URL property cleared and the test purchase reset to null, so no state
 * carries into the next test.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final Context context = TestApp.app();
    private final GlobalFunctions globalFunctions = new GlobalFunctions();
    private AppServer server;
    private MainActivity main;

    @Before
    public void openRegister() {
        server = AppServer.start(0);
        System.setProperty("server.url", server.url());
        main = TestApp.firstRun();
        MainActivityTest.openFromDrawer(main, R.id.nav_register);
    }

    @After
    public void stopServer() {
        // the screen leaves, so its broadcast receivers do not reach the next test
        main.getSupportFragmentManager().beginTransaction().remove(TestApp.screen(main)).commitNow();
        server.stop();
        System.clearProperty("server.url");
        // Resets the test purchase, so a later test does not start with a purchase already made.
        BillingClient.setTestPurchase(null);
    }

    private View form() {
        return TestApp.screen(main).getView();
    }

    /** Fills the form as a student interested in surgery. */
    private void fill(String email) {
        // fields and values are parallel arrays, typed in the same order.
        int[] fields = {R.id.editTxtFirstName, R.id.editTxtLastName, R.id.editTxtEmail, R.id.editTxtPassword};
        String[] values = {"Ann", "Lee", email, "secret"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form().findViewById(fields[i])).setText(values[i]);
        }
        // Positions 6 and 23 are expected to store the job title Student and the interest Surgery,
        // as the free test checks on the server.
        pick(form(), R.id.txtJobTitle, R.id.lstJobs, 6);
        pick(form(), R.id.txtInterests, R.id.lstInterests, 23);
    }

    /** Picks an entry of the list dialog that this form's opener shows, as the account details form has them too. */
    static void pick(View form, int opener, int list, int position) {
        form.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(list)).setItemChecked(position, true);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    /** Opens the subscription picker and chooses the page with this title; returns the number of pages. */
    private int choose(String title) {
        form().findViewById(R.id.btnSelectSubscription).performClick();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.viewpager);
        // Chooses the page by its adapter title, with no animation so no scroll is left pending.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (pages.getAdapter().getPageTitle(i).equals(title)) {
                pages.setCurrentItem(i, false);
            }
        }
        // Idling lets the pager lay out its pages before their views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager also keeps neighbouring pages as children, so the button is clicked only on
        // the page whose name ends with the title.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txtSubName)).getText().toString().endsWith(title)) {
                page.findViewById(R.id.btnChoose).performClick();
            }
        }
        return pages.getAdapter().getCount();
    }

    private Dialog signUp() {
        form().findViewById(R.id.btnSignUp).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private JSONArray serverLogin() {
        return AccountTest.ask("login.php", "email", "ann@example.com", "password", "secret");
    }

    @Test
    public void aFreeRegistrationWithJobTitleAndInterestsCreatesAFreeUserAndLogsIn() {
        fill("ann@example.com");
        // The picker is expected to offer four subscription pages.
        assertEquals(4, choose("Free"));
        signUp();
        TestApp.waitFor(() -> TestApp.screen(main) instanceof ActivityWelcome);
        // In the login reply, index 1 holds the user id and index 2 the group.
        assertEquals("free", serverLogin().optString(2));
        JSONArray details = AccountTest.ask("getdetails.php", "userID", serverLogin().optString(1));
        // In the details reply, index 4 is the job title and index 5 the interests array, whose
        // text form is ["Surgery"].
        assertEquals("Student [\"Surgery\"]", details.optString(4) + " " + details.optJSONArray(5));
        assertEquals("free", globalFunctions.getUserGroup(context));
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_account).isVisible());
    }

    @Test
    public void aTakenEmailIsRefused() {
        AccountTest.registerOnServer("ann@example.com");
        fill("ann@example.com");
        signUp();
        // the spinner is an AlertDialog too, so wait for the dialog after it
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This email address is already registered in our system. Please try another.", shadowOf(refusal).getMessage());
        assertFalse(globalFunctions.isLoggedIn(context));
    }

    @Test
    public void goldRegistersOnlyAfterAPurchaseAndAGoldUsersPostPageHasNoAds() {
        fill("ann@example.com");
        choose("Yearly");
        assertEquals("Gold - Yearly $4.99", ((TextView) form().findViewById(R.id.btnSelectSubscription)).getText());
        // Without a purchase, the spinner closes and checkemail still answers success, so no
        // account was created and no one is logged in.
        Dialog progress = signUp();
        TestApp.waitFor(() -> !progress.isShowing());
        assertEquals("success", AccountTest.ask("checkemail.php", "email", "ann@example.com").optString(0));
        assertFalse(globalFunctions.isLoggedIn(context));

        // With a test purchase of the gold yearly product, the same sign-up now completes.
        BillingClient.setTestPurchase("gold.yearly");
        signUp();
        TestApp.waitFor(() -> TestApp.screen(main) instanceof ActivityWelcome);
        assertEquals("gold", serverLogin().optString(2));
        assertEquals("gold", globalFunctions.getUserGroup(context));

        // After sign-up the current screen is welcome, so form() returns its view holding the
        // updated grid; opening its first post shows both ad areas gone for a gold user.
        GridView home = form().findViewById(R.id.gridViewUpdated);
        home.performItemClick(home.getAdapter().getView(0, null, home), 0, 0);
        View post = TestApp.screen(main).getView();
        assertEquals(View.GONE, post.findViewById(R.id.publisherAdView).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.linearAdsNoInternet).getVisibility());
    }
}
