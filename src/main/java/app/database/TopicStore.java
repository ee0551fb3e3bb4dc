/*
 * Reads topics, example snippets, languages, locales and a version number from a SQLite database
 * that getDatabase opens on first use and every query then reuses. Each query is built as a string
 * from the mutable fields parentId, topicId and offset plus AppState values, with the language id
 * taken from currentLanguageId, which ties AppState.cachedIndex to offset. loadTopics and
 * searchExamples share one column layout: their SQL carries [fieldList] and [leftJoinList]
 * placeholders that fillTopicFields expands into nine ancestor-name columns, and readTopic turns
 * each row into a SampleItem with help from readNames. getLanguages and getLocales keep their
 * lists in fields after the first successful call.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.config.AppPrefs;
import app.config.AppState;
import app.config.ExampleHtml;
import app.config.SampleLanguage;
import app.billing.Item;
import app.billing.LocaleInfo;
import app.billing.SampleItem;

import util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

public class TopicStore {

    /**
     * Passed to DatabaseHelper each time the database is opened.
     */
    public final Context context;

    public final String databaseName;

    public final String databaseDir;

    /**
     * Null until the first getDatabase call, which opens and keeps it.
     */
    public SQLiteDatabase database;

    /**
     * Cache for getLanguages; while it is null the next call runs the query again.
     */
    public List<Item> languages;

    /**
     * SQL makes getLanguages list every language; SQL and SqlEN both make isSqlMode true.
     */
    public SampleLanguage sourceMode;

    /**
     * Parent whose children loadTopics lists; the value 1000 switches loadTopics to the id list
     * from AppPrefs.getBestIds.
     */
    public int parentId = 0;

    /**
     * Topic whose example getExample reads.
     */
    public int topicId = 0;

    public int level = 0;

    /**
     * Subtracted from AppState.cachedIndex in currentLanguageId to get the language id.
     */
    public int offset = 0;

    /**
     * Cache for getLocales, set on its first call.
     */
    public List<LocaleInfo> locales;

    public Map<String, String> colorMap;


    /**
     * Runs one query that joins the example row for topicId and the current language with four
     * description rows: current locale and English for the topic, then the same two for its parent
     * topic. The img_url_all and img_title_all subqueries take the minimum over every language's
     * example for the topic, serving as the fallback when this language's row has no image. With
     * the flag set the decoded parts go through ExampleHtml.buildHtml; otherwise only the decoded
     * example text is returned.
     */
    public String getExample(boolean addingHtmlInfrastructure) {
        int topicId = this.topicId;
        int langId = currentLanguageId();
        String local = AppState.locale;
        String result = "";

        String sql =
          "select example.example, example.url, "
        + "       example.img_url, example.img_title, example.start_url, "
        + "("
        + "  select min(example.img_url)"
        + "  from example "
        + "  where "
        + "      example.id_topic = " + topicId
        + ") as img_url_all, "
        + "("
        + "  select min(example.img_title)"
        + "  from example "
        + "  where "
        + "      example.id_topic = " + topicId
        + ") as img_title_all, "

        + "  description.description, "
        + "  description_en.description AS description_en, "

        + "  description_p.description AS description_p, "
        + "  description_p_en.description AS description_p_en, "

        + "  example.result "
        + "from example "
        + "inner join topic on "
        + "  topic.id_topic = example.id_topic "
        + "left join description on "
        + "  description.id_topic = example.id_topic and "
        + "  description.id_lang = example.id_lang and "
        + "  description.local = '" + local + "' "

        + "left join description AS description_en on "
        + "  description_en.id_topic = example.id_topic and "
        + "  description_en.id_lang = example.id_lang and "
        + "  description_en.local = 'en' "

        + "left join description AS description_p on "
        + "  description_p.id_topic = topic.id_topic_parent and "
        + "  description_p.id_lang = example.id_lang and "
        + "  description_p.local = '" + local + "' "

        + "left join description AS description_p_en on "
        + "  description_p_en.id_topic = topic.id_topic_parent and "
        + "  description_p_en.id_lang = example.id_lang and "
        + "  description_p_en.local = 'en' "


        + "where "
        + "  example.id_topic = " + topicId + " and "
        + "  example.id_lang = " + langId;

        final Cursor cursor = getDatabase().rawQuery(sql, null);


        // No row for this topic and language: an empty HTML page is built, unless App.isDemo() is
        // true, in which case the empty string is returned.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            if (!App.isDemo()) {
                result = ExampleHtml.buildHtml("", "", "", "", "", "", "");
            }
        } else {

            // Only the first row is read even if several match.
            cursor.moveToFirst();
            String example = cursor.getString(0);
            String url = cursor.getString(1);

            String imgUrl = cursor.getString(2);
            String imgTitle = cursor.getString(3);
            String startUrl = cursor.getString(4);

            String imgUrlAll = cursor.getString(5);
            String imgTitleAll = cursor.getString(6);
            String description = cursor.getString(7);
            String descriptionEn = cursor.getString(8);
            String descriptionParent = cursor.getString(9);
            String descriptionParentEn = cursor.getString(10);
            String exampleResult = cursor.getString(11);

            // Per-row image values win; the topic-wide minimum is used only when this row has
            // none.
            if (imgUrl == null)
                imgUrl = imgUrlAll;
            if (imgTitle == null)
                imgTitle = imgTitleAll;

            // Example and result become "" before decoding so they are never null at that point.
            if (example == null) example = "";
            if (exampleResult == null) exampleResult = "";

            example = HtmlUtils.decode(example);

            String desc = HtmlUtils.decode(description);

            // Description fallback order: current locale, English, parent in current locale,
            // parent in English; each step runs only while the decoded text is still empty.
            if (desc.length() == 0) {
                desc = HtmlUtils.decode(descriptionEn);
            }

            if (desc.length() == 0) {
                desc = HtmlUtils.decode(descriptionParent);
            }

            if (desc.length() == 0) {
                desc = HtmlUtils.decode(descriptionParentEn);
            }

            String decodedResult = HtmlUtils.decode(exampleResult);

            if (addingHtmlInfrastructure)
                result = ExampleHtml.buildHtml(example, decodedResult, url, imgUrl, imgTitle, startUrl,
                        desc);
            else
                result = example;

            // Closed only after all columns are read; the empty-result branch closes it
            // separately.
            cursor.close();
        }

        return result;
    }


    /**
     * @return List of Samples
     */
    public List<SampleItem> loadTopics() {

        // Builds the list of topic ids first, as a literal list or a subquery, then one outer
        // query that reads names, flags, counts and ancestor names for those ids.
        int parentId = this.parentId;
        int langId = currentLanguageId();
        String local = getLocale();

        // currentLanguageId gives -1 when AppState.cachedIndex equals offset - 2; the language
        // then falls back to AppState.getLanguageCode, and to 1 if that is also -1.
        if (langId == -1) {
            langId = AppState.getLanguageCode();

            if (langId == -1) {
                langId = 1;
            }
        }


        String topicIds;
        if (parentId == 1000) {
            topicIds = "";

            // When currentLanguageId() is used unchanged, offset + langId - 1 equals
            // AppState.cachedIndex.
            for (String id : AppPrefs.getBestIds(offset + langId - 1)) {
                // Ids are joined with ", " to form the body of the outer query's in (...) list.
                topicIds += (topicIds == "" ? "" : ", ") + id;
            }

        } else {
            // For an ordinary parent, builds a subquery that chains topic aliases t1..t10, each
            // the child of the one before, and joins an example in this language to every level.
            // For i = 2 this adds "left join topic t2 on t2.id_topic_parent = t1.id_topic" and
            // "left join example e2 on ...".
            String joins = "";
            String exampleConditions = "";
            int maxLevel = 10;

            for (int i = 1; i <= maxLevel; i++) {
                if (i > 1) {
                    joins += "left join topic t" + i
                            + " on \n   t" + i + ".id_topic_parent = t" + (i - 1) + ".id_topic \n";
                }

                joins += "left join example e" + i + " on \n   e" + i + ".id_topic = t" + i + ".id_topic and \n   e" + i + ".id_lang = " + langId + " \n";

                // The ORed conditions keep a child of parentId when it, or any descendant up to
                // nine levels below it, has an example in this language.
                exampleConditions += (exampleConditions == "" ? "" : " or ") + " e" + i + ".example is not null";
            }

            // The subquery returns distinct ids, since the joins can repeat a topic once per
            // matching descendant.
            topicIds = new StringBuilder().append("select distinct t1.id_topic \n")
                    .append("from topic t1 \n")
                    .append(joins)
                    .append("where t1.id_topic_parent = " + parentId + "   and \n")
                    .append("(")
                    .append(exampleConditions)
                    .append(")")
                    .toString();
        }

        List<SampleItem> topics = new ArrayList<>();

        // Column layout: 0 id, 1 parent, 2 need_pay, 3 to 6 the four names for readNames, 7
        // whether this topic's own example is longer than 10 characters, 8 the count of examples
        // on deeper topics whose id starts with t1's id as text, then 9 to 17 from [fieldList].
        String sql = new StringBuilder().append("select t1.id_topic, t1.id_topic_parent, t1.need_pay, t1.topic_" + local + ", \n")
                .append("  topic_lang.topic_" + local + ", t1.topic_en, topic_lang.topic_en, \n")
                .append("  (example.example is not null and LENGTH(example.example) > 10), \n")
                .append("( \n")
                .append("  select count(*) \n")
                .append("  from example \n")
                .append("  inner join topic on \n")
                .append("    topic.id_topic = example.id_topic \n")
                .append("  where \n")
                .append("    example.id_lang = " + langId + " and \n")
                .append("    example.id_topic like (t1.id_topic || \"%\") and \n")
                .append("    topic.id_topic_parent > t1.id_topic_parent and \n")
                .append("    example.example is not null and \n")
                .append("    LENGTH(example.example) > 10 \n")
                .append(") [fieldList] ")
                .append("from topic t1\n")
                .append("left join example on \n")
                .append("  example.id_topic = t1.id_topic and \n")
                .append("  example.id_lang = " + langId + " ")
                .append("left join topic_lang on \n")
                .append("  topic_lang.id_topic = t1.id_topic and \n")
                .append("  topic_lang.id_lang = " + langId + " \n")
                .append("[leftJoinList]")
                .append("where t1.id_topic in (").append(topicIds).append(") ")
                .toString();

        // With the id list, topics can have any parent, so the parent filter is added only for
        // ordinary parents.
        if (parentId != 1000) {
            sql += " and t1.id_topic_parent = " + parentId + " \n";
        }


        // In SQL mode rows stay in id order; otherwise the query orders by the local name and the
        // list is sorted again below.
        String orderedSql = isSqlMode()
                ? sql + "order by t1.id_topic"
                : sql + "order by t1.topic_" + local;

        // The placeholders must be expanded before the query runs; the raw text is not valid SQL.
        orderedSql = fillTopicFields(orderedSql, local);
        final Cursor cursor = getDatabase().rawQuery(orderedSql, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            final SampleItem topic = readTopic(cursor);

            topics.add(topic);

            cursor.moveToNext();
        }

        cursor.close();

        // Sorting follows SampleItem's own ordering and is skipped in SQL mode so the id order
        // holds.
        if (!isSqlMode())
            Collections.sort(topics);

        return topics;
    }


    /**
     * Returns the cached list when present; otherwise reads lang rows with samples_count, the
     * examples longer than 5 characters, and free_count, the non-empty examples on topics whose
     * need_pay is 0.
     */
    public List<Item> getLanguages() {

        if (languages == null) {
            List<Item> languages = new ArrayList<>();

            // A code of -1, or SQL source mode, lists every language; any other code restricts the
            // query to that one id.
            int languageCode = AppState.getLanguageCode();

            if (sourceMode == SampleLanguage.SQL) {
                languageCode = -1;
            }

            String sql =
                    languageCode != -1


                            ? "select   id_lang, lang, is_ready, page,   ("
                            + "     select count(*)"
                            + "     from example"
                            + "     where"
                            + "       example.id_lang = lang.id_lang and"
                            + "       example.example is not null and"
                            + "       LENGTH(example.example) > 5"
                            + "   ) samples_count,   ("
                            + "     select count(*)"
                            + "     from example"
                            + "     inner join topic on"
                            + "       example.id_topic = topic.id_topic"
                            + "     where"
                            + "       example.id_lang = lang.id_lang and"
                            + "       example.example is not null and"
                            + "       example.example <> '' and"
                            + "       topic.need_pay = 0"
                            + "   ) free_count "
                            + "from lang "
                            + "where id_lang = " + languageCode + " "

                            : "select   id_lang, lang, is_ready, page,   ("
                            + "     select count(*)"
                            + "     from example"
                            + "     where"
                            + "       example.id_lang = lang.id_lang and"
                            + "       example.example is not null and"
                            + "       LENGTH(example.example) > 5"
                            + "   ) samples_count,   ("
                            + "     select count(*)"
                            + "     from example"
                            + "     inner join topic on"
                            + "       example.id_topic = topic.id_topic"
                            + "     where"
                            + "       example.id_lang = lang.id_lang and"
                            + "       example.example is not null and"
                            + "       example.example <> '' and"
                            + "       topic.need_pay = 0"
                            + "   ) free_count "
                            + "from lang ";

            sql = sql + "order by id_lang";

            final Cursor cursor = getDatabase().rawQuery(sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                boolean isReady = cursor.getInt(2) > 0;
                String page = cursor.getString(3);

                int samplesCount = cursor.getInt(4);
                int freeCount = cursor.getInt(5);

                // Each Item gets a reference to this store.
                languages.add(new Item(id, name, isReady, samplesCount, freeCount, page, this));

                cursor.moveToNext();
            }

            cursor.close();

            // The cache is set only after every row is read, so an exception while reading leaves
            // it null and the next call queries again.
            this.languages = languages;
        }

        return languages;
    }



    /**
     * Upper-case hex form of the id, left-padded with zeros to six digits.
     */
    public final String toHexId(int x) {
        // Example: 255 gives "ff", then "FF", and the loop runs for i = 3 to 6, adding four zeros
        // to give "0000FF". Values with six or more hex digits come back unchanged.
        String hex = Integer.toString(x, 16).toUpperCase();

        for (int i = hex.length() + 1;  i <= 6;  i++)
            hex = "0" + hex;

        return hex;
    }


    /**
     * Example: AppState.cachedIndex 3 with offset 2 gives language id 2.
     */
    public final int currentLanguageId() {
        // Returns -1 when cachedIndex equals offset - 2, the value loadTopics treats as no
        // language chosen.
        return AppState.cachedIndex - offset + 1;
    }

    public final String getLocale() {
        String locale = AppState.locale;
        // The result is used as a column suffix, as in topic_en, and "-" is mapped to "en" for
        // that use.
        return locale == "-" ? "en" : locale;
    }


    /**
     * Opens the database once and keeps it in the field; each query in this class goes through
     * here.
     */
    public final SQLiteDatabase getDatabase() {

        if (database == null) {
            try {

                database = new DatabaseHelper(context, databaseName, databaseDir).getReadableDatabase();

            } catch (SQLiteException ex) {

                //  open failed: wait a moment and try once more

                try {
                    // An interrupted sleep is only printed; the second attempt still runs.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A second SQLiteException is not caught and reaches the caller, with the field
                // still null.
                database = new DatabaseHelper(context, databaseName, databaseDir).getReadableDatabase();
            }
        }

        return database;
    }



    /**
     * Reads the version column of the parameter row with id 1; returns 0.0 when that row is
     * absent.
     */
    public double getVersion() {

        Cursor cursor = getDatabase().rawQuery(
                "select version from parameter where " +
                        "  parameter.id = 1"
                , null
        );


        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return 0.0;
        }

        cursor.moveToFirst();

        // Only the first row is read.
        double version = cursor.getDouble(0);

        cursor.close();
        return version;
    }


    /**
     * Each row of the local table becomes one LocaleInfo, with a nonzero is_ready read as true.
     */
    public List<LocaleInfo> getLocales() {

        if (locales != null)
            return locales;

        // The list is stored in the field before the query runs, so later calls return this same
        // list.
        locales = new ArrayList<>();


        Cursor cursor = getDatabase().rawQuery(
                "select local, language, is_ready from local ",
                null
        );


        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {

            locales.add(
                    new LocaleInfo(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getInt(2) != 0
                    )
            );

            cursor.moveToNext();
        }

        cursor.close();

        return locales;
    }



    //  Path of the topic through its parents, shortened from the left
    //  to fit the available width
    public final String getTopicPath(
            int id,
            int idLang,
            String local
    ) {
        // Column 0 of the query is the parent id and columns 1 to 4 feed readNames; only the
        // display name, result[0], is used.
        String result = "";

        // Id 1000 returns the favorites string without touching the database.
        if (id == 1000)
            return AppState.getString(R.string.favorites);


        String sql =
                "select topic.id_topic_parent, topic.topic_"
                        + local + ", topic_lang.topic_" + local + ", \n"
                        + "       topic.topic_en, topic_lang.topic_en \n"
                        + "from topic \n"
                        + "left join topic_lang on \n"
                        + "  topic_lang.id_topic = topic.id_topic and \n"
                        + "  topic_lang.id_lang = " + idLang + " \n"
                        + "where topic.id_topic = " + id
                ;

        final Cursor cursor = getDatabase().rawQuery(sql, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            final String[] name = readNames(cursor, 1);
            result = name[0];
        }


        // Width is in characters: 25 portrait or 65 landscape on a phone; a tablet gets 50
        // portrait or 97 landscape, since 65 * 1.5 = 97.5 is truncated. With the back button
        // shown, 5 more are taken off, so a tablet in portrait gives 45.
        int width;

        if (AppState.isLandscape())
            width = 65;
        else
            width = 25;

        if (AppState.isTablet()) {
            if (AppState.isLandscape())
                width = (int) (width * 1.5);
            else
                width *= 2;
        }

        if (AppPrefs.shouldShowBackButton())
            width -= 5;



        // Read from the row moveToFirst positioned; a positive value means the topic has a parent
        // to prepend.
        int idParent = cursor.getInt(0);
        String resultParent = "";
        if (idParent > 0) {
            // The recursive call returns the parent's own path, already trimmed to the same width.
            resultParent = getTopicPath(idParent, idLang, local);
        }

        // Prepends the parent path with " -> " if it fits; otherwise drops the leftmost segment
        // and tries again. Example, width 10, parent "A -> B -> C", topic "D": 11 + 4 + 1 = 16 is
        // too wide, so the parent becomes "B -> C"; 6 + 4 + 1 = 11 is still too wide, so it
        // becomes "C"; 1 + 4 + 1 = 6 fits, giving "C -> D".
        for(;;) {
            int length = resultParent.length();
            if (length <= 0)
                break;

            if (length + 4 + result.length() <= width) {
                result = resultParent + " -> " + result;
                break;

            } else {

                int arrowIndex = resultParent.indexOf("->");
                if (arrowIndex > 0) {

                    // Skipping past the arrow plus 3 characters removes "->" and the space after
                    // it.
                    resultParent = resultParent.substring(arrowIndex + 3);

                } else {
                    // With only one segment left, if that segment does not fit the parent path is
                    // dropped and the topic name alone is returned.
                    resultParent = "";

                    break;
                }
            }

        }

        cursor.close();

        return result;
    }


    /**
     * For i = 2 to 10 adds the column ", ti.topic_<locale> topici" and a join of ti onto the
     * parent of t(i-1), walking up the parent chain from t1. The nine columns land at indexes 9 to
     * 17 when placed after column 8, as readTopic expects; a missing ancestor yields a null there.
     */
    public final String fillTopicFields(String sql, String locale) {
        String fieldList = "";
        String leftJoinList = "";
        int maxLevel = 10;

        for (int i = 2; i <= maxLevel; i++) {
            fieldList
                    += ", t"
                    + i
                    + ".topic_"
                    + locale
                    + " topic"
                    + i;

            leftJoinList
                    += "left join topic t"
                    + i
                    + " on \n  t"
                    + i
                    + ".id_topic = t"
                    + (i - 1)
                    + ".id_topic_parent \n";
        }

        return sql.replace("[fieldList]", fieldList)
                .replace("[leftJoinList]", leftJoinList);
    }



    /**
     * Each whitespace-separated word becomes one parenthesised OR group, and the groups are ANDed.
     * Empty tokens, such as the one split gives for leading spaces, are skipped; with no words at
     * all the result is empty.
     */
    public List<SampleItem> searchExamples(String searchingString) {

        // Each word adds one group holding six variants of it: lower, upper and capitalized case,
        // each both HTML-encoded and raw. Each variant is tested against the full pattern of
        // columns.
        final int idLang = currentLanguageId();
        final String local = getLocale();

        final List<SampleItem> examples = new ArrayList<>();

        final List<String> args = new ArrayList<>();

        String words = "";

        // Splitting on runs of whitespace gives an empty first token when the text starts with a
        // space; it is skipped below.
        for (String word : searchingString.split("\\s+")) {

            if (word.length() == 0)
                continue;

            // Groups after the first are joined with " and (", so a row must match every word.
            StringBuilder condition = new StringBuilder().append(words)
                    .append(words != "" ? " and (" : "(");

            // The pattern has 5 placeholders when the locale is not "en" (local names, English
            // names, example text) and 3 when it is "en".
            String pattern = "t1.topic_" + getLocale() + " like ? or  topic_lang.topic_" + getLocale() + " like ? or ";
            if (getLocale() != "en") {
                pattern = pattern + " t1.topic_en like ? or  topic_lang.topic_en like ? or ";
            }
            pattern = pattern + " example.example like ?";


            String alternatives;
            String capitalized;


            String encodedLower = HtmlUtils.encode(word.toLowerCase());

            // likeCondition appends arguments in the order their placeholders appear, keeping the
            // args list aligned with the '?' marks in the final SQL. Example: the word "map" with
            // locale "en" adds 6 * 3 = 18 arguments, each "%...%".
            alternatives
                    = likeCondition(pattern, encodedLower, args)
                    + " or "
                    + likeCondition(pattern, word.toLowerCase(), args);


            String encodedUpper = HtmlUtils.encode(word.toUpperCase());

            alternatives
                    = alternatives
                    + " or "
                    + likeCondition(pattern, encodedUpper, args);


            alternatives
                    = alternatives
                    + " or "
                    + likeCondition(pattern, word.toUpperCase(), args);



            // Example: "mAP" becomes "Map"; a one-letter word is only upper-cased.
            capitalized = word.substring(0, 1).toUpperCase();
            if (word.length() > 1) {
                capitalized += word.substring(1).toLowerCase();
            }

            String encodedCapitalized = HtmlUtils.encode(capitalized);

            alternatives
                    = alternatives
                    + " or "
                    + likeCondition(pattern, encodedCapitalized, args);


            alternatives
                    = alternatives
                    + " or "
                    + likeCondition(pattern, capitalized, args);


            words = condition.append(alternatives).append(")").toString();

        }

        // No usable words: no query runs and the empty list is returned.
        if (words.isEmpty())
            return examples;

        // Columns 0 to 17 follow the layout readTopic expects; column 7 is here a comparison whose
        // true value reads as 1, and column 18 is the example text used for the match type.
        final String query
                = "select t1.id_topic, t1.id_topic_parent, t1.need_pay, t1.topic_"
                + local + ", \n"
                + "  topic_lang.topic_" + local + ", t1.topic_en, topic_lang.topic_en, \n"
                + "( \n"
                + "  select count(*) \n"
                + "  from example \n"
                + "  where example.id_topic = t1.id_topic and \n"
                + "     example.id_lang = " + idLang + " and \n"
                + "     example.example is not null and \n"
                + "     LENGTH(example.example) > 10 \n"
                + ") > 0, \n"
                + "( \n"
                + "  select count(*) \n"
                + "  from example \n"
                + "  inner join topic on \n"
                + "    topic.id_topic = example.id_topic \n"
                + "  where \n"
                + "    example.id_lang = " + idLang + " and \n"
                + "    example.id_topic like (t1.id_topic || \"%\") and \n"
                + "    topic.id_topic_parent > t1.id_topic_parent and \n"
                + "    example.example is not null and \n"
                + "    LENGTH(example.example) > 10 \n"
                + ") [fieldList], example.example "
                + "from topic t1 \n"
                + "left join example on \n"
                + "  example.id_topic = t1.id_topic and \n"
                + "  example.id_lang = " + idLang + " \n"
                + "left join topic_lang on \n"
                + "  topic_lang.id_topic = t1.id_topic and \n"
                + "  topic_lang.id_lang = " + idLang + " \n"
                + "[leftJoinList]"
                + "where " + words + " \n"
                + "order by t1.topic_" + local + "\n"
                ;

        final String sql = fillTopicFields(query, local);

        // The arguments are bound in the order they were appended while building the conditions.
        final Cursor cursor = getDatabase().rawQuery(sql, args.toArray(new String[0]));
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final SampleItem topic = readTopic(cursor);

            // Only rows whose SampleItem.sample is true are kept.
            if (topic.sample) {
                // The match type compares the whole search string, not single words: 1 when the
                // title contains it, 2 when the tag-stripped example contains it, and 3 otherwise.
                // So "array list" matched only word by word gets 3.
                topic.matchType = 3;

                if (topic.title.toLowerCase().contains(searchingString.toLowerCase())) {
                    topic.matchType = 1;
                } else if (ExampleHtml.stripTags(HtmlUtils.decode(cursor.getString(18))).toLowerCase().contains(searchingString.toLowerCase())) {
                    topic.matchType = 2;
                }

                examples.add(topic);
            }

            cursor.moveToNext();
        }

        cursor.close();


        // Results are re-sorted with SampleItem's ordering after the SQL order by name.
        Collections.sort(examples);

        return examples;
    }



    /**
     * Adds one "%value%" argument per '?' in the pattern and returns the pattern unchanged.
     * Example: a pattern with 3 marks and the value "Map" adds "%Map%" three times.
     */
    private static String likeCondition(String pattern, String value, List<String> args) {
        for (int i = pattern.indexOf('?'); i >= 0; i = pattern.indexOf('?', i + 1))
            args.add("%" + value + "%");
        return pattern;
    }



    /**
     * Expects the column layout of loadTopics and searchExamples. Ancestor names from columns 9..17
     * are collected until the first null, that is, until the top of the chain.
     */
    public final SampleItem readTopic(Cursor cursor) {
        // Columns 0 to 2 are id, parent id and need_pay, where any nonzero value means paid.
        final int id = cursor.getInt(0);
        final int idParent = cursor.getInt(1);
        final boolean needPay = cursor.getInt(2) != 0;

        // Columns 3 to 6 hold the four names readNames combines into a display name and an English
        // name.
        final String[] names = readNames(cursor, 3);
        final String name = names[0], name2 = names[1];

        // Column 8 exists only in the layouts above; narrower rows get a count of 0 and no
        // ancestor path.
        final int count = cursor.getColumnCount() > 8 ? cursor.getInt(8) : 0;
        final boolean hasExample = cursor.getInt(7) > 0;

        final List<String> path = new ArrayList<>();

        if (cursor.getColumnCount() > 8)
            for (int index = 9; index < 18; index++) {
                final String ancestorName = cursor.getString(index);


                if (ancestorName == null)
                    break;
                else
                    path.add(HtmlUtils.decode(ancestorName));

            }


        return new SampleItem(
                id, idParent, name, name2, needPay, hasExample, count,
                path
        );


    }




    /**
     * Stores the settings only; the database is opened later, on the first query.
     */
    public TopicStore(
            Context context,
            String databaseName,
            SampleLanguage sourceMode,
            String databaseDir
    ) {
        this.context = context;
        this.databaseName = databaseName;
        this.databaseDir = databaseDir;

        this.sourceMode = sourceMode;
    }





    /**
     * Reads four columns starting at index: base local name, per-language local name, base English
     * name, per-language English name. A non-empty per-language name replaces the base one, and
     * the English name falls back to "no name". result[0] is the local name, or the English one
     * when the local is empty. Example: local "" and English "Loops" give result[0] "Loops" and
     * result[1] "", since the two are equal.
     */
    public final String[] readNames(Cursor cursor, int index) {
        String[] result = new String[2];

        String name = cursor.getString(index);
        String name_local = cursor.getString(index + 1);
        String name_e = cursor.getString(index + 2);
        String name_e_local = cursor.getString(index + 3);

        if(!(name_local == null || name_local.length() == 0))
            name = name_local;

        if(!(name_e_local == null || name_e_local.length() == 0))
            name_e = name_e_local;
        else if (name_e == null || name_e.length() == 0)
            name_e = "no name";


        result[0] = HtmlUtils.decode((name == null || name.length() == 0)
                ? name_e
                : name);


        // result[1] is the decoded English name. It is blanked when AppState.enabled is set or
        // when it equals result[0], so no duplicate is shown.
        String englishName = HtmlUtils.decode(name_e);
        result[1] = AppState.enabled || result[0].equals(englishName)
                ? "" : englishName;

        return result;
    }


    /**
     * True for the SQL and SqlEN source modes, or when AppState.getLanguage() is SQL. loadTopics
     * uses it to keep id order instead of name order.
     */
    public final boolean isSqlMode() {
        return   sourceMode == SampleLanguage.SQL
                || sourceMode == SampleLanguage.SqlEN
                || AppState.getLanguage() == SampleLanguage.SQL;
    }
}
