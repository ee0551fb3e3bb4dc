/*
 * Checks what startup sets for this build: the application context, the shared TopicStore,
 * language id 5 and the en locale, and the build flags. It also tests the file-copy and
 * elapsed-time helpers, the language preference lists, and how the locale follows the device until
 * one is saved. All tests read global AppState and AppPrefs values filled in at start.
 */
package app.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.AppTestBase;
import app.billing.Item;
import app.config.Answer;
import app.config.AppPrefs;
import app.config.AppState;
import app.config.SampleLanguage;
import app.config.Tristate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AppTest extends AppTestBase {

    @Test
    public void startOpensStoreInBuildLanguageAndLocale() {
        assertSame(RuntimeEnvironment.getApplication(), AppState.context);
        assertTrue(AppState.context instanceof App);
        // App is itself the TopicStore, so both getters return the same object.
        assertSame(App.getInstance(), App.getTopicStore());
        assertEquals(5, AppState.cachedIndex);
        assertEquals(5, App.getTopicStore().currentLanguageId());
        assertEquals("en", AppState.locale);
        assertSame(AppPrefs.findLocale("en"), AppState.findSection());
    }

    @Test
    public void buildIdentityIsCPlus() {
        assertEquals(SampleLanguage.CPlus, AppState.getLanguage());
        assertEquals(5, AppState.getLanguageCode());
        assertEquals(Tristate.No, AppState.getEdition());
        assertEquals(Answer.No, AppState.getSqlFlag());
        assertEquals("_cplus", AppState.getFlavorSuffix());
    }

    @Test
    public void copyFileAndElapsedTime() throws Exception {
        byte[] data = new byte[3000];
        // A fixed seed gives the same 3000 bytes each run, so a bad copy fails in the same way
        // every time.
        new Random(7).nextBytes(data);
        File source = new File(AppState.context.getCacheDir(), "source.bin");
        File copy = new File(AppState.context.getCacheDir(), "copy.bin");
        Files.write(source.toPath(), data);
        AppState.copyFile(source, copy);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

        // 90 000 ms gives 90 seconds and, truncated, 1 minute.
        assertEquals(90, AppState.elapsedTime(new Date(0), new Date(90_000), TimeUnit.SECONDS));
        assertEquals(1, AppState.elapsedTime(new Date(0), new Date(90_000), TimeUnit.MINUTES));
    }

    @Test
    public void languagesOfThisBuild() {
        SharedPreferences prefs = AppPrefs.getPrefs();
        List<Item> languages = App.getTopicStore().getLanguages();
        assertEquals(1, languages.size());
        assertEquals(5, languages.get(0).index);
        assertEquals("https://samples.example.org/cplus", languages.get(0).page);
        assertEquals(Collections.singletonList(5), AppPrefs.getLangIds());

        // An empty saved list falls back to the build's single language id 5.
        prefs.edit().putString("langListKey", "").commit();
        assertEquals(Collections.singletonList(5), AppPrefs.getLangIds());
        assertEquals("5", AppPrefs.getLangListSetting());
        // The saved ids are stored comma-joined, in the given order.
        AppPrefs.saveLanguageList(Arrays.asList(2, 6, 7));
        assertEquals("2,6,7", AppPrefs.getLangListSetting());

        assertEquals(languages, AppPrefs.getLangOrder());
        AppPrefs.saveLanguageOrder(languages);
        assertEquals("5", prefs.getString("langOrderKey", null));
        // An order naming an unknown id 9 is dropped: reading returns the build's languages and
        // rewrites the preference back to 5.
        prefs.edit().putString("langOrderKey", "9").commit();
        assertEquals(languages, AppPrefs.getLangOrder());
        assertEquals("5", prefs.getString("langOrderKey", null));
    }

    @Test
    public void localeFollowsDeviceUntilSaved() {
        SharedPreferences prefs = AppPrefs.getPrefs();
        // With no saved locale, the device language ru is taken and saved, and licence state is
        // reset: enabled goes false and resetLicense true.
        prefs.edit().remove("localKey").commit();
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("ru", AppPrefs.loadLocale());
        assertEquals("ru", prefs.getString("localKey", ""));
        assertFalse(AppState.enabled);
        assertTrue(AppState.resetLicense);

        // Once saved, a device change to German is ignored. After the key is removed, a German
        // device yields en and enabled turns true again; an unknown code gives null from
        // findLocale.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("ru", AppPrefs.loadLocale());
        Locale.setDefault(Locale.GERMANY);
        prefs.edit().remove("localKey").commit();
        assertEquals("en", AppPrefs.loadLocale());
        assertTrue(AppState.enabled);
        assertNull(AppPrefs.findLocale("xx"));
    }
}
