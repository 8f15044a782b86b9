/*
 * Turns chat text into a Spanned with link spans. Web addresses are marked first, then app links,
 * and each span carries its matched text and the caller's listener.
 */
package com.elvoria.chat.view.face;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.TextView;

import com.elvoria.common.util.TextViewContextListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rich chat text: web addresses and app links (elvoria://...) in a text become clickable. */
public final class FaceUtil {

	private static final Pattern APP_LINK = Pattern.compile("elvoria://[\\w/?=&.%-]+");

	private FaceUtil() {
	}

	/** The text with its links made clickable through the listener (context and view may be null). */
	public static Spanned parseFaceText(String text, Context context, TextView textView,
			TextViewContextListener.ContextListener listener) {
		// null text yields an empty result with no links.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		addLinks(spannable, Patterns.WEB_URL.matcher(spannable), listener);
		addLinks(spannable, APP_LINK.matcher(spannable), listener);
		return spannable;
	}

	public static Spanned parseFaces(String text, Context context, TextView textView,
			TextViewContextListener.ContextListener listener) {
		return parseFaceText(text, context, textView, listener);
	}

	private static void addLinks(SpannableString spannable, Matcher matcher,
			TextViewContextListener.ContextListener listener) {
		while (matcher.find()) {
			// A match that overlaps a span already set is skipped, so text marked as a web address
			// does not get a second span from the app-link pass.
			if (spannable.getSpans(matcher.start(), matcher.end(), TextViewContextListener.LinkSpan.class).length > 0)
				continue;
			// EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge out of the
			// link.
			spannable.setSpan(new TextViewContextListener.LinkSpan(matcher.group(), listener), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
