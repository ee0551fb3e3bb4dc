/*
 * Tests of AppPrefs and the AppState checks built on it; each case is set up by writing keys
 * straight into the preferences.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

public class AppPrefsTest extends AppTestBase {

    private static Date minutesAgo(int minutes) {
        // The L makes the product long: 3 minutes gives 180000 ms before now.
        return new Date(System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void topicTrialStartsAfterTwoMinutes() {
        // Before a first-start date exists, topics open even with topicTryKey 0; once the first
        // start is three minutes back, they need topicTryKey 1.
        assertFalse(AppPrefs.isFirstStartPassed());
        AppPrefs.getPrefs().edit().putInt("topicTryKey", 0).apply();
        assertFalse(AppPrefs.isFirstStartPassed());
        assertTrue(AppPrefs.canOpenTopic());

        AppPrefs.saveDate(minutesAgo(3), "firstStartKey");
        assertTrue(AppPrefs.isFirstStartPassed());
        assertFalse(AppPrefs.canOpenTopic());
        AppPrefs.getPrefs().edit().putInt("topicTryKey", 1).apply();
        assertTrue(AppPrefs.canOpenTopic());
    }

    @Test
    public void noAdCountNeverMakesThisEditionAdFree() {
        // Consuming from nothing goes below zero, and even a count of 20 leaves this edition No
        // and not ad-free.
        AppPrefs.consumeNoAdCount(3);
        assertEquals(-3, AppPrefs.getNoAdCount());
        AppPrefs.getPrefs().edit().putInt("noAdCount", 20).apply();
        assertEquals(Tristate.No, AppState.getEdition());
        assertFalse(AppPrefs.isAdFree());
        AppPrefs.resetNoAdCount();
        assertEquals(0, AppPrefs.getNoAdCount());
    }

    @Test
    public void darkThemePromptStopsAfterAnHourAndTwoTurnsUnlessLicensed() {
        assertTrue(AppPrefs.shouldPromptDarkTheme());
        // With the first date two hours back, one turn to the dark theme still prompts; the second
        // turn, counted after switching off and on again, stops the prompt.
        AppPrefs.saveDate(minutesAgo(120), "firstDarkKey");
        AppPrefs.setDarkTheme(true);
        assertTrue(AppPrefs.shouldPromptDarkTheme());
        AppPrefs.setDarkTheme(false);
        AppPrefs.setDarkTheme(true);
        assertTrue(AppPrefs.isDarkTheme());
        assertEquals(2, AppPrefs.getPrefs().getInt("darkThemeStartCountKey", 0));
        assertFalse(AppPrefs.shouldPromptDarkTheme());

        String key = AppState.getLicenseChecker().full_version.getDeviceHash();
        // A stored key equal to full_version's device hash, after another ';'-separated entry,
        // makes the app licensed, and a licensed app is prompted again.
        AppPrefs.setInAppKeys("x;" + key);
        assertEquals("x;" + key, AppPrefs.getPrefs().getString("inAppKeyStrings", ""));
        assertTrue(AppState.isLicensed());
        assertTrue(AppPrefs.shouldPromptDarkTheme());
    }

    @Test
    public void missingDateIsStoredWithMinutePrecision() {
        // A missing date is made about five days back and written at once. Reading it back drops
        // the seconds, as first / 60000 * 60000 turns 125500 ms into 120000.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, -5);
        Date first = AppPrefs.getSubscriptionDate("hash");
        assertTrue(Math.abs(first.getTime() - expected.getTimeInMillis()) < 60000);
        assertFalse(AppPrefs.getPrefs().getString("subscriptionDatehash", "").isEmpty());
        assertEquals(first.getTime() / 60000 * 60000, AppPrefs.readDate("subscriptionDatehash", 0).getTime());
    }

    @Test
    public void phonePreferencesAndDefaults() {
        assertEquals(100, AppPrefs.getTextScale());
        AppPrefs.setTextScale(20);
        // The scale is clamped to 30..300, so 20 reads back as 30 and 500 as 300.
        assertEquals(30, AppPrefs.getTextScale());
        AppPrefs.setTextScale(500);
        assertEquals(300, AppPrefs.getTextScale());
        assertEquals(-1, AppPrefs.getLastTopicId());
        assertTrue(AppPrefs.shouldShowBackButton());
        assertFalse(AppPrefs.isNightMode());

        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        editor.putString("viewedSamples5", "11;112;").putString("viewedSamples2", "111;").apply();
        // Only the whole entry "112" under viewedSamples5 counts: "12" sits inside "112" yet is
        // not viewed, and 111 under viewedSamples2 is not viewed either.
        assertTrue(AppPrefs.isViewed(112));
        assertFalse(AppPrefs.isViewed(111));
        assertFalse(AppPrefs.isViewed(12));
    }

    @Test
    @Config(qualifiers = "sw600dp-night")
    public void tabletAndNightDefaults() {
        // The sw600dp-night qualifiers give a tablet-sized screen in night mode, so the default
        // scale is 120 and isNightMode is true.
        assertEquals(120, AppPrefs.getTextScale());
        assertTrue(AppPrefs.isNightMode());
    }
}
