package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;

class MaxLengthTextWatcher implements TextWatcher {

    final AgentProfileEdit profileEdit;

    MaxLengthTextWatcher(AgentProfileEdit profile)
    {
        this.profileEdit = profile;
    }

    /**
     * Caps the invite code at 20 characters after trimming. Example: a 25-character code keeps its
     * first 20. The shortened text fires this watcher again but is then left alone.
     */
    public void afterTextChanged(Editable editable)
    {
        if(profileEdit.inviteCodeEditText.getEditableText().toString().trim().length() > 20)
        {
            String s = profileEdit.inviteCodeEditText.getEditableText().toString().trim();
            int i = Math.min(s.length(), 20);
            s = s.substring(0, i);
            profileEdit.inviteCodeEditText.setText(s);
            profileEdit.inviteCodeEditText.setSelection(s.length());
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
