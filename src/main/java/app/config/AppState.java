/*
 * Keeps process-wide static state and helpers: the application context, cached answers derived
 * from the build's application ID (sample language, free edition, extra SQL samples), the current
 * locale and a lazily created ProductCatalog. Each cached field starts at a None sentinel or "-"
 * and is filled on first call, so later reads skip the work; getFlavorSuffix combines all three
 * ID-derived answers into one name. The context must be assigned before the dialog, string and
 * resource helpers run, since they dereference it directly.
 */
package app.config;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.billing.LocaleInfo;
import app.database.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.code_samples.obraztsov_develop.codesamples_cplus.BuildConfig;
import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

/**
 * Общие функции приложения
 */
public class AppState {
    /**
     * Null until assigned from outside; every method here that reads it throws a
     * NullPointerException if called earlier.
     */
    public static Context context = null;
    public static Boolean enabled = Boolean.TRUE;
    /**
     * Captured when this class is first initialised, not when any particular screen starts.
     */
    public static Date startTime = new Date(); // время запуска приложения
    /**
     * "-" marks a locale that has not been loaded yet; findSection replaces it with the saved
     * value on first use.
     */
    public static String locale = "-"; // последний ключ локали
    public static int cachedIndex = -1;
    public static String siteUrl = "http://full_v.com";
    public static SampleLanguage language = SampleLanguage.None; // текущий язык программирования
    public static Tristate edition = Tristate.None; // текущая редакция приложения (бесплатная или нет)
    public static Answer sqlFlag = Answer.None; // нужно ли добаввить образцы для SQL

