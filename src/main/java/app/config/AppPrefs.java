/*
 * Stores user settings in one private SharedPreferences file and derives app state from them:
 * locale, font, text scale, dark theme, language list and order, ad-free credits, favourites,
 * viewed samples and timestamps. Every accessor goes through getPrefs, which opens the file lazily
 * from AppState.context, so that context must be set before the first call. Dates are written as
 * formatted strings by saveDate and read by readDate, which stores the current time, shifted by
 * whole days, when a key is missing. The dark theme prompt, the first start check and the
 * subscription expiry all rely on that stamping.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import app.billing.FontEntry;
import app.billing.Item;
import app.billing.LocaleInfo;
import app.database.App;
import util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppPrefs {
    public static SharedPreferences prefs;
    /**
     * Viewed-sample strings keyed by AppState.cachedIndex; getViewedSamples fills this map, so
     * writes made elsewhere must update it to be seen.
     */
    public static Map<Integer, String> viewedCache = new HashMap<>();

    /**
     * Needs code to be listed by App.getLocales(), because the enabled flag of the matching entry
     * is read; it updates both the resource configuration and Locale.getDefault().
     */
    public static void applyLocale(String code) {
        Locale locale = new Locale(code);
        Configuration configuration = AppState.context.getResources().getConfiguration();
        configuration.setLocale(locale);
        Locale.setDefault(locale);
        LocaleInfo l = findLocale(code);
        AppState.context.getResources().updateConfiguration(configuration, AppState.context.getResources().getDisplayMetrics());
        AppState.enabled = l.enabled;
        AppState.resetLicense = true;
    }

    /**
     * True within 60 minutes of the first dark stamp, while dark theme has been switched on at
     * most once, or when licensed. The first call stores now as the stamp, giving 0 minutes and
     * true; 90 minutes later, with a counter of 2 and no license, it gives false.
     */
    public static boolean shouldPromptDarkTheme() {
        Date firstDark = readDate("firstDarkKey", 0);
        Date current = new Date();
        long minutes = TimeUnit.MINUTES.convert(current.getTime() - firstDark.getTime(), TimeUnit.MILLISECONDS);
        int darkThemeCounter = getPrefs().getInt("darkThemeStartCountKey", 0);
        boolean isLicensed = AppState.isLicensed();

        return (minutes < 61 || darkThemeCounter <= 1 || isLicensed);
    }

    public static boolean canOpenTopic() {
        // Allowed only when not ad-free, and either the first two minutes have not passed or
        // topicTryKey (3 by default) is still positive.
        return (!isAdFree() && (!isFirstStartPassed() || getPrefs().getInt("topicTryKey", 3) > 0));
    }

    public static FontEntry getSelectedFont() {
        String name = getPrefs().getString("fontName", "monospace");
        // Matching ignores case, so "Monospace" finds "monospace"; with no match the first
        // registered font is returned, so the registry must not be empty.
        FontEntry selectedFont = FontRegistry.fonts.get(0);

        for (FontEntry f : FontRegistry.fonts) {
            if (f.name.toLowerCase().equals(name.toLowerCase())) {
                selectedFont = f;
                break;
            }
        }

        return selectedFont;
    }

    public static List<Integer> getLangIds() {
        List<Integer> langIds = new ArrayList<>();
        String list = getLangListSetting();
        if (list != "") {
            // Universal mode parses the stored comma list, e.g. "2,6,7,8,3" gives [2,6,7,8,3]; an
            // entry that is not an integer makes parseInt throw.
            if (AppState.getLanguage() == SampleLanguage.Universal) {
                String[] indices = list.split(",");
                for (String value : indices) {
                    int i = Integer.parseInt(value);
                    langIds.add(i);
                }
            } else {
                // Other modes ignore the stored list and use the app's own language code, plus the
                // next code when the SQL flag is Yes.
                langIds.add(AppState.getLanguageCode());
                if (AppState.getSqlFlag() == Answer.Yes) {
                    langIds.add(AppState.getLanguageCode() + 1);
                }
            }
        } else {
            // Default list from the database languages: index 4 is skipped, phones keep the first
            // five, and the result is saved as the list setting.
            boolean bigScreen = AppState.isTablet();
            for (Item item : App.getLanguages()) {
                if (item.index == 4) continue;

                if (bigScreen || langIds.size() < 5) {
                    langIds.add(item.index);
                }
            }
            saveLanguageList(langIds);
        }
        return langIds;
    }

    public static String loadLocale() {
        String code = getPrefs().getString("localKey", "");
        // A stored code is kept only if still listed. Otherwise a single available locale is
        // returned unapplied and unsaved; in other cases the system locale is cut to two
        // characters ("en_US" becomes "en"), replaced by "en" when unknown, applied and committed.
        if (code.length() == 0 || findLocale(code) == null) {
            List<LocaleInfo> locales = App.getLocales();
            if (locales.size() == 1) {
                return locales.get(0).code;
            }

            code = Locale.getDefault().toString();

            if (code.length() > 2) {
                code = code.substring(0, 2);
            }

            boolean langExists = (findLocale(code) != null);

            if (!langExists)
                code = "en";

            applyLocale(code);

            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString("localKey", code);
            editor.commit();
        }

        applyLocale(code);

        return code;
    }

    public static boolean isAdFree() {
        // Needs edition Yes and more than 10 stored credits: 11 gives true, 10 gives false.
        return (AppState.getEdition() == Tristate.Yes && getNoAdCount() > 10);
    }

    public static boolean isFirstStartPassed() {
        Date firstStart = readDate("firstStartKey", 0);
        Date current = new Date();

        // The first call stores now as the first start, so this stays false until two full minutes
        // have passed.
        return (TimeUnit.MINUTES.convert(current.getTime() - firstStart.getTime(), TimeUnit.MILLISECONDS) >= 2);
    }

    public static void setDarkTheme(Boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("darkThemeKey", value);
        editor.apply();

        if (value)
            StringUtils.saveInt("darkThemeStartCountKey", getPrefs().getInt("darkThemeStartCountKey", 0) + 1);
    }

    public static void setInAppKeys(String lic_key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("inAppKeyStrings", lic_key);
        editor.apply();
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = AppState.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        return prefs;
    }

    public static void saveLanguageList(List<Integer> ids) {
        String order = "";

        for (Integer i : ids) {
            // A comma goes before every id but the first: [2,6,7] becomes "2,6,7".
            order += (order == "") ? "" : ",";
            order += i;
        }

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("langListKey", order);
        editor.apply();
    }

    public static void saveLanguageOrder(List<Item> items) {
        String order = "";

        for (Item item : items) {
            order += (order == "") ? "" : ",";
            order += item.index;
        }

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("langOrderKey", order);
        editor.apply();
    }

    public static void setTextScale(int newScale) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Clamped to 30..300: 20 is stored as 30 and 500 as 300.
        newScale = Math.max(30, newScale);
        newScale = Math.min(300, newScale);
        editor.putInt("textScale", newScale);
        editor.commit();
    }

    public static void resetNoAdCount() {
        StringUtils.saveInt("noAdCount", 0);
    }

    public static void consumeNoAdCount(int delta) {
        // No lower bound: 3 credits minus 5 stores -2.
        int newValue = getNoAdCount() - delta;
        StringUtils.saveInt("noAdCount", newValue);
    }

    public static Set<String> getBestIds(int index) {
        return getPrefs().getStringSet("bestList" + index, new HashSet<String>());
    }

    public static Boolean isDarkTheme() {
        return getPrefs().getBoolean("darkThemeKey", false);
    }

    public static Date readDate(String src, int dayCorrection) {
        // Must match the pattern in saveDate; hh with a is a 12-hour clock, so the AM/PM marker
        // separates morning from evening.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
        Date result;

        String date = getPrefs().getString(src, "");
        try {
            result = format.parse(date);

        } catch (ParseException ex) {
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            cal.add(Calendar.DATE, dayCorrection);
            result = cal.getTime();
            saveDate(result, src);
        }

        return result;
    }

    public static String getLangListSetting() {
        String defaultOrder = "2,6,7,8,3";
        if (AppState.isTablet())
            defaultOrder = "2,6,7,8,3,5,1,9,10,11";

        return getPrefs().getString("langListKey", defaultOrder);
    }

    /**
     * Rebuilds the list in stored order: each saved index maps to its database item, unknown
     * indices are dropped, and missing database items are appended and saved. With saved "2,6" and
     * languages 1, 2 and 6 the result is 2, 6, 1, stored as "2,6,1".
     */
    public static List<Item> getLangOrder() {
        List<Item> list = new ArrayList<>(); // Упорядоченный список
        List<Item> init = App.getLanguages();
        String defaultOrder = "2,6,7,8,3,5,1,9,10,11";
        String order = getPrefs().getString("langOrderKey", defaultOrder);
        if (order == "") {
            list = init;
            saveLanguageOrder(list);

        } else {
            String[] indices = order.split(",");
            for (String next : indices) {
                int index = Integer.parseInt(next);
                for (Item item : init) {
                    if (item.index == index) {
                        list.add(item);
                        break;
                    }
                }
            }

            // Добавить элементы исходного списка, отсутствующие в сохранённом порядке.
            for (Item item : init) {
                boolean skip = false;
                for (Item newItem : list) {
                    if (item.index == newItem.index) {
                        skip = true;
                        break;
                    }
                }

                if (!skip) {
                    list.add(item);
                    saveLanguageOrder(list);
                }
            }
        }
        return list;
    }

    public static int getLastTopicId() {
        return getPrefs().getInt("lastIdTopic", -1);
    }

    public static LocaleInfo findLocale(String code) {
        for (LocaleInfo l : App.getLocales()) {
            if (l.code.equals(code)) {
                return l;
            }
        }

        return null;
    }

    public static int getNoAdCount() {
        return getPrefs().getInt("noAdCount", 0);

    }

    public static boolean shouldShowBackButton() {
        return getPrefs().getBoolean("showBackBotton", true);
    }

    public static int getTextScale() {
        int defaultValue = 100;
        if (AppState.isTablet())
            defaultValue = 120;

        return getPrefs().getInt("textScale", defaultValue);
    }

    public static Date getSubscriptionDate(String deviceHash) {
        // When absent it is stored as five days before now, so a new device hash starts with an
        // expiry already past.
        return readDate("subscriptionDate" + deviceHash, -5);
    }

    public static boolean isViewed(int index) {
        // Entries are kept as "<index>;" in one string per language; a whole entry must match.
        return (";" + getViewedSamples()).contains(";" + index + ";");
    }

    public static boolean isNightMode() {
        int nightModeFlags =
                AppState.context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        return (nightModeFlags == Configuration.UI_MODE_NIGHT_YES);
    }

    public static String getViewedSamples() {
        int index = AppState.cachedIndex; // Кеширование уменьшает накладные расходы
        String value = viewedCache.get(index);
        // An empty cached string is re-read from preferences on each call; a non-empty one is
        // returned without reading preferences again.
        if (value == null || value.length() == 0) {
            value = getPrefs().getString("viewedSamples" + index, "");
            viewedCache.put(index, value);
        }

        return viewedCache.get(index);
    }

    public static void saveDate(Date date, String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
        String str = format.format(date);
        editor.putString(key, str);
        editor.apply();
    }
}
