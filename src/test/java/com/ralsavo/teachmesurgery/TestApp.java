package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.ralsavo.teachmesurgery.classes.FileIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

/**
 * Does the host's part for the tests: runs the service that ExtractActivity starts and the main
 * looper, and waits for the app's background tasks.
 */
final class TestApp {

    private TestApp() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Waits until the condition holds, running the main looper meanwhile.
     */
    static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits for the service intent that the app starts from a background task.
     */
    static Intent awaitService() {
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        return shadowOf(app()).getNextStartedService();
    }

    static void runService(Intent intent) {
        Robolectric.buildIntentService(FileIntentService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first run as a user sees it: the launcher unpacks the bundled content, then hands over
     * to the main window, which is returned.
     */
    static MainActivity firstRun() {
        return firstRunWindow().get();
    }

    /**
     * The same first run, returning the main window's controller, for a test that stops or
     * re-creates the window as Android does.
     */
    static ActivityController<MainActivity> firstRunWindow() {
        Robolectric.buildActivity(ExtractActivity.class).setup();
        runService(awaitService());
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertNotNull(main);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /**
     * Opens a post's page over the current screen, as the home and browse screens do.
     */
    static ActivityPostDetail openPost(MainActivity main, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("title", "Post " + id);
        ActivityPostDetail post = new ActivityPostDetail();
        post.setArguments(bundle);
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragmentView, post).addToBackStack("browseStack").commit();
        screen(main);
        return post;
    }

    /**
     * Opens a post's page on its Quiz tab; the quiz's sounds get the media info a device has.
     */
    static ActivityPostDetail openQuiz(MainActivity main, int id) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityPostDetail post = openPost(main, id);
        ((FragmentTabHost) post.getView().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return post;
    }

    /**
     * The view of the post's quiz step on top: later steps and the score replace the first in the
     * tab's content.
     */
    static View quizStep(MainActivity main, ActivityPostDetail post) {
        screen(main);
        Fragment top = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        return (top != null ? top : post.getChildFragmentManager().findFragmentByTag("tab_id3")).getView();
    }

    /**
     * Taps an option of the quiz step on top and returns the dialog it shows.
     */
    static Dialog answer(MainActivity main, ActivityPostDetail post, int position) {
        ListView options = quizStep(main, post).findViewById(R.id.optionsListView);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        return ShadowDialog.getLatestDialog();
    }

    static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentView);
    }
}
