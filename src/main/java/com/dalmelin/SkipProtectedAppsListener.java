package com.dalmelin;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class SkipProtectedAppsListener implements CompoundButton.OnCheckedChangeListener {
    final SharedPreferences.Editor editor;

    public SkipProtectedAppsListener(SharedPreferences.Editor editor){
        this.editor = editor;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is stored at once, so the saved flag follows the checkbox's latest state.
        editor.putBoolean("skipProtectedAppsMessage", isChecked);
        editor.apply();
    }
}
