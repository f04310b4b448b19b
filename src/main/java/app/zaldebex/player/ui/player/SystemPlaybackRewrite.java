/*
 * Variant 0 takes one playlist line. A blank line comes back unchanged. A line starting with '#'
 * has each URI or SERVER-URI attribute replaced through a fresh variant 1 instance. Any other line
 * is trimmed, resolved against baseUrl with OkHttp and handed to urlMapper, whose String result is
 * returned. References starting with data: are never resolved. When resolution fails, a helper is
 * called with invalid_media_reference and null is returned, so a bad plain line yields null while
 * a bad attribute stays as written.
 */
package app.zaldebex.player.ui.player;

import androidx.room.InvalidationTracker$implementation$1;

import com.google.android.material.sidesheet.LeftSheetDelegate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ExceptionsKt;
import kotlin.collections.MapsKt__MapsJVMKt;
import kotlin.collections.ReversedListReadOnly;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatcherMatchResult;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt__StringsJVMKt;

import okhttp3.HttpUrl;
import okhttp3.HttpUrl$Builder;

import okio.Path$$ExternalSyntheticBUOutline0;

/**
 * Rewrites playlist content. Variant 0 handles a whole line: URI attributes of tag lines and plain
 * reference lines are resolved against the base URL and passed through the URL mapper. Variant 1
 * rewrites a single matched URI attribute.
 */
public final class SystemPlaybackRewrite implements Function1 {
    public final int variant;
    public final HttpUrl baseUrl;
    /**
     * Receives each resolved HttpUrl; its result is cast to String and becomes the rewritten
     * reference.
     */
    public final InvalidationTracker$implementation$1 urlMapper;

