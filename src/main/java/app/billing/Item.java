package app.billing;

import app.database.TopicStore;

/**
 * Элемент каталога
 */
public class Item {
    public int index;
    public String title;
    public boolean free;
    public int groupId;
    public String summary;
    public int rank;
    public TopicStore sample;

    public Item(int index, String title, boolean free, int groupId, int rank, String summary, TopicStore sample) {
        this.index = index;
        this.title = title;
        this.free = free;
        this.groupId = groupId;
        this.summary = summary;
        this.rank = rank;
        this.sample = sample;
    }
}
