/*
 * Caps the profile editor's invite-code field at 20 characters after each edit and writes back the
 * trimmed, shortened text.
 */
package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;

class InviteCodeLengthWatcher implements TextWatcher {
  final ProfileEdit edit;

  InviteCodeLengthWatcher(ProfileEdit _edit) {
    edit = _edit;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The trimmed length decides. For example, 23 characters become the first 20 and the cursor
    // moves to the end. setText fires this watcher again, but a length of 20 fails the test, so it
    // stops.
    if (edit.inviteCodeField.getEditableText().toString().trim().length() > 20) {
      String result = edit.inviteCodeField.getEditableText().toString()
          .trim();
      result = result.substring(0, Math.min(result.length(), 20));
      edit.inviteCodeField.setText(result);
      edit.inviteCodeField.setSelection(result.length());
    }
  }
}
