/*
 * Prepares the bundled sample databases. On construction it unzips an asset archive named after
 * the suffix into its own databases folder, moves the extracted data.sqlite into the common
 * databases folder under a suffixed name, then deletes stray files. The SQLiteOpenHelper callbacks
 * are empty, so the schema and contents come entirely from the unpacked files.
 */
package app.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppState;
import archive.ZipUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    public final Context context;
    public final String databaseName;
    public final String suffix;

    /**
     * Создание базы данных
     *
     * @param context  контекст приложения
     * @param name     название базы данных
     * @param aSuffix  суффикс базы данных
     */
    public DatabaseHelper(Context context, String name, String aSuffix) {
        // Version 1 with the default cursor factory; because the callbacks are empty, opening the
        // database never creates or migrates tables.
        super(context, name, null, 1);
        this.context = context;
        databaseName = name;
        suffix = aSuffix;

        // Names starting with "update_" skip extraction; every other construction unzips again and
        // copies over the earlier target file.
        if (!databaseName.startsWith("update_") && context != null) {
            try {
                AssetManager assetManager = context.getAssets();
                InputStream fileStream = assetManager.open("data" + aSuffix + ".zip");

                String outDir = getDatabasePath(context, suffix);
                ZipUtils.unzip(outDir, fileStream, "");

                copyDatabase();
            } catch (IOException e) {
                // I/O failures become an Error, so callers that catch only Exception will not
                // intercept them.
                throw new Error("ErrorCopyingDataBase " + e.getMessage());
            }
        }
        deleteOldFiles(context, suffix);
    }

    /**
     * Удаление неиспользуемых файлов
     * @param context контекст приложения
     * @param suffix  суффикс базы данных
     */
    public static void deleteOldFiles(Context context, String suffix) {
        if (context == null) {
            return;
        }

        // A non-empty suffix means two folders are cleaned, pass 0 the suffixed folder and pass 1
        // the common one; an empty suffix cleans only the common folder.
        int max = suffix.length() > 0 ? 2 : 1;
        for (int i = 0; i < max; i++) {
            // Рабочая база данных
            String database = getDatabasePath(context, i == 1 ? "" : suffix);
            File databaseFolder = new File(database);

            File[] files = databaseFolder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fileName) {
                    // Only files ending in .sqlite or .txt survive: "data_java.sqlite" stays,
                    // while "notes.tmp" is removed.
                    return
                            !fileName.endsWith(".sqlite") &&
                                    !fileName.endsWith(".txt");
                }
            });
            // listFiles yields null when the folder is missing, and that folder is then skipped.
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Определение пути к файлу базы данных
     *
     * @param context     контекст приложения
     * @param extraSuffix конкретизация языка
     * @return путь к файлу базы данных
     */
    public static String getDatabasePath(Context context, String extraSuffix) {
        // For suffix "_java" this gives dataDir + "/databases_java/", and an empty suffix gives
        // dataDir + "/databases/"; the trailing slash lets callers append a file name directly.
        return context.getApplicationInfo().dataDir + "/databases" + extraSuffix + "/";
    }

    /**
     * Копирование базы данных
     */
    public final void copyDatabase() throws IOException {
        // With an empty suffix, source and target would both be databases/data.sqlite, the same
        // file, so the early return skips the copy.
        if (suffix.length() == 0) {
            return;
        }

        String sourcePath = getDatabasePath(context, suffix) + "data.sqlite";
        String baseTarget = getDatabasePath(context, "");
        File targetFolder = new File(baseTarget);
        if (!targetFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetFolder.mkdirs();
        }
        String targetPath = getDatabasePath(context, "") + "data" + suffix + ".sqlite";
        File from = new File(sourcePath);
        File to = new File(targetPath);
        AppState.copyFile(from, to);

        // The extracted copy is deleted afterwards, so only the suffixed file in the common folder
        // remains.
        from.delete();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // empty
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // empty
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // empty
    }

}
