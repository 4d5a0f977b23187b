package norletro.game.com.Libs;

import android.text.Html;
import android.text.Spanned;

import java.text.Normalizer;

public class StringTools {
	private StringTools() {}

	/**
	 * Keeps only letters and single spaces: accents are stripped (é → e), digits and punctuation
	 * are dropped, runs of spaces collapse to one and the ends are trimmed.
	 */
	public static String removeSpecialsChars(String text) {
		String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return plain.replaceAll("[^\\p{L}\\s]", "").replaceAll("\\s+", " ").trim();
	}

	/**
	 * Leaves the markup as is and writes every non-ASCII character as a numeric entity, so the
	 * text survives the WebView encoding.
	 */
	public static String escapeHTML(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			int c = text.codePointAt(i);
			if (c > 127) {
				out.append("&#").append(c).append(';');
			} else {
				out.append((char) c);
			}
			i += Character.charCount(c);
		}
		return out.toString();
	}

	public static Spanned htmlToSpanned(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}

	/**
	 * Styled text, links included, for a TextView.
	 */
	public static CharSequence htmlToText(String html) {
		return htmlToSpanned(html);
	}

	/**
	 * Plain text of the HTML, for speech and sharing.
	 */
	public static String removeHtmlTags(String html) {
		return htmlToSpanned(html).toString().trim();
	}
}
