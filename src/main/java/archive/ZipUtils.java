/*
 * Unpacks a zip stream entry by entry into a folder, copying each file's bytes straight out of the
 * ZipInputStream.
 */
package archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

    /**
     * Writes every entry of the zip under outDir, its name preceded by prefix.
     *
     * @param outDir folder to write to; created when missing
     * @param zip    the archive; closed at the end
     * @param prefix put before each entry's name
     * @throws IOException read or write error
     */
    public static void unzip(String outDir, InputStream zip, String prefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(zip)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // prefix is joined to the whole entry name: prefix "v2_" and entry "a/b.txt" give
                // outDir/v2_a/b.txt.
                File file = new File(outDir, prefix + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here too, because an archive may list a file without an
                // entry for its folder.
                file.getParentFile().mkdirs();
                // Copying stops at the end of the current entry, because ZipInputStream reports
                // end there; an existing file is overwritten.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
