/*
 * Three-valued flag; the shown code tests the edition against Yes.
 */
package app.config;

public enum Tristate {
    Yes,
    No,
    None
}
