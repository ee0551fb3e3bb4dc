/*
 * Converts text to and from HTML entities: encode writes five characters as entities, and decode
 * turns those entities and numeric ones back in one pass over regex matches.
 */
package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML entities: &amp; &lt; &gt; &quot; &#39; and numeric &#NN;.
 */
public class HtmlUtils {
    private static final Pattern ENTITY = Pattern.compile("&(amp|lt|gt|quot|#(\\d+));");

    /**
     * @param text plain text
     * @return the text with &amp; &lt; &gt; &quot; and ' written as entities
     */
    public static String encode(String text) {
        StringBuilder sb = new StringBuilder();
        // For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * @param text text with entities, or null
     * @return the text with the entities replaced by their characters; "" for null
     */
    public static String decode(String text) {
        if (text == null)
            return "";

        Matcher m = ENTITY.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String ch;
            // Numeric forms such as "#65" match none of the names and land in default, giving "A";
            // "#39" gives back the apostrophe that encode wrote.
            switch (m.group(1)) {
                case "amp": ch = "&"; break;
                case "lt": ch = "<"; break;
                case "gt": ch = ">"; break;
                case "quot": ch = "\""; break;
                default: ch = new String(Character.toChars(Integer.parseInt(m.group(2))));
            }
            // quoteReplacement stops a decoded "$" or "\" from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(ch));
        }
        // Text after the last match and unknown entities such as &nbsp; are copied unchanged;
        // because there is one pass, "&amp;lt;" becomes "&lt;", not "<".
        m.appendTail(sb);
        return sb.toString();
    }
}
