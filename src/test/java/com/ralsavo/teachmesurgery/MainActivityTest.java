/*
 * Checks MainActivity's navigation drawer and its font-size setting. openFromDrawer, which other
 * test classes also use, runs a drawer menu item through performIdentifierAction as a tap would,
 * without opening the drawer. One test walks each listed entry, expecting the matching screen and
 * exactly one new analytics event per switch. The other picks a font size and expects a second
 * MainActivity to show it checked.
 */
package com.ralsavo.teachmesurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void openFromDrawer(MainActivity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void theDrawerOpensEachScreenAndEachLogsItself() {
        MainActivity main = TestApp.firstRun();
        assertTrue(TestApp.screen(main) instanceof ActivityWelcome);
        // entries and screens are parallel arrays: index i of one must name the screen opened by
        // index i of the other, and nav_home comes last to return to the starting welcome screen.
        int[] entries = {R.id.nav_browse, R.id.nav_quick_quiz, R.id.nav_settings, R.id.nav_contact,
                R.id.nav_login, R.id.nav_register, R.id.nav_home};
        Class<?>[] screens = {ActivityBrowse.class, ActivityQuickQuiz.class, ActivitySettings.class,
                ActivityContact.class, ActivityLogin.class, ActivityRegister.class, ActivityWelcome.class};
        for (int i = 0; i < entries.length; i++) {
            // The event count is taken before each switch, so every opening must log exactly one
            // event, not merely reach the right total.
            int events = main.mFirebaseAnalytics.events.size();
            openFromDrawer(main, entries[i]);
            assertEquals(screens[i], TestApp.screen(main).getClass());
            assertEquals(events + 1, main.mFirebaseAnalytics.events.size());
        }
    }

    @Test
    public void aChosenFontSizeIsKeptAndShownCheckedWhenSettingsOpenAgain() {
        MainActivity main = TestApp.firstRun();
        openFromDrawer(main, R.id.nav_settings);
        RadioGroup sizes = TestApp.screen(main).getView().findViewById(R.id.fontSizeSelection);
        assertEquals(R.id.radioStandard, sizes.getCheckedRadioButtonId());
        sizes.check(R.id.radioLarger);

        // A new activity instance, so the larger size can only come from a setting kept outside
        // the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        openFromDrawer(again, R.id.nav_settings);
        sizes = TestApp.screen(again).getView().findViewById(R.id.fontSizeSelection);
        assertEquals(R.id.radioLarger, sizes.getCheckedRadioButtonId());
    }
}
