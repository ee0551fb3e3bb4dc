/*
 * Checks that HtmlUtils.encode escapes the five HTML-special characters and decode reverses it.
 * decode undoes only one level of escaping, also reads numeric entities, and turns null into an
 * empty string.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUtilsTest {
    @Test
    public void encodesAndDecodesEntities() {
        String text = "a < b && c > \"d\" 'e'";
        assertEquals("a &lt; b &amp;&amp; c &gt; &quot;d&quot; &#39;e&#39;", HtmlUtils.encode(text));
        assertEquals(text, HtmlUtils.decode(HtmlUtils.encode(text)));
        assertEquals("&lt; A", HtmlUtils.decode("&amp;lt; &#65;"));
        assertEquals("", HtmlUtils.decode(null));
    }
}
