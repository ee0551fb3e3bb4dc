/*
 * Every test class extends this, so the one @After method runs after every test. A static field
 * added to AppState, AppPrefs or App needs its own line there, or its value leaks into the next
 * test.
 */
package app;

import app.config.AppPrefs;
import app.config.AppState;
import app.database.App;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Robolectric makes a new App for each test, but the static state of the app's classes stays: it
 * is put back after each test, so that the next App starts as on a new device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Read once when the class loads, before any test can change the default locale.
     */
    private static final Locale START_LOCALE = Locale.getDefault();

    @After
    public void resetStatics() {
        AppState.context = null;
        AppState.enabled = Boolean.TRUE;
        AppState.locale = "-";
        AppState.cachedIndex = -1;
        AppState.licenseChecker = null;
        AppState.resetLicense = false;
        AppPrefs.prefs = null;
        AppPrefs.viewedCache.clear();
        App.topicStore = null;
        App.topics = new ArrayList<>();
        Locale.setDefault(START_LOCALE);
    }
}
