/*
 * Yes, No and None, declared in that order, so their ordinals run 0, 1, 2.
 */
package app.config;

/**
 * AppState.getSqlFlag() is compared with Yes.
 */
public enum Answer {
    Yes,
    No,
    None
}
