package app.config;

import java.util.ArrayList;
import java.util.List;

import app.billing.SampleItem;
import app.database.App;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

/**
 * Формирует список наименований примеров.
 */
public class SampleListProvider {

    /**
     * An empty pattern returns all topics, with a favourites entry (id 1000) first at level 0 when
     * favourites exist. Any other pattern returns search results. pattern must not be null.
     */
    public static List<SampleItem> getSampleList(String pattern) {
        // Два режима отбора: полный список или найденные при помощи
        // поиска.
        boolean isSearch = pattern.length() != 0;
        List<SampleItem> list;
        if (!isSearch) {
            // Наименования примеров
            list = App.getInstance().loadTopics();
            int index = AppState.cachedIndex;

            // Добавить в начало списка пункт с избранными примерами.
            if (App.getInstance().level == 0) {
                int bestCount = AppPrefs.getBestIds(index).size();
                if (bestCount > 0) {
                    // The list returned by loadTopics must be mutable, because the favourites entry
                    // is inserted into it.
                    list.add(0, new SampleItem(1000, 0, AppState.getString(R.string.favorites),
                            "", false, false, bestCount, new ArrayList<>()));
                }
            }

        } else {
            list = App.getInstance().searchExamples(pattern);
        }

        return list;
    }
}
