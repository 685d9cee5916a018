/*
 * Drives the login and lost-password screens under Robolectric against a local AppServer started
 * with port 0. Before each test, the server's URL is published through the server.url system
 * property, one account is registered there, and the login screen is opened from the drawer. The
 * After method stops the server and clears the property. Helpers type into the form by view id and
 * click. The tests then wait on the current screen, the latest toast or the latest dialog, and
 * check the stored user id and group and which drawer entries show.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context context = TestApp.app();
    private final GlobalFunctions globalFunctions = new GlobalFunctions();
    private AppServer server;
    private MainActivity main;

    @Before
    public void openLogin() {
        server = AppServer.start(0);
        System.setProperty("server.url", server.url());
        // Registers the account the tests log in with, using the password that the passing login
        // types.
        AccountTest.registerOnServer("ann@example.com");
        main = TestApp.firstRun();
        MainActivityTest.openFromDrawer(main, R.id.nav_login);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /**
     * Looks up the current screen on every call, because a click can replace it and an older view
     * would hold the previous form.
     */
    private View form() {
        return TestApp.screen(main).getView();
    }

    private void logIn(String email, String password) {
        ((TextView) form().findViewById(R.id.editTxtEmail)).setText(email);
        ((TextView) form().findViewById(R.id.editTxtPassword)).setText(password);
        form().findViewById(R.id.btnLogIn).performClick();
    }

    /**
     * After this click the screen is ActivityLostPassword, so the next form() calls find the reset
     * form's email field and button, not the login form's.
     */
    private void resetPassword(String email) {
        form().findViewById(R.id.btnLostPassword).performClick();
        assertTrue(TestApp.screen(main) instanceof ActivityLostPassword);
        ((TextView) form().findViewById(R.id.editTxtEmail)).setText(email);
        form().findViewById(R.id.btnResetPassword).performClick();
    }

    @Test
    public void aRegisteredUserIsStoredShownHomeAndTheDrawerSwitchesToMyAccount() {
        logIn("ann@example.com", "secret");
        // The login reply arrives asynchronously, so stored state is read only once the welcome
        // screen has replaced the login screen.
        TestApp.waitFor(() -> TestApp.screen(main) instanceof ActivityWelcome);
        // The account registered in openLogin is expected to be the server's first, with id 1 in
        // the free group.
        assertEquals("1", globalFunctions.getUserID(context));
        assertEquals("free", globalFunctions.getUserGroup(context));
        // After login the drawer offers the account entry and hides both login and register.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_account).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_register).isVisible());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndOfflineShowsTheOfflineDialog() {
        logIn("ann@example.com", "wrong");
        // The toast comes only when the server's reply arrives, so the test waits for it; its text
        // is the message the server sent back.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());

        // With no active network the app treats itself as offline, so this attempt is checked
        // without waiting: the offline dialog shows, nobody is logged in, and the login screen
        // stays.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn("ann@example.com", "secret");
        assertEquals("You're offline!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(globalFunctions.isLoggedIn(context));
        assertTrue(TestApp.screen(main) instanceof ActivityLogin);
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerOfLoginAndOfReset() {
        // With the server stopped, the published URL reaches nothing, so both the login and the
        // reset request fail; each failure must show a toast and dismiss its progress dialog.
        server.stop();
        logIn("ann@example.com", "secret");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An error has occurred, please try it again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        resetPassword("ann@example.com");
        // The reset failure's toast is the second of this test, after the login failure's, hence
        // the count of 2.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aKnownEmailGetsTheResetAndReturnsToLogin() {
        resetPassword("ann@example.com");
        TestApp.waitFor(() -> TestApp.screen(main) instanceof ActivityLogin);
        // resetRequests holds the addresses the server was asked to reset; exactly one, the known
        // address.
        assertEquals("[ann@example.com]", server.resetRequests.toString());
    }

    @Test
    public void anInvalidEmailShowsTheErrorDialogAndAsksForNoReset() {
        // An address without an at sign is rejected locally, so the error dialog shows its email
        // line and the server gets no request.
        resetPassword("ann.example.com");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtFailEmail).getVisibility());
        assertTrue(server.resetRequests.isEmpty());
    }
}
