/*
 * Builds one styled string of the form name, space, text from a Comment: the user's display name
 * gets the CommentUser style and the rest the CommentContent style. Three reusable matchers then
 * scan the raw comment text, and each hit is covered by a MediaLinkSpan plus the PrimaryMetadata
 * style. Mentions and hashtags are always marked; web links are marked only when called through
 * formatDescription. Match offsets from the raw text are shifted past the name and space so they
 * land in the built string.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.Comment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches comment text for links, people and hashtags.
 * Formats each match as a clickable, highlighted substring.
 */

public final class CommentFormatter {
    /**
     * Each call resets and reuses these matchers, so calls on one formatter must not overlap. The
     * tag pattern takes only letters and digits after the '#', so '#sun-set' marks just '#sun'.
     */
    public final Matcher peopleMatcher = Pattern.compile("(@[a-z0-9-_]+)", Pattern.CASE_INSENSITIVE).matcher("");
    public final Matcher tagMatcher = Pattern.compile("(#[a-z0-9]+)", Pattern.CASE_INSENSITIVE).matcher("");
    public final Matcher linkMatcher = Pattern.compile("(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]))",
            Pattern.CASE_INSENSITIVE).matcher("");

    /**
     * The display name must be non-null. The CommentContent span runs from just after the
     * separating space to the end, so it covers the whole comment text.
     */
    private SpannableStringBuilder formatCommentOrDescription(Context context, Comment comment, boolean formatLinks) {
        SpannableStringBuilder formattedString = new SpannableStringBuilder();

        formattedString.append(comment.getUser().getDisplayName());
        formattedString.setSpan(
                new TextAppearanceSpan(context, R.style.CommentUser),
                0, comment.getUser().getDisplayName().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formattedString.append(" ");
        formattedString.append(comment.getComment());
        formattedString.setSpan(
                new TextAppearanceSpan(context, R.style.CommentContent),
                comment.getUser().getDisplayName().length() + 1, formattedString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Matches are found in the raw comment, so their indices are shifted by the name length
        // plus the space. For name 'Ann' and text 'hi @bob' the offset is 4, and the mention found
        // at 3 to 7 is spanned at 7 to 11 in 'Ann hi @bob'.
        int formattedStringOffset = comment.getUser().getDisplayName().length() + 1;

        if (formatLinks) {
            // check for links
            linkMatcher.reset(comment.getComment());
            while (linkMatcher.find()) {
                int hyperLinkStart = linkMatcher.start() + formattedStringOffset;
                int hyperLinkEnd = linkMatcher.end() + formattedStringOffset;
                // A link keeps its whole matched text as the span target.
                formattedString.setSpan(new MediaLinkSpan(context, linkMatcher.group().substring(0), 2),
                        hyperLinkStart, hyperLinkEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                formattedString.setSpan(
                        new TextAppearanceSpan(context, R.style.PrimaryMetadata),
                        hyperLinkStart, hyperLinkEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // check for people
        peopleMatcher.reset(comment.getComment());
        while (peopleMatcher.find()) {

            int hyperLinkStart = peopleMatcher.start() + formattedStringOffset;
            int hyperLinkEnd = peopleMatcher.end() + formattedStringOffset;

            // The leading '@' is dropped, so '@bob' gives the span 'bob'; hashtags below likewise
            // drop their '#'.
            formattedString.setSpan(new MediaLinkSpan(context, peopleMatcher.group().substring(1), 1),
                    hyperLinkStart, hyperLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            formattedString.setSpan(
                    new TextAppearanceSpan(context, R.style.PrimaryMetadata),
                    hyperLinkStart, hyperLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // check for tags
        tagMatcher.reset(comment.getComment());
        while (tagMatcher.find()) {

            int hyperLinkStart = tagMatcher.start() + formattedStringOffset;
            int hyperLinkEnd = tagMatcher.end() + formattedStringOffset;

            formattedString.setSpan(new MediaLinkSpan(context, tagMatcher.group().substring(1), 0),
                    hyperLinkStart, hyperLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            formattedString.setSpan(
                    new TextAppearanceSpan(context, R.style.PrimaryMetadata),
                    hyperLinkStart, hyperLinkEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return formattedString;
    }

    /**
     * Comments get mention and hashtag spans but never link spans.
     */
    public SpannableStringBuilder formatComment(Context context, Comment comment) {
        return formatCommentOrDescription(context, comment, false);
    }

    /**
     * Descriptions also get link spans, which are added before mentions and hashtags.
     */
    public SpannableStringBuilder formatDescription(Context context, Comment comment) {
        return formatCommentOrDescription(context, comment, true);
    }

}
