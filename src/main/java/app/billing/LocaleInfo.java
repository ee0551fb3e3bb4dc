/*
 * Mutable holder of one locale: its code, its language and whether it is enabled, all given to the
 * constructor.
 */
package app.billing;

/**
 * A locale of the database's "local" table.
 */
public class LocaleInfo {
    public String code;
    public String language;
    public boolean enabled;

    public LocaleInfo(String code, String language, boolean enabled) {
        this.code = code;
        this.language = language;
        this.enabled = enabled;
    }
}
