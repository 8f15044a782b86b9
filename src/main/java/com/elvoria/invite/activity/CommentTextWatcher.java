/*
 * Reacts to each edit of the comment box by writing the activity's sendButton, textLengthText and
 * inputMode fields. Non-empty text enables the button, and empty text disables it. Only text over
 * 140 characters shows the counter. The before and after callbacks do nothing.
 */
package com.elvoria.invite.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvoria.R;

final class CommentTextWatcher implements TextWatcher {

  final Invite_Details_Activity activity;

  CommentTextWatcher(Invite_Details_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable arg0) {

  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count,
      int after) {
  }

  @Override
  public void onTextChanged(CharSequence text, int start,
      int before, int count) {
    // This runs on every change, so the button always matches the current text; deleting the last
    // character disables it again.
    if (text != null && text.length() > 0) {
      int len = text.length();
      // Clickable, pressed and background are all set together in both branches, so the look and
      // the behaviour stay in step.
      activity.sendButton.setClickable(true);
      activity.sendButton.setPressed(true);
      activity.sendButton.setBackgroundResource(R.drawable.btn_text_bg);
      // Over the limit, inputMode holds the negative overflow: 150 characters gives 140 - 150 =
      // -10, which is shown. Within the limit it is reset to 0 and hidden.
      if (len > 140) {
        activity.textLengthText.setVisibility(View.VISIBLE);
        activity.inputMode = 140 - len;
        activity.textLengthText.setText(activity.inputMode + "");
      } else {
        activity.inputMode = 0;
        activity.textLengthText.setVisibility(View.GONE);
      }
    } else {
      // Empty or null text disables sending.
      activity.textLengthText.setVisibility(View.GONE);
      activity.sendButton.setClickable(false);
      activity.sendButton.setPressed(false);
      activity.sendButton.setBackgroundResource(R.drawable.btn_text_color_canot_select);
    }
  }

}
