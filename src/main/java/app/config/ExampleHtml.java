/*
 * Builds a complete HTML page for an example. The example text is first cleaned of marker
 * characters and line breaks. It is then framed by an optional image, a note, a description with
 * highlighted words, and either a Playground link or a discussion link. The chosen font, the theme
 * and the newLineKey preference change the styling: an asset font adds an @font-face head, and
 * dark mode swaps colors using a table that is read once from the topic database and cached on
 * TopicStore. stripTags supplies the plain text whose words are italicized in the description.
 */
package app.config;

import android.database.Cursor;
import android.graphics.Color;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.billing.FontEntry;
import app.billing.Item;
import app.database.App;
import app.database.TopicStore;
import app.net.DownloadTask;
import util.HtmlUtils;
import util.StringUtils;
import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

public class ExampleHtml {

	/**
	 * text and note must be non-null. The other string arguments count as absent when they are
	 * null or five characters or shorter.
	 */
	public static String buildHtml(String text, String note, String discussUrl, String imageUrl, String imageCaption, String playgroundUrl, String description) {
		String result = text.trim();
		App.refresh();
		boolean hasExamples = false;
		// Empty text gets a placeholder message only when at least one topic has a positive count;
		// otherwise empty text stays empty.
		for (App.TopicEntry te: App.getTopics()) {
			if (te.details.count > 0) {
				hasExamples = true;
				break;
			}
		}
		if (hasExamples && result.equals("")) {
			result = "<p style=\"" +
					"margin: 0;" +
					"color: #000000;" +
					"font-size: " +
						"#fontSize" +
					"pt;" +
					"font-family: #fontName\">" +
					"<span style=\"" +
						"color=#000000\">" + AppState.getString(R.string.no_example) + "</span><span> </span></p>";
		}
		boolean darkMode = AppPrefs.isDarkTheme();
		// sep is the character with code 8. In the text, "<" followed by it becomes "<span", its
		// closing form becomes "</span>", and any other occurrence becomes a space.
		Character sep = 8;
		FontEntry fe = AppPrefs.getSelectedFont();
		String selectedFontName = fe.name;
		String htmlBegin = "<html>";
		// An asset font is loaded through @font-face under the fixed family name 'MyFont', and
		// that name also replaces #fontName in the text.
		if (fe.isAsset) {
			String fontPath = "'fonts/" + fe.getFileName() + "'";
			selectedFontName = "'MyFont'";
			htmlBegin = "<html>";
			htmlBegin += "<html>\n" +
					"<head>\n" +
					"<style type=\"text/css\">\n" +
					"@font-face {\n" +
					"    font-family: 'MyFont';\n" +
					"    src: url(" +
					fontPath +
					")\n" +
					"}\n" +
					"body {\n" +
					"    font-family: 'MyFont';\n" +
					"    font-size: medium;\n" +
					"    text-align: justify;\n" +
					"}\n" +
					"</style>\n" +
					"</head>\n";
		}
		// Order matters here. The tag forms of sep are replaced before the lone sep, and CRLF next
		// to <br/> or </p> is folded before all remaining CR and LF characters are dropped.
		result = result
				.replace("#fontSize", "12")
				.replace("#fontName", selectedFontName)
				.replace("<" + sep, "<span")
				.replace("</" + sep + ">", "</span>")
				.replace(sep.toString(), " ")
				.replace("<br/>\r\n", "<br/>")
				.replace("\r\n<br/>", "<br/>")
				.replace("\r\n</p>", "</p>")
				.replace("\n", "")
				.replace("\r", "");
		String oldGap = "<p style=\"margin: 0;";
		String newGap = "<p style=\"margin: 0; line-height: 1.3; white-space: pre;"; // pre means preserve spaces
		// With newLineKey set, paragraph margins are left as they are, and each run of four spaces
		// becomes four non-breaking spaces instead.
		if (AppPrefs.getPrefs().getBoolean("newLineKey", false)) {
			oldGap = "    ";
			newGap = "&nbsp;&nbsp;&nbsp;&nbsp;";
		}
		result = result.replace(oldGap, newGap);
		// Masking with 0xFFFFFF drops the alpha byte and leaves the RGB part as hex for CSS.
		String colorPrimary = Integer.toHexString(ContextCompat.getColor(AppState.context, R.color.colorPrimary) & 0xFFFFFF);
		String commonHead =
				"<span style=\"" +
				"color: #000000;" +
				"font-size: 9" +
				"pt;" +
				"font-family: " +
				selectedFontName +
				"\">";
		String commonStyle = "color: #" + colorPrimary + "; ";
		// When the text is non-empty and discussUrl is missing or short, it is taken from the
		// language item whose index equals AppState.cachedIndex; if several items match, the last
		// one wins.
		if (result.length() > 0 && (discussUrl == null || discussUrl.length() <= 5)) {
			for (Item item: App.getTopicStore().getLanguages()) {
				if (item.index == AppState.cachedIndex) {
					discussUrl = item.page;
				}
			}
		}
		String discussHtml = "";
		String playIntro = "";
		// A usable playgroundUrl suppresses the discussion line, so at most one of the two links
		// appears.
		if (playgroundUrl != null && playgroundUrl.length() > 5) {
			String link;
			String playPage;
			// The Playground link is shown when first start has not passed, when playTryKey
			// (default 10) is still above 0, or when needsPurchase is true. Otherwise a
			// full-version link to AppState.siteUrl is shown.
			if (!(AppPrefs.isFirstStartPassed() && AppPrefs.getPrefs().getInt("playTryKey", 10) <= 0) || AppState.getLicenseChecker().needsPurchase()) {
				playPage = "Playground";
				link = "Try it in </span><a style=\"" +
						commonStyle +
						"font-size: 9" +
						"pt;" +
						"font-family: " +
						selectedFontName +
						"\" href=\"" +
						HtmlUtils.decode(playgroundUrl) +
						"\">" + playPage + "</a>";
			} else {
				playPage = AppState.getString(R.string.full_version_title);
				link = "To run code on the Playground, pay the </span>" +
						"[<a style=\"" +
						commonStyle +
						"font-size: 9" +
						"pt;" +
						"font-family: " +
						selectedFontName +
						"\" href=\"" +
						AppState.siteUrl +
						"\">" + playPage + "</a>]";
			}
			playIntro = "<br/>" + commonHead + link;
		} else {
			if (discussUrl != null && discussUrl.length() > 5) {
				String discussPage = "this page";
				discussUrl = "You can discuss the example on </span>" +
						"<a style=\"" +
						commonStyle +
						"font-size: 9" +
						"pt;" +
						"font-family: " +
						selectedFontName +
						"\" href=\"" +
						HtmlUtils.decode(discussUrl) +
						"\">" + discussPage + "</a>";
				discussHtml = "<br/>" + commonHead + discussUrl;
			}
		}
		String descriptionAdded = "";
		if (description != null && description.length() > 5) {
			description = HtmlUtils.decode(description);
			// Highlight words come from the example's plain text, split on spaces, CRLF and
			// periods. Only distinct tokens of two or more word characters are kept.
			Pattern p = Pattern.compile("[\\d\\w]+");
			String plainResult = stripTags(result);
			String[] sarr = plainResult.split(" |\r\n|\\.");
			ArrayList<String> words = new ArrayList<>();
			for (String s: sarr) {
				if (s.length() > 1 && !words.contains(s) && p.matcher(s).matches()) {
					words.add(s);
				}
			}
			// whole words of the example text are shown in italics inside the table, outside its tags
			for (String s: words) {
				// Tokens contain only word characters, so they need no escaping. The lookahead
				// skips any match followed by ">" before the next "<", which leaves text inside
				// tags untouched.
				description = description.replaceAll("\\b" + s + "\\b(?![^<]*>)", "<i>$0</i>");
			}
			// A description that starts with a table is inserted as it is. Any other description
			// is wrapped in a bordered paragraph whose Aliceblue background is replaced later in
			// dark mode.
			if (description.startsWith("<table")) {
				descriptionAdded = "<br/>" + description;
			} else {
				String round_border = "<p style=\"" +
						"border:1px; " +
						"border-style:solid; " +
						"border-" + commonStyle +
						" background-color: Aliceblue; " +
						"padding: 5px; " +
						"color: #000000\">";
				descriptionAdded = "<br/>" + round_border + description + "</p>";
			}
		}
		String imageAdded = "";
		if (imageUrl != null && imageUrl.length() > 5) {
			imageUrl = HtmlUtils.decode(imageUrl);
			String path = StringUtils.getDownloadPath(imageUrl);
			File file = new File(path);
			String src = imageUrl;
			// A copy already at the download path is inlined as base64 data. Otherwise the remote
			// URL is used as the source, and a DownloadTask is started for the URL with ?dl=1
			// appended.
			if (file.exists()) {
				// a cached image is embedded as a data URI
				try {
					byte[] buffer;
					buffer = new byte[(int) file.length()];
					BufferedInputStream f = null;
					try {
						f = new BufferedInputStream(new FileInputStream(file));
						f.read(buffer, 0, buffer.length);
						f.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					src = "data:image/jpg;base64," + Base64.encodeToString(buffer, Base64.DEFAULT);
				} catch (Exception e) {
				}
			} else {
				String downloadUrl = src + "?dl=1";
				String savePath = StringUtils.getDownloadPath(downloadUrl);
				new DownloadTask(false, false).execute(new String[]{downloadUrl, savePath});
			}
			String img = "<a href=\"" + imageUrl + "\"><img style=\"max-width: 100%;\" src=\"" + src + "\" alt=\"image\">" +
					"</a>";
			if (imageCaption != null && imageCaption.length() > 5) {
				img = img + "<br/>";
				imageCaption = commonHead + HtmlUtils.decode(imageCaption) + "</span>";
				img = img + imageCaption;
			}
			imageAdded = img + "<br/><br/>";
		}
		String noteAdded = note;
		// A non-empty note is prefixed with <br/> unless it already begins with one; an empty note
		// adds nothing.
		if (note.length() > 0 && !note.startsWith("<br/>")) noteAdded = "<br/>" + note;
		// The final order is image, text, note, description, then the discussion or Playground
		// line.
		result = imageAdded + result + noteAdded + descriptionAdded + discussHtml + playIntro;
		if (darkMode) {
			String border = "<table style=\"color: #000000; border-collapse: collapse\" border=1 " + " bordercolor=\"black\">";
			result = result
					.replace("Aliceblue", "#151617")
					.replace("<table border=1>", border);

			TopicStore topicStore = App.getTopicStore();
			// maps light theme colors to their dark theme counterparts
			if (topicStore.colorMap == null) {
				HashMap<String, String> colorMap = new HashMap<String, String>();
				Cursor cursor = topicStore.getDatabase().rawQuery("select     red, green, blue, red_dark, green_dark, blue_dark from color ", null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int red = cursor.getInt(0);
					int green = cursor.getInt(1);
					int blue = cursor.getInt(2);
					int red_dark = cursor.getInt(3);
					int green_dark = cursor.getInt(4);
					int blue_dark = cursor.getInt(5);
					// Alpha 0 leaves only the RGB bits, so argb(0, 255, 0, 0) is 0xFF0000. That
					// value is non-negative, so Math.abs leaves it unchanged.
					String hex_id = topicStore.toHexId(Math.abs(Color.argb(0, red, green, blue)));
					String dark_color = topicStore.toHexId(Math.abs(Color.argb(0, red_dark, green_dark, blue_dark)));
					colorMap.put(hex_id, dark_color);
					cursor.moveToNext();
				}
				cursor.close();
				topicStore.colorMap = colorMap;
			}
			// The match is on plain text "#" followed by the hex, so only colors written in the
			// same form that toHexId produces are swapped.
			for (Map.Entry<String, String> entry: topicStore.colorMap.entrySet()) {
				result = result.replace("#" + entry.getKey(), "#" + entry.getValue());
			}
			htmlBegin += "<body" + " style=\"background-color:#292B36;\"" + ">";
		} else {
			htmlBegin += "<body>";
			result = result.replace("<table border=1>", "<table style=\"font-size: 12pt; border-collapse: collapse\" border=1>");
		}
		result = htmlBegin +
				result +
				"</body></html>";
		// A table cell whose content begins with digits, spaces, dots or hyphens is right-aligned;
		// for example, <td>12.5 becomes <td align="right">12.5.
		result = result.replaceAll("(<td)(>[\\d .-]+)", "$1 align=\"right\"$2");
		return result;
	}

	/**
	 * Drops everything from each "<" through the next ">", then decodes three entities and turns
	 * the code 8 character into spaces. Because decoding comes after stripping, a decoded "<"
	 * never starts a skip.
	 */
	public static String stripTags(String s) {
		StringBuilder sb = new StringBuilder();
		boolean skip = false;
		for (char ch: s.toCharArray()) {
			if (ch == '<') skip = true;
			if (!skip) sb.append(ch);
			if (ch == '>') skip = false;
		}
		s = sb.toString()
				.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">");
		Character sep = 8;
		s = s.replace(sep.toString(), " ").trim();
		return s;
	}
}
