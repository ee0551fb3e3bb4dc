/*
 * Fixed list of the page's fonts: three WebView families, then one asset font whose file is
 * DejaVuSansMono.ttf.
 */
package app.config;

import app.billing.FontEntry;

import java.util.Arrays;
import java.util.List;

/**
 * Fonts of the example page. The first one is the default of AppPrefs.getSelectedFont.
 */
public class FontRegistry {
    /**
     * Arrays.asList gives a fixed-size list, so set works but add or remove throws.
     */
    public static final List<FontEntry> fonts = Arrays.asList(
            new FontEntry("monospace", false),
            new FontEntry("serif", false),
            new FontEntry("sans-serif", false),
            new FontEntry("DejaVu Sans Mono", true)
    );
}
