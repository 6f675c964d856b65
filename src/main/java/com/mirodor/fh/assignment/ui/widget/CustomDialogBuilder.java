package com.mirodor.fh.assignment.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;

/**
 * Builder of {@link CustomDialog}.
 * 
 * @see CustomDialog
 */
public final class CustomDialogBuilder {
	// Instance variables declaration.
	private Context context;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private View contentView;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;

	/**
	 * Constructor of CustomDialogBuilder class with an Context instance as argument.
	 * 
	 * @param context Context instance
	 */
	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Set default title displayed on CustomDialog's top left-hand corner.
	 * 
	 * @return This builder
	 */
	public final CustomDialogBuilder withDefaultTitle() {
		// The title text comes from R.string.prompt.
		this.title = (String) this.context.getText(R.string.prompt);
		return this;
	}

	/**
	 * Set whole message displayed on CustomDialog's center position.
	 * 
	 * @param message
	 *            Message to show
	 * 
	 * @return Builder instance which the message are already binded
	 */
	public final CustomDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	/**
	 * Set CustomDialog's title.
	 * 
	 * @param title
	 *            Title to show
	 * 
	 * @return This builder
	 */
	public final CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Customize the positive button in the CustomDialog.
	 * 
	 * @param text
	 *            Text of the positive button
	 * @param listener
	 *            OnClickListener of the new positive button
	 * 
	 * @return This builder
	 */
	public final CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	/**
	 * Customize the negative button in the CustomDialog.
	 * 
	 * @param text
	 *            Text of the negative button
	 * @param listener
	 *            OnClickListener of the negative button
	 * 
	 * @return This builder
	 */
	public final CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	/**
	 * Create a CustomDialog instance with the dialog.
	 * 
	 * @return A customized dialog
	 */
	public final CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call builds a new dialog without showing it; the caller must call show().
		CustomDialog dialog = new CustomDialog(this.context);
		View layout = inflater.inflate(R.layout.view_custom_dialog, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) layout.findViewById(R.id.title)).setText(this.title);
		// A null text hides the button. Text without a listener shows a button whose clicks do
		// nothing.
		if (this.positiveText != null) {	// If positive button defined.
			((Button) layout.findViewById(R.id.positiveButton)).setText(this.positiveText);
			if (this.positiveListener != null) {	// If it's clickable.
				((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new PositiveButtonListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		if (this.negativeText != null) {	// If negative button defined.
			((Button) layout.findViewById(R.id.negativeButton)).setText(this.negativeText);
			if (this.negativeListener != null) {	// If it's clickable.
				((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new NegativeButtonListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		// A message takes precedence. The content view is used only when the message is null.
		if (this.message != null) {		// If a message to display is specified.
			((TextView) layout.findViewById(R.id.message)).setText(this.message);
		} else if (this.contentView != null) {		// If an additional content view is specified.
			((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.content)).addView(this.contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		dialog.setContentView(layout);
		return dialog;
	}
}
