/*
 * A topic row with its parent id, titles, pay flag, child count and path, ordered for display by
 * compareTo.
 */
package app.billing;

import java.util.List;

/**
 * A topic of the list: a folder or an example. Sorted by matchType, then by title ignoring case.
 */
public class SampleItem implements Comparable<SampleItem> {
    public int id;
    public int idParent;
    public String title;
    public String title2;
    public boolean needPay;
    public boolean sample;
    public int count;
    public List<String> path;
    /**
     * The constructor does not set it, so it stays 0 until a caller assigns it.
     */
    public int matchType;

    public SampleItem(int id, int idParent, String title, String title2, boolean needPay, boolean sample, int count, List<String> path) {
        this.id = id;
        this.idParent = idParent;
        this.title = title;
        this.title2 = title2;
        this.needPay = needPay;
        this.sample = sample;
        this.count = count;
        this.path = path;
    }

    @Override
    public int compareTo(SampleItem other) {
        // A lower matchType sorts first whatever the titles, so matchType 0 "beta" comes before
        // matchType 1 "Alpha"; only equal types fall through to the titles, where "alpha" comes
        // before "Beta".
        if (matchType != other.matchType)
            return Integer.compare(matchType, other.matchType);

        return title.compareToIgnoreCase(other.title);
    }
}
