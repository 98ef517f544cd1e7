/*
 * Caps the twitterField text at 140 characters after every edit.
 */
package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;

class ShortTextLengthWatcher implements TextWatcher {
    final EditProvider provider;
    ShortTextLengthWatcher(EditProvider outer) {
        provider=outer;
    }
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        int count=140;
        // Length is measured on trimmed text. Example: 141 trimmed characters are cut to the first
        // 140, written back without outer spaces, and the cursor is moved to the end. setText runs
        // this watcher again, but the text is then within the limit, so it stops.
        if (provider.twitterField.getEditableText().toString().trim().length() > count) {
            String text = provider.twitterField
                    .getEditableText().toString().trim();
            text = text.substring(0, Math.min(text.length(), count));
            provider.twitterField.setText(text);
            provider.twitterField.setSelection(text.length());
        }
    }
}
