/*
 * Starts the application: sets AppState.context, creates the TopicStore on the database named
 * "data" plus the flavor suffix, takes the first language id as cachedIndex and calls findSection.
 * The static topicStore and topics are shared by the whole process. refresh() rebuilds topics from
 * loadTopics, and getInstance and getTopicStore return the same store.
 */
package app.database;

import android.app.Application;

import app.billing.Item;
import app.billing.LocaleInfo;
import app.billing.SampleItem;
import app.config.AppPrefs;
import app.config.AppState;

import java.util.ArrayList;
import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples_cplus.BuildConfig;

/**
 * The application: opens the one TopicStore over the bundled database of this build.
 */
public class App extends Application {
    public static TopicStore topicStore;
    public static List<TopicEntry> topics = new ArrayList<>();

    /**
     * A topic of the current parent, as refresh() loaded it.
     */
    public static class TopicEntry {
        public final SampleItem details;

        public TopicEntry(SampleItem details) {
            this.details = details;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached during start-up can use AppState.context; the activities
        // later replace it with themselves.
        AppState.context = this;
        String suffix = AppState.getFlavorSuffix();
        topicStore = new TopicStore(this, "data" + suffix + ".sqlite", AppState.getLanguage(), suffix);
        // getLangIds must not be empty, because get(0) throws on an empty list.
        AppState.cachedIndex = AppPrefs.getLangIds().get(0);
        topicStore.offset = 1; // so that currentLanguageId() is cachedIndex
        AppState.findSection();
    }

    public static TopicStore getInstance() {
        return topicStore;
    }

    public static TopicStore getTopicStore() {
        return topicStore;
    }

    public static List<Item> getLanguages() {
        return topicStore.getLanguages();
    }

    public static List<LocaleInfo> getLocales() {
        return topicStore.getLocales();
    }

    public static List<TopicEntry> getTopics() {
        return topics;
    }

    /**
     * Reloads the topics of the store's current parent.
     */
    public static void refresh() {
        // The list is built apart and assigned at the end, so topics never holds a half-filled
        // list.
        List<TopicEntry> entries = new ArrayList<>();
        for (SampleItem item : topicStore.loadTopics()) {
            entries.add(new TopicEntry(item));
        }
        topics = entries;
    }

    public static boolean isDemo() {
        // Case is ignored; this build's APPLICATION_ID has no "demo" in it, so the result is
        // false.
        return BuildConfig.APPLICATION_ID.toLowerCase().contains("demo");
    }
}
