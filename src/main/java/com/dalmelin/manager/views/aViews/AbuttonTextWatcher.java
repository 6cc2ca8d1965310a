/*
 * Reshapes an Abutton's whole text after each change, using ArabicShaper.reshape. Only
 * onTextChanged does any work.
 */
package com.dalmelin.manager.views.aViews;

import android.text.Editable;
import android.text.TextWatcher;

final class AbuttonTextWatcher implements TextWatcher{
    
    AbuttonTextWatcher(Abutton abuttonInstance)
    {
        button = abuttonInstance;
    }
    public final void afterTextChanged(Editable s)
    {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The watcher detaches itself first because setText would fire onTextChanged again and
        // recurse without end. It re-attaches afterwards so that later changes are still reshaped.
        button.removeTextChangedListener(this);
        button.setText(ArabicShaper.reshape(String.valueOf(button.getText())));
        button.addTextChangedListener(this);
    }
    
    final Abutton button;
}
