package app.languages;

import app.config.SampleLanguage;

import java.util.EnumMap;
import java.util.Map;

/**
 * Display names of the sample languages.
 */
public class LanguageNames {
    public static final Map<SampleLanguage, String> names = new EnumMap<>(SampleLanguage.class);

    static {
        names.put(SampleLanguage.Universal, "All languages");
        names.put(SampleLanguage._1C, "1C");
        names.put(SampleLanguage.Java, "Java");
        names.put(SampleLanguage.CSharp, "C#");
        names.put(SampleLanguage.CPlus, "C++");
        names.put(SampleLanguage.Swift, "Swift");
        names.put(SampleLanguage.Python, "Python");
        names.put(SampleLanguage.PHP, "PHP");
        names.put(SampleLanguage.JavaScript, "JavaScript");
        names.put(SampleLanguage.Golang, "Go");
        names.put(SampleLanguage.Kotlin, "Kotlin");
        names.put(SampleLanguage.SQL, "SQL");
        names.put(SampleLanguage.SqlEN, "SQL");
    }
}