    public SystemPlaybackRewrite(HttpUrl baseUrl, InvalidationTracker$implementation$1 urlMapper, int variant) {
        this.variant = variant;
        this.baseUrl = baseUrl;
        this.urlMapper = urlMapper;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        InvalidationTracker$implementation$1 urlMapper = this.urlMapper;
        HttpUrl baseUrl = this.baseUrl;
        // Stays null when resolution fails, and that null is what both variants return then.
        String rewritten = null;
        switch (variant) {
            case 0:
                {
                    String line = (String) obj;
                    line.getClass();
                    if (!StringsKt.isBlank(line)) {
                        // The '#' check is case-sensitive and needs a non-empty line, which the
                        // blank check already guarantees.
                        if (line.length() > 0 && ExceptionsKt.equals(line.charAt(0), '#', false)) {
                            // The lookbehind rejects a match preceded by a capital letter or
                            // hyphen, so the URI inside SERVER-URI, or a name like X-URI, is not
                            // taken on its own; group 1 holds the name and group 2 the quoted
                            // value, so METHOD=AES-128,URI="key.bin" gives URI and key.bin.
                            Pattern pattern = Pattern.compile("(?<![A-Z-])(URI|SERVER-URI)=\"([^\"]*)\"");
                            pattern.getClass();
                            SystemPlaybackRewrite attributeRewrite = new SystemPlaybackRewrite(baseUrl, urlMapper, 1);
                            Matcher matcher = pattern.matcher(line);
                            matcher.getClass();
                            MatcherMatchResult match = MapsKt__MapsJVMKt.findNext(matcher, 0, line);
                            // A tag line with no matching attribute is returned unchanged.
                            if (match == null) {
                                return line.toString();
                            }
                            int length = line.length();
                            StringBuilder builder = new StringBuilder(length);
                            int position = 0;
                            do {
                                Matcher matchMatcher = match.matcher;
                                // The range built from the match's start and end bounds each step:
                                // its first element ends the gap copied since the previous match,
                                // and its last element plus one becomes the next copy position.
                                builder.append(line, position, LeftSheetDelegate.until(matchMatcher.start(), matchMatcher.end()).first);
                                CharSequence attribute = (CharSequence) attributeRewrite.invoke(match);
                                // An attribute whose reference cannot be resolved is kept as written.
                                builder.append(attribute != null ? attribute : matchMatcher.group());
                                position = LeftSheetDelegate.until(matchMatcher.start(), matchMatcher.end()).last + 1;
                                String input = match.input;
                                // Advancing by one after an empty match keeps the search from
                                // restarting at the same index forever; this pattern always
                                // consumes at least the name and the quotes, so the next search
                                // starts at end.
                                int nextStart = matchMatcher.end() + (matchMatcher.end() == matchMatcher.start() ? 1 : 0);
                                if (nextStart <= input.length()) {
                                    Matcher nextMatcher = matchMatcher.pattern().matcher(input);
                                    nextMatcher.getClass();
                                    match = MapsKt__MapsJVMKt.findNext(nextMatcher, nextStart, input);
                                } else {
                                    match = null;
                                }
                            } while (position < length && match != null);
                            // Text after the last match, such as trailing attributes, is copied
                            // unchanged.
                            if (position < length) {
                                builder.append(line, position, length);
                            }
                            return builder.toString();
                        }
                        // Only non-tag lines are trimmed, and a data: line returns this trimmed
                        // text at the end.
                        line = StringsKt.trim(line).toString();
                        if (!StringsKt__StringsJVMKt.startsWith(line, "data:", true)) {
                            baseUrl.getClass();
                            HttpUrl$Builder urlBuilder;
                            try {
                                urlBuilder = new HttpUrl$Builder();
                                // Resolves the line against the base, so seg1.ts against a base
                                // path of /a/list.m3u8 becomes /a/seg1.ts on the same host; a
                                // malformed reference throws IllegalArgumentException, which is
                                // caught and leaves a null builder.
                                urlBuilder.parse$okhttp(baseUrl, line);
                            } catch (IllegalArgumentException e) {
                                urlBuilder = null;
                            }
                            HttpUrl resolved;
                            if (urlBuilder != null) {
                                resolved = urlBuilder.build();
                            } else {
                                resolved = null;
                            }
                            if (resolved != null) {
                                return (String) urlMapper.invoke(resolved);
                            }
                            Path$$ExternalSyntheticBUOutline0.m("invalid_media_reference");
                            return rewritten;
                        }
                    }
                    rewritten = line;
                    return rewritten;
                }
            default:
                {
                    MatcherMatchResult match = (MatcherMatchResult) obj;
                    match.getClass();
                    // Group values are cached on the match in groupValues_, created at most once
                    // and reused by the second lookup.
                    ReversedListReadOnly groupValues = match.groupValues_;
                    if (groupValues == null) {
                        groupValues = new ReversedListReadOnly(1, match);
                        match.groupValues_ = groupValues;
                    }
                    Object attributeName = groupValues.get(1);
                    ReversedListReadOnly groupValues2 = match.groupValues_;
                    if (groupValues2 == null) {
                        groupValues2 = new ReversedListReadOnly(1, match);
                        match.groupValues_ = groupValues2;
                    }
                    String reference = (String) groupValues2.get(2);
                    // A data: reference keeps its text and is only requoted.
                    if (!StringsKt__StringsJVMKt.startsWith(reference, "data:", true)) {
                        baseUrl.getClass();
                        HttpUrl$Builder urlBuilder;
                        try {
                            urlBuilder = new HttpUrl$Builder();
                            urlBuilder.parse$okhttp(baseUrl, reference);
                        } catch (IllegalArgumentException e) {
                            urlBuilder = null;
                        }
                        HttpUrl resolved;
                        if (urlBuilder != null) {
                            resolved = urlBuilder.build();
                        } else {
                            resolved = null;
                        }
                        if (resolved == null) {
                            Path$$ExternalSyntheticBUOutline0.m("invalid_media_reference");
                            return rewritten;
                        }
                        reference = (String) urlMapper.invoke(resolved);
                    }
                    // Rebuilds the attribute with its quotes, so name URI and value v give
                    // URI="v".
                    rewritten = attributeName + "=\"" + reference + "\"";
                    return rewritten;
                }
        }
    }
}
