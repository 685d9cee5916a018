/*
 * Robolectric tests of the contact form against a local AppServer whose address is set in
 * server.url. Each test fills the three fields and taps send through `send`. The tests then check
 * the toast, the error dialog, the fields and the messages the server received. Stopping the
 * server before sending shows the failure path, because ServerPost.post returns "" when the server
 * can't be reached.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private AppServer server;
    private View form;

    @Before
    public void openContact() {
        server = AppServer.start(0);
        System.setProperty("server.url", server.url());
        MainActivity main = TestApp.firstRun();
        MainActivityTest.openFromDrawer(main, R.id.nav_contact);
        // Keeps the contact screen's view, which every test fills and reads.
        form = TestApp.screen(main).getView();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    private void send(String name, String email, String message) {
        ((TextView) form.findViewById(R.id.editTxtName)).setText(name);
        ((TextView) form.findViewById(R.id.editTxtEmail)).setText(email);
        ((TextView) form.findViewById(R.id.editTxtMessage)).setText(message);
        // Sending starts from the button tap, so the fields must be set before it.
        form.findViewById(R.id.btnSendMessage).performClick();
    }

    private String field(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aFullFormReachesTheServerAndClearsTheFields() {
        send("Ann", "ann@example.com", "Hello");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email has been sent", ShadowToast.getTextOfLatestToast());
        // The server records each message as "name <email>: message".
        assertEquals("[Ann <ann@example.com>: Hello]", server.messages.toString());
        // Concatenating the three fields gives "" only when every field was cleared.
        assertEquals("", field(R.id.editTxtName) + field(R.id.editTxtEmail) + field(R.id.editTxtMessage));
    }

    @Test
    public void anEmptyNameShowsTheErrorDialogAndSendsNothing() {
        send("", "ann@example.com", "Hello");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only the name error is shown; the email error stays hidden because the email is filled.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtFailName).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.txtFailEmail).getVisibility());
        assertTrue(server.messages.isEmpty());
    }

    @Test
    public void anUnreachableServerKeepsTheFormForARetry() {
        // With the server down the post returns "", not "true", so the failure toast shows.
        server.stop();
        send("Ann", "ann@example.com", "Hello");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The email has been not sent, please try it again", ShadowToast.getTextOfLatestToast());
        // The message is left in place so that the user can send it again.
        assertEquals("Hello", field(R.id.editTxtMessage));
    }
}
