/*
 * Tests TopicStore against this build's sample database: installing the database file and removing
 * leftovers, listing folders and topics, and the favourites entry. It also covers ranked search,
 * ancestor paths for deep topics, Russian titles with an English fallback, and the title path
 * shortened by screen shape. SampleListProvider.getSampleList lists the store's current folder for
 * an empty pattern and searches otherwise, so parentId and level must be set on the shared store
 * first.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppTestBase;
import app.billing.SampleItem;
import app.config.AppPrefs;
import app.config.AppState;
import app.config.SampleListProvider;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TopicStoreTest extends AppTestBase {
    /**
     * Topic 211's full path, expected wherever the screen has room for it.
     */
    private static final String VECTOR_PATH = "Containers -> Vector -> Create a vector";

    /**
     * Reads a public field by name from each item through reflection, so one helper can compare
     * any column.
     */
    private static List<Object> field(List<SampleItem> items, String name) throws Exception {
        List<Object> values = new ArrayList<>();
        for (SampleItem item : items)
            values.add(SampleItem.class.getField(name).get(item));
        return values;
    }

    private static List<SampleItem> list(int parentId, int level) {
        App.getTopicStore().parentId = parentId;
        App.getTopicStore().level = level;
        return SampleListProvider.getSampleList("");
    }

    @Test
    public void installsDatabaseAndDeletesStaleFiles() throws Exception {
        assertEquals(1.5, App.getTopicStore().getVersion(), 0);
        String dataDir = AppState.context.getApplicationInfo().dataDir;
        File database = new File(dataDir, "databases/data_cplus.sqlite");
        assertTrue(database.exists());
        // Only the installed copy under databases should exist, not one under databases_cplus.
        assertFalse(new File(dataDir, "databases_cplus/data.sqlite").exists());

        // Building DatabaseHelper again removes these .tmp and .zip leftovers, but keeps other
        // files and the installed database.
        File stale = new File(dataDir, "databases/old.tmp");
        File staleUnpacked = new File(dataDir, "databases_cplus/old.zip");
        File kept = new File(dataDir, "databases/notes.txt");
        assertTrue(stale.createNewFile() && staleUnpacked.createNewFile() && kept.createNewFile());
        new DatabaseHelper(AppState.context, "data_cplus.sqlite", "_cplus");
        assertFalse(stale.exists());
        assertFalse(staleUnpacked.exists());
        assertTrue(kept.exists() && database.exists());
    }

    @Test
    public void browsesFoldersWithExamplesOfThisLanguage() throws Exception {
        // The root lists two folders, with item counts 3 and 4.
        List<SampleItem> root = list(0, 0);
        assertEquals(Arrays.asList("Basics", "Containers"), field(root, "title"));
        assertEquals(Arrays.asList(3, 4), field(root, "count"));

        // Folder 21 lists 211, 213, 212, so the order is not by id; only 212 needs payment.
        List<SampleItem> vector = list(21, 2);
        assertEquals(Arrays.asList(211, 213, 212), field(vector, "id"));
        assertEquals(Arrays.asList(false, false, true), field(vector, "needPay"));
        assertEquals(Arrays.asList(true, true, true), field(vector, "sample"));

        assertEquals(Arrays.asList("Print with puts", "Variables"), field(list(1, 1), "title"));
    }

    @Test
    public void favouritesEntryOnlyAtTopLevel() throws Exception {
        // Favourites are stored per language under bestList5 as a set of id strings. With two
        // saved, an item with id 1000, title Favorites and count 2 heads the root list.
        AppPrefs.getPrefs().edit()
                .putStringSet("bestList5", new HashSet<>(Arrays.asList("111", "212"))).commit();
        SampleItem favourites = list(0, 0).get(0);
        assertEquals(1000, favourites.id);
        assertEquals("Favorites", favourites.title);
        assertEquals(2, favourites.count);

        // Opening id 1000 lists the favourites 111 then 212; sub-folder 1 gets no favourites
        // entry, only its own topics 12 and 11.
        assertEquals(Arrays.asList(111, 212), field(list(1000, 1), "id"));
        assertEquals(Arrays.asList(12, 11), field(list(1, 1), "id"));
    }

    @Test
    public void searchRanksTitleThenExampleThenWords() throws Exception {
        // Case is ignored; match type 1 is a title hit, 2 an example hit and 3 a word hit, and
        // results come in that order.
        for (String pattern : new String[]{"push back", "PUSH Back"}) {
            List<SampleItem> found = SampleListProvider.getSampleList(pattern);
            assertEquals(Arrays.asList(212, 22, 213), field(found, "id"));
            assertEquals(Arrays.asList(1, 2, 3), field(found, "matchType"));
        }

        // With locale ru the Russian titles are searched, again ignoring case.
        AppState.locale = "ru";
        List<SampleItem> found = SampleListProvider.getSampleList("СОЗДАНИЕ вЕКТОРА");
        assertEquals(Arrays.asList(211), field(found, "id"));
        assertEquals(Arrays.asList(1), field(found, "matchType"));

        // A blank pattern finds nothing.
        assertTrue(App.getTopicStore().searchExamples(" ").isEmpty());
    }

    @Test
    public void topicTenLevelsDeepKeepsNineAncestorNames() throws Exception {
        TopicStore store = App.getTopicStore();
        // Adds a chain 901 to 910 in which each topic's parent is the previous id and 901 sits at
        // the root, plus an example for 910 in language 5.
        for (int id = 901; id <= 910; id++)
            store.getDatabase().execSQL("insert into topic values (?, ?, 0, ?, ?)",
                    new Object[]{id, id == 901 ? 0 : id - 1, "Level " + id, "Уровень " + id});
        store.getDatabase().execSQL("insert into example (id_topic, id_lang, example) values (910, 5, ?)",
                new Object[]{"<p>deepest example</p>"});

        // Folder listing and search must both give 910 all nine ancestor names, nearest first: 909
        // at index 0 down to 901 at index 8.
        store.parentId = 909;
        SampleItem listed = store.loadTopics().get(0);
        SampleItem found = SampleListProvider.getSampleList("deepest").get(0);
        for (SampleItem deepest : Arrays.asList(listed, found)) {
            assertEquals(910, deepest.id);
            assertEquals(9, deepest.path.size());
            assertEquals("Level 909", deepest.path.get(0));
            assertEquals("Level 901", deepest.path.get(8));
        }
    }

    @Test
    public void russianTitlesFallBackToEnglish() throws Exception {
        AppState.locale = "ru";
        TopicStore store = App.getTopicStore();
        // In folder 21 a topic with no Russian title shows its English one, Push back.
        store.parentId = 21;
        assertEquals(Arrays.asList("Push back", "Последний элемент", "Создание вектора"),
                field(store.loadTopics(), "title"));

        // With enabled false, title2 carries the English title beside the Russian one; a topic
        // lacking a Russian title shows English in title and an empty title2.
        AppState.enabled = false;
        store.parentId = 11;
        List<SampleItem> variables = store.loadTopics();
        assertEquals(Arrays.asList("Constants", "Объявление переменной"), field(variables, "title"));
        assertEquals(Arrays.asList("", "Declare a variable"), field(variables, "title2"));
    }

    @Test
    public void phonePathIsCutFromTheLeft() {
        // The default configuration is a portrait phone, where the path shows only the topic's own
        // name; turning showBackBotton off adds one parent level.
        assertFalse(AppState.isLandscape());
        assertFalse(AppState.isTablet());
        TopicStore store = App.getTopicStore();
        assertEquals("Create a vector", store.getTopicPath(211, 5, "en"));
        assertEquals("Favorites", store.getTopicPath(1000, 5, "en"));

        AppPrefs.getPrefs().edit().putBoolean("showBackBotton", false).commit();
        assertEquals("Vector -> Create a vector", store.getTopicPath(211, 5, "en"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePathIsWhole() {
        assertTrue(AppState.isLandscape());
        assertEquals(VECTOR_PATH, App.getTopicStore().getTopicPath(211, 5, "en"));
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void tabletPathIsWholeInPortrait() {
        assertTrue(AppState.isTablet());
        assertFalse(AppState.isLandscape());
        assertEquals(VECTOR_PATH, App.getTopicStore().getTopicPath(211, 5, "en"));
        // With no saved list, this tablet configuration reports ten language ids.
        assertEquals("2,6,7,8,3,5,1,9,10,11", AppPrefs.getLangListSetting());
    }
}
