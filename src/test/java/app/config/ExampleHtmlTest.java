/*
 * Checks the HTML page that TopicStore.getExample(true) builds for one topic. It covers the light
 * and dark colour schemes, the help link chosen per topic, an image first linked over HTTP and
 * later inlined from its download cache, and italics in the example's table. It also covers the
 * Playground link versus the pay prompt, the no-example text and the font choice. Every test goes
 * through page(), which sets the folder and topic on the shared store before rendering, because
 * getExample reads those two fields.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import app.AppTestBase;
import app.database.App;
import app.database.TopicStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;
import util.StringUtils;

public class ExampleHtmlTest extends AppTestBase {

    /**
     * The store is shared, so parentId and topicId must both be set before getExample runs; the
     * displayed page uses true, while the clipboard test in MainActivityTest compares against
     * getExample(false).
     */
    private static String page(int parentId, int topicId) {
        TopicStore store = App.getTopicStore();
        store.parentId = parentId;
        store.topicId = topicId;
        return store.getExample(true);
    }

    /**
     * The whole page goes into each failure message, so the missing fragment can be found in
     * context.
     */
    private static void assertHas(String html, String... parts) {
        for (String part : parts)
            assertTrue(part + " in " + html, html.contains(part));
    }

    @Test
    public void buildsThePageOfAnExample() {
        // Topic 111 in folder 11 uses the light theme: keywords in blue, an Output line, a note
        // paragraph, the general help link and the default monospace font, with no dark background
        // colour.
        String html = page(11, 111);
        assertTrue(html, html.startsWith("<html><body><p style=\"margin: 0; line-height: 1.3; white-space: pre;\"><span style=\"color: #0000FF\">int</span> x = 42;"));
        assertHas(html, "<br/>Output: 42",
                "background-color: Aliceblue; padding: 5px; color: #000000\">A variable holds a value of its declared type.</p>",
                "href=\"https://samples.example.org/cplus\">this page</a>",
                "font-family: monospace");
        assertFalse(html.contains("#292B36"));

        // Topic 112 has its own help link, which replaces the general one rather than being added
        // beside it.
        html = page(11, 112);
        assertHas(html, "href=\"https://samples.example.org/discuss/cplus/112\">this page</a>");
        assertFalse(html.contains("href=\"https://samples.example.org/cplus\""));
    }

    @Test
    public void darkThemeMapsTheColours() {
        // The dark theme has to be switched on before rendering; the test checks that dark values
        // appear and that the light ones are gone.
        AppPrefs.setDarkTheme(true);
        String html = page(11, 111);
        assertHas(html, "<body style=\"background-color:#292B36;\">",
                "<span style=\"color: #569CD6\">int</span>", "background-color: #151617;");
        assertFalse(html.contains("#0000FF"));
        assertFalse(html.contains("Aliceblue"));
    }

    @Test
    public void showsTheImageFromTheWebThenFromTheCache() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port, read back through getAddress, so runs never
        // clash on a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/vector.png", exchange -> {
            // The query string is recorded, so the test can check that the download request
            // carried dl=1.
            query.set(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/vector.png";
            // Topic 211's image is pointed at the local server. The cache path is derived from the
            // URL, so no cached file exists yet.
            App.getTopicStore().getDatabase().execSQL(
                    "update example set img_url = ? where id_topic = 211", new Object[]{url});
            File cached = new File(StringUtils.getDownloadPath(url));
            assertFalse(cached.exists());

            // First render: with nothing cached, the page links the remote URL, and the download
            // is expected to finish later.
            String html = page(21, 211);
            assertHas(html, "<img style=\"max-width: 100%;\" src=\"" + url + "\"",
                    "A vector of three numbers</span>", "<br/><table ", "<td>size</td><td align=\"right\">3</td>");

            // Polls for up to five seconds, running queued main-looper tasks every 20 ms, until
            // the cache file holds all five bytes; under Robolectric, main-thread work only runs
            // when the looper is idled.
            long end = System.currentTimeMillis() + 5000;
            while (cached.length() < image.length && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertArrayEquals(image, Files.readAllBytes(cached.toPath()));
            assertEquals("dl=1", query.get());

            // The second render finds the cache and inlines it as base64: bytes 1 to 5 encode to
            // AQIDBAU=.
            html = page(21, 211);
            assertHas(html, "src=\"data:image/jpg;base64,AQIDBAU=", "A vector of three numbers</span>");
        } finally {
            // stop(0) shuts the server down at once, even when an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void wholeWordsOfTheExampleAreItalicOutsideTheTableTags() {
        // The example text is replaced so that siz and size both appear. Only the exact word size,
        // which matches the table's key cell, is expected in italics, inside the table row.
        App.getTopicStore().getDatabase().execSQL("update example set example = ?, img_url = null where id_topic = 211",
                new Object[]{"<p style=\"margin: 0;\">auto td = siz + size - 3;</p>"});
        assertHas(page(21, 211), "<tr><td><i>size</i></td><td align=\"right\">3</td></tr></table>");
    }

    @Test
    public void playgroundLinkTurnsIntoThePayLink() {
        // Topic 12 in folder 1 has a Playground link shown as-is, and no help link.
        String html = page(1, 12);
        assertHas(html, "Try it in </span><a ", "href=\"https://play.example.org/cplus/12\">Playground</a>");
        assertFalse(html.contains("this page"));

        // Backdating the first start by ten minutes and setting playTryKey to 0 makes the page
        // drop the Playground link for a bracketed link to the full version.
        AppPrefs.saveDate(new Date(System.currentTimeMillis() - 10 * 60000), "firstStartKey");
        AppPrefs.getPrefs().edit().putInt("playTryKey", 0).apply();
        html = page(1, 12);
        assertHas(html, "To run code on the Playground, pay the </span>[<a ",
                "href=\"" + AppState.siteUrl + "\">" + AppState.getString(R.string.full_version_title) + "</a>]");
        assertFalse(html.contains("play.example.org"));
    }

    @Test
    public void topicWithoutExampleGetsTheNoExamplePage() {
        assertHas(page(1, 13), AppState.getString(R.string.no_example));
    }

    @Test
    public void fontFollowsThePreference() {
        // A known font name adds an @font-face rule that loads the bundled file; an unknown name
        // falls back to plain monospace with no @font-face.
        AppPrefs.getPrefs().edit().putString("fontName", "dejavu sans mono").apply();
        String html = page(11, 111);
        assertHas(html, "font-family: 'MyFont';", "src: url('fonts/DejaVuSansMono.ttf')");
        assertFalse(html.contains("monospace"));

        AppPrefs.getPrefs().edit().putString("fontName", "Comic Sans").apply();
        html = page(11, 111);
        assertHas(html, "font-family: monospace");
        assertFalse(html.contains("@font-face"));
    }
}