    /**
     * Поиск информации о секции по локали
     *
     * @return найденная секция или null
     */
    public static LocaleInfo findSection() {
        // Once loaded, the locale stays cached and the saved preference is not read again unless
        // the field is set back to "-".
        if (AppState.locale.equals("-")) {
            AppState.locale = AppPrefs.loadLocale();
        }
        String key = AppState.locale;
        // Returns the first section whose code matches exactly, and null when none does, including
        // when the locale list is empty.
        for (LocaleInfo section : App.getLocales()) {
            if (section.code.equals(key)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Инициализация ProductCatalog
     */
    public static boolean resetLicense = false;
    public static ProductCatalog licenseChecker;

    /**
     * Получить класс определения лицензии
     *
     * @return экземпляр ProductCatalog
     */
    @NonNull
    public static ProductCatalog getLicenseChecker() {
        // Setting resetLicense forces a fresh ProductCatalog on the next call and clears the flag,
        // so one reset yields exactly one new instance.
        if (licenseChecker == null || resetLicense) {
            licenseChecker = new ProductCatalog();
            resetLicense = false;
        }
        return licenseChecker;
    }

    /**
     * Показать диалог подтверждения
     *
     * @param caption  текст заголовка
     * @param message  текст сообщения
     * @param positive действие при подтверждении
     * @param negative действие при отмене
     */
    public static void showConfirmDialog(final String caption, final String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Builds on the shared context and shows the dialog at once; the buttons use the
        // platform's standard yes and no strings.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppState.context);
        builder.setTitle(caption)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, positive)
                .setNegativeButton(android.R.string.no, negative)
                .create()
                .show();
    }

    /**
     * Показать диалог с предупреждением
     *
     * @param caption текст заголовка
     * @param message текст сообщения
     */
    public static void showMessageDialog(final String caption, final String message) {
        // A null listener means the OK button only dismisses the dialog.
        new AlertDialog.Builder(AppState.context)
                .setTitle(caption)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Приобретена ли версия полная версия
     *
     * @return true - приобретена, false - нет
     */
    public static boolean isLicensed() {
        // Goes through getLicenseChecker, so a pending reset takes effect before needsPurchase is
        // asked.
        return getLicenseChecker().needsPurchase();
    }

    /**
     * Копирование файла
     *
     * @param source исходный файл
     * @param dest   файл назначения
     * @throws IOException ошибка копирования
     */
    public static void copyFile(File source, File dest) throws IOException {
        InputStream inputStream = new FileInputStream(source);
        // The nested try/finally blocks close the output before the input, and still close the
        // input when opening the destination fails.
        try {
            OutputStream outputStream = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // bytes is written with its actual length.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Сколько времени прошло с момента start
     *
     * @param start  время начала
     * @param stop   время конца
     * @param target единица измерения
     * @return посчитанное время
     */
    public static long elapsedTime(Date start, Date stop, TimeUnit target) {
        // The millisecond difference is truncated into the target unit: start at 1000 ms and stop
        // at 4500 ms in SECONDS gives 3. A stop before start gives a negative value.
        return target.convert(stop.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * Получение текущего кода языка
     *
     * @return код языка
     */
    public static int getLanguageCode() {
        switch (getLanguage()) {
            // None and Universal land here and get -1, while Swift, SQL, SqlEN and _1C all share
            // the code 1.
            default:
                return -1;
            case Java:
                return 2;
            case CSharp:
                return 3;
            case CPlus:
                return 5;
            case Golang:
                return 8;
            case Kotlin:
                return 9;
            case Swift:
            case SQL:
            case SqlEN:
            case _1C:
                return 1;
            case JavaScript:
                return 7;
            case PHP:
                return 10;
            case Python:
                return 6;
        }
    }

    /**
     * Определение текущей редакции приложения
     *
     * @return признак бесплатной редакции (free)
     */
    public static Tristate getEdition() {
        // Tristate.None means not computed yet; after the first call the cached value is returned.
        if (edition != Tristate.None) return edition;

        // Free whenever the lowercased application ID contains "free" anywhere.
        edition = BuildConfig.APPLICATION_ID.toLowerCase().contains("free") ? Tristate.Yes : Tristate.No;
        return edition;
    }

    /**
     * Определить, нужно ли добавить образцы для SQL
     *
     * @return флаг
     */
    public static Answer getSqlFlag() {
        if (sqlFlag != Answer.None) {
            return sqlFlag;
        }

        // Yes only when the lowercased ID contains "sql" and the language is not SQL; an ID
        // containing "java" and "sql" gives Java with SQL samples added.
        sqlFlag = BuildConfig.APPLICATION_ID.toLowerCase().contains("sql") && getLanguage() != SampleLanguage.SQL ? Answer.Yes : Answer.No;
        return sqlFlag;
    }

    /**
     * Определение текущего язка приложения
     *
     * @return язык приложения
     */
    public static SampleLanguage getLanguage() {
        if (language != SampleLanguage.None) return language;

        // The order of tests matters because some keys contain others: "javascript" is tested
        // before "java" and "sqlen" before "sql", so an ID containing "javascript" becomes
        // JavaScript, not Java. An ID that matches no key becomes Universal.
        language =
                BuildConfig.APPLICATION_ID.toLowerCase().contains("1c") ? SampleLanguage._1C :
                        BuildConfig.APPLICATION_ID.toLowerCase().contains("javascript") ? SampleLanguage.JavaScript :
                                BuildConfig.APPLICATION_ID.toLowerCase().contains("java") ? SampleLanguage.Java :
                                        BuildConfig.APPLICATION_ID.toLowerCase().contains("swift") ? SampleLanguage.Swift :
                                                BuildConfig.APPLICATION_ID.toLowerCase().contains("cplus") ? SampleLanguage.CPlus :
                                                        BuildConfig.APPLICATION_ID.toLowerCase().contains("csharp") ? SampleLanguage.CSharp :
                                                                BuildConfig.APPLICATION_ID.toLowerCase().contains("python") ? SampleLanguage.Python :
                                                                        BuildConfig.APPLICATION_ID.toLowerCase().contains("php") ? SampleLanguage.PHP :
                                                                                BuildConfig.APPLICATION_ID.toLowerCase().contains("golang") ? SampleLanguage.Golang :
                                                                                        BuildConfig.APPLICATION_ID.toLowerCase().contains("kotlin") ? SampleLanguage.Kotlin :
                                                                                                BuildConfig.APPLICATION_ID.toLowerCase().contains("sqlen") ? SampleLanguage.SqlEN :
                                                                                                        BuildConfig.APPLICATION_ID.toLowerCase().contains("sql") ? SampleLanguage.SQL :
                                                                                                                SampleLanguage.Universal;
        return language;
    }

    /**
     * Получение строковых данных приложения
     *
     * @param resId код строки в ресурсе приложения
     * @return строка
     */
    public static String getString(int resId) {
        // Resolves the text through the shared context's resources, so it follows that context's
        // current configuration.
        return context.getString(resId);
    }

    /**
     * Получение обозначения версии приложения
     *
     * @return строка с названием версии приложения
     */
    @NonNull
    public static String getFlavorSuffix() {
        String flavourName;
        switch (getLanguage()) {
            // Universal gives an empty base name, so its suffix consists only of the optional
            // parts appended below.
            default:
            case Universal:
                flavourName = "";
                break;
            case _1C:
                flavourName = "_1c";
                break;
            case Java:
                flavourName = "_java";
                break;
            case CSharp:
                flavourName = "_csharp";
                break;
            case CPlus:
                flavourName = "_cplus";
                break;
            case Swift:
                flavourName = "_swift";
                break;
            case Python:
                flavourName = "_python";
                break;
            case PHP:
                flavourName = "_php";
                break;
            case JavaScript:
                flavourName = "_javascript";
                break;
            case Golang:
                flavourName = "_golang";
                break;
            case Kotlin:
                flavourName = "_kotlin";
                break;
            case SQL:
                flavourName = "_sql";
                break;
            case SqlEN:
                flavourName = "_sqlen";
                break;

        }

        // Parts are appended in a fixed order, language then "_sql" then "_free": an ID containing
        // "java", "sql" and "free" yields "_java_sql_free", while a free Universal build yields
        // "_free".
        if (getSqlFlag() == Answer.Yes && getLanguage() != SampleLanguage.SQL)
            flavourName = flavourName + "_sql";

        if (getEdition() == Tristate.Yes)
            flavourName = flavourName + "_free";

        return flavourName;
    }

    /**
     * @return признак запуска на альбомной ориентации
     */
    public static Boolean isLandscape() {
        // Both flags come from boolean resources read through the shared context, so their values
        // depend on the resource configuration in effect.
        return context.getResources().getBoolean(R.bool.is_land);
    }

    /**
     * @return признак запуска на планшете
     */
    public static Boolean isTablet() {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
