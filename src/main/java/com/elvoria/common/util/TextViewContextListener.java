package com.elvoria.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.elvoria.common.callback.EventListener;
import com.elvoria.common.link.LinkHandler;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Clickable links inside texts: app links (elvoria://...) open through LinkHandler, others in the browser. */
public final class TextViewContextListener {
	private TextViewContextListener() {
	}

	/** The click target of the links of one text. */
	public static class ContextListener {
		private final Context context;

		public ContextListener(Context context) {
			this.context = context;
		}

		public void onLinkClick(View widget, String url) {
			if (url == null) {
				return;
			}
			if (!LinkHandler.handleUrl(url, context)) {
				android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (android.content.ActivityNotFoundException e) {
					// No installed app can open this link.
				}
			}
		}
	}

	/** A link span that hands its url to a ContextListener. */
	public static class LinkSpan extends ClickableSpan {
		private final String url;
		private final ContextListener listener;

		public LinkSpan(String url, ContextListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			listener.onLinkClick(widget, url);
		}
	}

	/** The "@name" of a reply: a tap reports event 2 (open the replied-to user) with the comment. */
	public static class NameClickSpan extends ClickableSpan {
		private final EventListener listener;
		private final Object item;

		public NameClickSpan(EventListener listener, Object item) {
			this.listener = listener;
			this.item = item;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) {
				listener.onEvent(2, item);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(0xFF3A8EE6);
			ds.setUnderlineText(false);
		}
	}

	/** Makes the links of the view's text clickable: each URLSpan becomes a LinkSpan routed through the app. */
	public static void setupLinks(TextView view) {
		CharSequence text = view.getText();
		if (!(text instanceof Spanned)) {
			return;
		}
		SpannableString spannable = new SpannableString(text);
		ContextListener listener = new ContextListener(view.getContext());
		for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			spannable.removeSpan(span);
			spannable.setSpan(new LinkSpan(span.getURL(), listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(spannable);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** Same as setupLinks. */
	public static void bind(TextView view) {
		setupLinks(view);
	}

	/** The names of the uri's query parameters (empty for an opaque uri). */
	public static Set<String> getQueryParameterNames(Uri uri) {
		if (uri == null || uri.isOpaque()) {
			return Collections.emptySet();
		}
		String query = uri.getEncodedQuery();
		if (query == null) {
			return Collections.emptySet();
		}
		Set<String> names = new LinkedHashSet<String>();
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			names.add(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)));
		}
		return Collections.unmodifiableSet(names);
	}
}
