/*
 * Robolectric tests of the start-up unpack run by ExtractActivity. Each launch builds the
 * activity, waits for the service it starts and runs that service by hand. The tests then check
 * whether the activity finished, whether MainActivity was started and what content landed on disk
 * and in Realm. Placing a plain file where the content folder goes makes the unpack fail, which
 * shows the retry path.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.realms.Question;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunUnpacksTheArchiveAndOpensTheMainWindow() {
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        // The unpack runs in a service, so it is awaited and run explicitly before anything is
        // checked.
        TestApp.runService(TestApp.awaitService());

        assertTrue(extract.isFinishing());
        Intent next = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The unpacked upload folder must hold at least one file.
        assertTrue(new File(TestApp.app().getFilesDir(), "teachmeanatomy/wp-content/uploads").list().length > 0);
        // At least ten posts and some questions must be stored after the unpack.
        assertTrue(Realm.getDefaultInstance().where(Post.class).findAll().size() >= 10);
        assertTrue(Realm.getDefaultInstance().where(Question.class).findAll().size() > 0);
    }

    @Test
    public void aLaterLaunchGoesStraightToTheMainWindowWithTheKeptContent() {
        TestApp.firstRun();
        int posts = Realm.getDefaultInstance().where(Post.class).findAll().size();
        // Realm is initialised again, as at app start, before the second launch.
        Realm.init(TestApp.app());

        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();

        assertTrue(extract.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(TestApp.app()).getNextStartedActivity().getComponent().getClassName());
        // No service is started, showing that a later launch skips the unpack.
        assertNull(shadowOf(TestApp.app()).peekNextStartedService());
        // The post count is unchanged, so kept content is neither unpacked again nor lost.
        assertEquals(posts, Realm.getDefaultInstance().where(Post.class).findAll().size());
    }

    @Test
    public void aFailedUnpackOffersARetryThatUnpacksAgain() throws Exception {
        // a file where the content folder belongs makes the unpack fail
        new File(TestApp.app().getFilesDir(), "teachmeanatomy").createNewFile();
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        TestApp.runService(TestApp.awaitService());

        TextView info = extract.findViewById(R.id.txtInfoDownLoading);
        View retry = extract.findViewById(R.id.btnSync);
        assertEquals("Error, please try again", info.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The main window must not open after a failed unpack.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());

        // Removing the blocking file lets the retried unpack succeed.
        new File(TestApp.app().getFilesDir(), "teachmeanatomy").delete();
        retry.performClick();
        TestApp.runService(TestApp.awaitService());

        assertTrue(extract.isFinishing());
    }
}
