/*
 * Shows a non-cancelable agreement dialog built from HTML content and stores the user's choice as
 * the string setting "PRIVACY_GRANTED". showAgreementDialog wires the agree and disagree buttons,
 * and buildLinkedText converts the HTML, passing each link to makeLinkClickable so taps go to
 * JumpService. Each button writes the setting before consulting the optional listener, and every
 * path in the shown code ends by dismissing the dialog.
 */
package com.welnelin.android.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.welnelin.flutter.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.provider.Settings;

import timber.log.Timber;

public class AgreementDialog {

  public interface OnAgreementClickListener {
    /**
     * Returning true makes the button dismiss the dialog directly; false or no listener goes
     * through the private dismiss helpers, which here also just dismiss.
     */
    boolean handleAgreement(boolean agree);
  }

  public void showAgreementDialog(Activity activity, final Agreement agreement, final OnAgreementClickListener clickListener) {
    // A null agreement or empty content shows nothing, so no setting is written and the listener
    // is never called.
    if (agreement == null || TextUtils.isEmpty(agreement.getContent())) {
      return;
    }

    String contentStr = agreement.getContent();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
    builder.setCancelable(false);
    final Dialog dialog = builder.create();
    // AlertDialog installs its own layout when first shown, so the custom view is set only after
    // show() to keep it from being replaced.
    dialog.show();
    View contentView = View.inflate(activity, R.layout.dg_agreement, null);
    dialog.setContentView(contentView);
    TextView cancel = (TextView)contentView.findViewById(R.id.tv_disagree);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The choice is stored before the listener runs, so the listener can already read it.
        Settings.putString("PRIVACY_GRANTED", Boolean.FALSE.toString());
        if (clickListener != null && clickListener.handleAgreement(false)) {
          dialog.dismiss();
        } else {
          dismissDialog(dialog);
        }
      }
    });
    TextView consent = (TextView)contentView.findViewById(R.id.tv_agree);
    consent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Settings.putString("PRIVACY_GRANTED", Boolean.TRUE.toString());
        if (clickListener != null && clickListener.handleAgreement(true)) {
          dialog.dismiss();
        } else {
          // The agreement version is passed on, but the helper only dismisses.
          dismissDialogForVersion(dialog, agreement.getVersion());
        }
      }
    });
    TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
    TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
    // An empty title keeps whatever text the layout defines.
    if (!TextUtils.isEmpty(agreement.getTitle())) {
      titleTextView.setText(agreement.getTitle());
    }
    contentTextView.setText(buildLinkedText(contentStr));
    // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
    contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    contentTextView.setLinksClickable(true);
  }

  private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
    int start = strBuilder.getSpanStart(span);
    int end = strBuilder.getSpanEnd(span);
    int flags = strBuilder.getSpanFlags(span);
    ClickableSpan clickable = new ClickableSpan() {
      public void onClick(View view) {
        Timber.d("jump: %s", span.getURL());
        JumpService.handleUrl(span.getURL());
      }
    };
    // The URLSpan is removed, and the new span covers the same range with the same flags, so a tap
    // reaches only the ClickableSpan.
    strBuilder.removeSpan(span);
    strBuilder.setSpan(clickable, start, end, flags);
    // Link text is drawn in a fixed blue over the same range as the clickable span.
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3AA1E4"));
    strBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private CharSequence buildLinkedText(String text) {
    Spanned spanned = Html.fromHtml(text);
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
    // The spans are gathered into an array first, so removing and adding spans inside the loop
    // does not disturb the iteration.
    URLSpan[] urls = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
    for(URLSpan span : urls) {
      makeLinkClickable(spannableStringBuilder, span);
    }
    return spannableStringBuilder;
  }

  private void dismissDialog(DialogInterface dialog) {
    dialog.dismiss();
  }

  private void dismissDialogForVersion(DialogInterface dialog, String version) {
    dialog.dismiss();
  }
}
