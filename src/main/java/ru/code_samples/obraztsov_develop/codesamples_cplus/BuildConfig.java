package ru.code_samples.obraztsov_develop.codesamples_cplus;

/**
 * Build identity of the C++ samples build; a Gradle build would generate this class.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "ru.code_samples.obraztsov_develop.codesamples_cplus";
}
