/*
 * Builds small dialogs. The Builder gathers a title, a message, the cancel flag and two button
 * texts with their listeners. create makes a new dialog from a layout, hides each text view or
 * button left unset, and wires each shown button to call its listener and then dismiss. create
 * does not show the dialog, and each call makes a fresh one.
 */
package com.ci123.babycoming.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ci123.babycoming.R;

/**
 * A plain dialog: an optional title, an optional message and up to two buttons (neutral on the
 * left, positive on the right). A button's listener gets the dialog and the button's
 * DialogInterface code; the dialog then closes.
 */
public class ConciseAlertDialog extends Dialog {

	public ConciseAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		/**
		 * By default the back key can close the dialog.
		 */
		private boolean cancelable = true;
		private String neutralText;
		private String positiveText;
		private DialogInterface.OnClickListener neutralListener;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public ConciseAlertDialog create() {
			final ConciseAlertDialog dialog = new ConciseAlertDialog(context);
			// requestWindowFeature has to come before setContentView, because the platform refuses
			// window features once content is set.
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.widget_concise_alert_dialog);
			dialog.setCancelable(cancelable);

			// The layout must hold these four ids. findViewById searches only the dialog's own
			// content.
			TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
			TextView messageTxt = (TextView) dialog.findViewById(R.id.messageTxt);
			Button neutralBtn = (Button) dialog.findViewById(R.id.neutralBtn);
			Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);

			// Only null hides a view; an empty string still shows the view, empty.
			show(titleTxt, title);
			show(messageTxt, message);
			setButton(dialog, neutralBtn, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
			setButton(dialog, positiveBtn, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}

		private void show(TextView view, CharSequence text) {
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private void setButton(final ConciseAlertDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button appears only when its text was set. A listener given with null text is
			// dropped, and a button with text but no listener simply closes the dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener runs before dismiss, so it can still read the dialog's
						// views. which is BUTTON_NEUTRAL or BUTTON_POSITIVE, as passed in by
						// create.
						listener.onClick(dialog, which);
					}
					// Every click closes the dialog, so a listener cannot keep it open.
					dialog.dismiss();
				}
			});
		}
	}
}
