/*
 * Caps the linkedinField text at 700 characters after every edit.
 */
package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;

class LongTextLengthWatcher implements TextWatcher {
    final EditProvider provider;
    LongTextLengthWatcher(EditProvider outer) {
        provider=outer;
    }
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        int count=700;
        // Length is measured on trimmed text. Example: 701 trimmed characters are cut to the first
        // 700, written back without outer spaces, and the cursor is moved to the end. setText runs
        // this watcher again, but the text is then within the limit, so it stops.
        if (provider.linkedinField.getEditableText().toString().trim().length() > count) {
            String text = provider.linkedinField
                    .getEditableText().toString().trim();
            text = text.substring(0, Math.min(text.length(), count));
            provider.linkedinField.setText(text);
            provider.linkedinField.setSelection(text.length());
        }
    }
}
