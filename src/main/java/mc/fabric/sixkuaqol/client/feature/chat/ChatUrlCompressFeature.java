/*
 * Rewrites chat text so that http(s) links that ImageUrlUtil accepts as image URLs become a short
 * bracketed label whose click event opens the full URL. transformText is the entry point and
 * decides the path. Text holding a signed Discord attachment link is flattened to one string and
 * rebuilt with the root style only. All other text goes through visitAndTransform, which walks the
 * component tree: literal nodes, text arguments of translatable nodes, and siblings. Every literal
 * string passes through transformLiteral, which splits it into plain runs and URL runs and builds
 * labels with buildLabel. The static enabled flag is shared by all instances and the static
 * methods.
 */
package mc.fabric.sixkuaqol.client.feature.chat;

import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.util.ImageUrlUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_5250;
import net.minecraft.class_7417;
import net.minecraft.class_8828;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class ChatUrlCompressFeature implements Feature {
	private static final Pattern URL_PATTERN =
		Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);
	/**
	 * Static and volatile, so a toggle through any instance reaches the static transformText and a
	 * write on one thread is seen on others.
	 */
	private static volatile boolean enabled = true;

	@Override
	public String getId() {
		return "chat_url_compress";
	}

	@Override
	public void onEnable() {
		enabled = true;
	}

	@Override
	public void onDisable() {
		enabled = false;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns the same input object when disabled or when the flattened string has no URL; every
	 * other path returns a newly built component.
	 */
	public static class_2561 transformText(class_2561 input) {
		if (!enabled) return input;
		String plain = input.getString();
		if (!URL_PATTERN.matcher(plain).find()) return input;
		if (containsSignedDiscordAttachment(plain)) {
			// Signed Discord attachment URLs carry ex/hm query parameters;
			// work on the flattened plain text instead of the component tree.
			return transformLiteral(plain, input.method_10866(), null);
		}
		return visitAndTransform(input);
	}

	/**
	 * Builds a new component for this node and then appends its siblings, so a result is returned
	 * even when nothing changed.
	 */
	private static class_5250 visitAndTransform(class_2561 text) {
		var style = text.method_10866();
		var content = text.method_10851();
		String styledImageUrl = null;

		// A click event that opens an image URL marks this node; if its literal text is that URL
		// (or a prefix of it), the node's text becomes one label pointing at the full target.
		if (style.method_10970() instanceof class_2558.class_10608(URI uri)) {
			String url = uri.toString();
			if (ImageUrlUtil.isImageUrl(url)) {
				styledImageUrl = url;
			}
		}

		class_5250 result;
		if (styledImageUrl != null && isLiteralMatchingUrl(content, styledImageUrl)) {
			result = buildLabel(styledImageUrl, style, null);
		} else if (content instanceof class_8828.class_2585 literal) {
			result = transformLiteral(literal.comp_737(), style, styledImageUrl);
		} else if (content instanceof class_2588 translatable) {
			// Only arguments that are text components are visited; others are kept as they are,
			// and the array is cloned only on the first replaced argument, so the original array
			// is never written.
			Object[] originalArgs = translatable.method_11023();
			Object[] newArgs = null;
			for (int i = 0; i < originalArgs.length; i++) {
				Object o = originalArgs[i];
				if (o instanceof class_2561 argText) {
					class_2561 transformed = visitAndTransform(argText);
					if (transformed != argText) {
						if (newArgs == null) {
							newArgs = originalArgs.clone();
						}
						newArgs[i] = transformed;
					}
				}
			}
			// The rebuilt translatable keeps the original's two leading constructor values and
			// swaps in the new argument array.
			result = newArgs != null
				? class_5250.method_43477(new class_2588(translatable.method_11022(), translatable.method_48323(), newArgs)).method_10862(style)
				: class_5250.method_43477(content).method_10862(style);
		} else {
			result = class_5250.method_43477(content).method_10862(style);
		}

		// Siblings are appended in order after the node's own content, each keeping its own style
		// through the recursion.
		for (class_2561 sibling : text.method_10855()) {
			result.method_10852(visitAndTransform(sibling));
		}
		return result;
	}

	private static class_5250 transformLiteral(String str, class_2583 style, @Nullable String styledImageUrl) {
		Matcher m = URL_PATTERN.matcher(str);
		if (!m.find()) {
			return class_2561.method_43470(str).method_10862(style);
		}

		class_5250 result = class_2561.method_43473().method_10862(style);
		int last = 0;
		// The find above advanced the matcher; without reset the first URL would be skipped.
		m.reset();
		while (m.find()) {
			if (m.start() > last) {
				result.method_10852(class_2561.method_43470(str.substring(last, m.start())).method_10862(style));
			}
			String visibleUrl = stripTrailingPunct(m.group());
			String url = chooseTargetUrl(visibleUrl, styledImageUrl);
			// consumed is where the trimmed URL ends, so the stripped punctuation between it and
			// m.end() is appended after the label.
			int consumed = m.start() + visibleUrl.length();
			if (ImageUrlUtil.isImageUrl(url)) {
				URI uri = toUri(url);
				if (uri != null) {
					result.method_10852(buildLabel(url, style, uri));
				} else {
					result.method_10852(class_2561.method_43470(visibleUrl).method_10862(style));
				}
				if (consumed < m.end()) {
					result.method_10852(class_2561.method_43470(str.substring(consumed, m.end())).method_10862(style));
				}
			} else {
				// Non-image URLs are kept verbatim, trailing punctuation included.
				result.method_10852(class_2561.method_43470(str.substring(m.start(), m.end())).method_10862(style));
			}
			last = m.end();
		}
		if (last < str.length()) {
			result.method_10852(class_2561.method_43470(str.substring(last)).method_10862(style));
		}
		return result;
	}

	private static class_5250 buildLabel(String url, class_2583 baseStyle, @Nullable URI uri) {
		// Without a URI the base style is used as given; from visitAndTransform that style already
		// carries the node's own click event.
		class_2583 base = uri != null ? baseStyle.method_10958(new class_2558.class_10608(uri)) : baseStyle;
		// 三段都去掉原 URL 的下划线
		class_2583 bracket = base.method_10977(class_124.field_1080).method_30938(false);
		class_2583 inner = base.method_10977(class_124.field_1078).method_30938(false);
		return class_2561.method_43473().method_10862(baseStyle)
			.method_10852(class_2561.method_43470("[").method_10862(bracket))
			.method_10852(class_2561.method_43470(ImageUrlUtil.innerLabel(url)).method_10862(inner))
			.method_10852(class_2561.method_43470("]").method_10862(bracket));
	}

	/**
	 * URI.create rejects characters such as spaces; the fallback parses with URL and uses the
	 * multi-argument URI constructor, which quotes illegal characters and drops any fragment.
	 * Returns null if both fail.
	 */
	private static URI toUri(String url) {
		try {
			return URI.create(url);
		} catch (Exception e) {
			try {
				URL u = new URL(url);
				return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
			} catch (Exception e2) {
				return null;
			}
		}
	}

	private static String stripTrailingPunct(String url) {
		int end = url.length();
		while (end > 0) {
			char c = url.charAt(end - 1);
			if (c == '.' || c == ',' || c == ')' || c == ']' || c == '>') {
				end--;
			} else {
				break;
			}
		}
		return url.substring(0, end);
	}

	private static boolean isLiteralMatchingUrl(class_7417 content, String url) {
		if (content instanceof class_8828.class_2585 literal) {
			String s = literal.comp_737().trim();
			// Only a text that is one URL and nothing else counts; empty text or more words after
			// the URL go through transformLiteral so nothing is lost.
			return URL_PATTERN.matcher(s).matches() && isSameOrPrefixUrl(s, url);
		}
		return false;
	}

	/**
	 * Checks case-insensitively; the host path, "?ex=" and "&hm=" may each occur anywhere in the
	 * text, not necessarily in one URL.
	 */
	private static boolean containsSignedDiscordAttachment(String text) {
		String lower = text.toLowerCase();
		return (lower.contains("cdn.discordapp.com/attachments/")
			|| lower.contains("media.discordapp.net/attachments/"))
			&& lower.contains("?ex=")
			&& lower.contains("&hm=");
	}

	private static String chooseTargetUrl(String visibleUrl, @Nullable String styledImageUrl) {
		// A visible URL that is cut short still links to the full click target.
		if (styledImageUrl != null && isSameOrPrefixUrl(visibleUrl, styledImageUrl)) {
			return styledImageUrl;
		}
		return visibleUrl;
	}

	private static boolean isSameOrPrefixUrl(String visibleUrl, String targetUrl) {
		return visibleUrl.equals(targetUrl)
			|| targetUrl.startsWith(visibleUrl)
			|| visibleUrl.startsWith(targetUrl);
	}
}
