/*
 * Re-applies ArabicShaper.reshape to the whole text of an AtextView after each change. Only
 * onTextChanged acts.
 */
package com.dalmelin.manager.views.aViews;

import android.text.Editable;
import android.text.TextWatcher;

final class AtextViewTextWatcher implements TextWatcher{

	AtextViewTextWatcher(AtextView textViewInstance)
	{
		textView = textViewInstance;
	}
	public final void afterTextChanged(Editable s)
	{
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Removing the watcher stops setText from re-triggering onTextChanged in an endless loop.
		// Adding it back keeps later changes reshaped.
		textView.removeTextChangedListener(this);
		textView.setText(ArabicShaper.reshape(String.valueOf(textView.getText())));
		textView.addTextChangedListener(this);
	}

	final AtextView textView;
}
