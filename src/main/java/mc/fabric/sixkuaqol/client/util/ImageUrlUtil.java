package mc.fabric.sixkuaqol.client.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rules for image links: which URLs name an image file, the label shown for them in chat, and
 * the resolution of embed pages to the picture named by their {@code og:image} tag.
 */
@Environment(EnvType.CLIENT)
public final class ImageUrlUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/ImageUrlUtil");

    /** File extensions of the formats that {@code javax.imageio.ImageIO}, and so GifLoader, decodes. */
    private static final Set<String> IMAGE_EXTENSIONS = Set.of("png", "jpg", "jpeg", "gif", "bmp", "tif", "tiff");

    /**
     * Matches a whole meta tag; ATTRIBUTE is then run inside that match only.
     */
    private static final Pattern META_TAG = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * A value may be double-quoted, single-quoted or bare; groups 2, 3 and 4 hold whichever form
     * matched.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private ImageUrlUtil() {}

    /**
     * True when the URL is an http(s) link whose path, without query and fragment, ends in the
     * file extension of an image format GifLoader can decode.
     */
    public static boolean isImageUrl(String url) {
        return !extension(url).isEmpty();
    }

    /**
     * The short text shown inside the {@code [ ]} chat label of an image link: the image file's
     * extension in upper case, e.g. {@code PNG} or {@code GIF}.
     */
    public static String innerLabel(String url) {
        return extension(url).toUpperCase(Locale.ROOT);
    }

    /**
     * True for an http(s) page that does not name an image file, so its picture has to be
     * resolved through {@link #resolveOgImage} first. Expects the URL in lower case.
     */
    public static boolean isEmbedPageUrl(String lowercased) {
        // isImageUrl lowercases by itself; the lower-case input matters only for the scheme check
        // here.
        return isHttp(lowercased) && !isImageUrl(lowercased);
    }

    /**
     * Downloads the page (blocking, with GifLoader's timeouts and user agent) and returns the
     * content of its {@code og:image} meta tag, resolved against the page URL, or null when the
     * page cannot be read or has no such tag.
     */
    public static String resolveOgImage(String pageUrl) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws here, and the outer catch turns it into a logged null just
            // like a network failure.
            conn = (HttpURLConnection) URI.create(pageUrl).toURL().openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
            String html;
            try (InputStream is = conn.getInputStream()) {
                // Decoded as UTF-8 whatever charset the server declares.
                html = new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
            String content = findOgImage(html);
            if (content == null || content.isBlank()) return null;
            content = content.strip();
            try {
                // A relative content value is resolved against the page, so "/a.png" gets the
                // page's scheme and host in front.
                return URI.create(pageUrl).resolve(content).toString();
            } catch (Exception e) {
                // A content value that does not parse as a URI is returned as written.
                return content;
            }
        } catch (Exception e) {
            LOGGER.warn("[ImageUrlUtil] Could not read page {}: {}", pageUrl, e.getMessage());
            return null;
        } finally {
            // Runs on every path, including failed reads and early returns.
            if (conn != null) conn.disconnect();
        }
    }

    /** Content of the first meta tag whose property (or name) is og:image, entities decoded. */
    private static String findOgImage(String html) {
        Matcher tag = META_TAG.matcher(html);
        while (tag.find()) {
            boolean ogImage = false;
            String content = null;
            Matcher attr = ATTRIBUTE.matcher(tag.group());
            while (attr.find()) {
                // Attribute names are compared in lower case; the og:image value is compared
                // ignoring case and surrounding spaces.
                String name = attr.group(1).toLowerCase(Locale.ROOT);
                String value = attr.group(2) != null ? attr.group(2)
                        : attr.group(3) != null ? attr.group(3) : attr.group(4);
                if ((name.equals("property") || name.equals("name")) && value.strip().equalsIgnoreCase("og:image")) {
                    ogImage = true;
                } else if (name.equals("content")) {
                    content = value;
                }
            }
            // A tag marked og:image without content is passed over and the search goes on.
            if (ogImage && content != null) {
                return unescapeHtml(content);
            }
        }
        return null;
    }

    private static String unescapeHtml(String s) {
        // &amp; is replaced last so "&amp;lt;" ends as "&lt;", not "<".
        return s.replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&#x27;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    private static boolean isHttp(String lowercased) {
        return lowercased.startsWith("http://") || lowercased.startsWith("https://");
    }

    /**
     * Lower-case image extension of an http(s) URL's path, or "" when the URL is not http(s) or
     * its path does not end in a known image extension.
     */
    private static String extension(String url) {
        if (url == null) return "";
        String lower = url.strip().toLowerCase(Locale.ROOT);
        if (!isHttp(lower)) return "";
        int cut = lower.length();
        int hash = lower.indexOf('#');
        if (hash >= 0) cut = hash;
        int query = lower.indexOf('?');
        // Cuts at whichever of '#' or '?' comes first; a '?' after the '#' belongs to the
        // fragment.
        if (query >= 0 && query < cut) cut = query;
        // Drops the scheme and "://", so the first slash left starts the path.
        String rest = lower.substring(lower.indexOf("://") + 3, cut);
        int slash = rest.indexOf('/');
        // A URL with no path (just a host) names no file.
        if (slash < 0) return "";
        String path = rest.substring(slash);
        // "/a/b/pic.png" gives file "pic.png" and extension "png". A trailing slash leaves an
        // empty file with no dot.
        String file = path.substring(path.lastIndexOf('/') + 1);
        // Only the last dot counts, so "x.tar.gif" gives "gif".
        int dot = file.lastIndexOf('.');
        if (dot < 0) return "";
        String ext = file.substring(dot + 1);
        return IMAGE_EXTENSIONS.contains(ext) ? ext : "";
    }
}
