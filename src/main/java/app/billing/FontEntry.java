/*
 * Names a font and says whether it ships as a file; getFileName strips every space and adds .ttf,
 * so "DejaVu Sans Mono" becomes "DejaVuSansMono.ttf".
 */
package app.billing;

/**
 * A font of the example page: a WebView font family, or a font file in assets/fonts.
 */
public class FontEntry {
    public String name;
    public boolean isAsset;

    public FontEntry(String name, boolean isAsset) {
        this.name = name;
        this.isAsset = isAsset;
    }

    /**
     * @return the file name in assets/fonts: the name without spaces, as a ttf file
     */
    public String getFileName() {
        return name.replace(" ", "") + ".ttf";
    }
}
