/*
 * Holds one catalog entry as public, mutable fields together with its topic store; the constructor
 * only copies its arguments and checks nothing, so nulls pass straight through.
 */
package app.billing;

import app.database.TopicStore;

/**
 * Элемент каталога
 */
public class Item {
    public int index;
    public String title;
    public boolean isReady;
    public int samplesCount;
    public String page;
    public int freeCount;
    public TopicStore topicStore;

    /**
     * The parameters put freeCount before page, unlike the field order, so positional calls must
     * follow this list.
     */
    public Item(int index, String title, boolean isReady, int samplesCount, int freeCount, String page, TopicStore topicStore) {
        this.index = index;
        this.title = title;
        this.isReady = isReady;
        this.samplesCount = samplesCount;
        this.page = page;
        this.freeCount = freeCount;
        this.topicStore = topicStore;
    }
}
