/*
 * Sample language modes; the shown code branches on Universal.
 */
package app.config;

public enum SampleLanguage {
    None,
    Universal,
    _1C,
    Java,
    CSharp,
    CPlus,
    Swift,
    Python,
    PHP,
    JavaScript,
    Golang,
    Kotlin,
    SQL,
    SqlEN
}
