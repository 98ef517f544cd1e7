/*
 * Reformats the phone number field of AgentProfileEdit on every edit. The text is reduced to
 * digits and parsed by libphonenumber against the SIM's country. A valid number is shown in the
 * library's national format; anything else gets a locally built bracketed pattern. The field is
 * rewritten only when the result differs, which ends the re-entry caused by its own setText.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberWatcher implements TextWatcher {

    final AgentProfileEdit profileEdit;

    PhoneNumberWatcher(AgentProfileEdit profile)
    {
        this.profileEdit = profile;
    }

    public void afterTextChanged(Editable editable)
    {
        // Blank text is skipped, so the field can be emptied without being reformatted.
        if(profileEdit.phoneEditText.getEditableText().toString().trim().length() > 0)
        {
            String s = profileEdit.phoneEditText.getEditableText().toString().trim();
            String numberOnly = (s.replaceAll("[^0-9]", ""));
            DebugLog.logError("phone number", (new StringBuilder(String.valueOf(s))).append(" number only ").append(numberOnly).toString());
            TelephonyManager localTelephonyManager = (TelephonyManager)profileEdit.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's ISO country code, uppercased, is the region used when the digits carry no
            // country prefix.
            String countryCode = localTelephonyManager.getSimCountryIso().toUpperCase();
            DebugLog.logError("country code", countryCode);
            com.google.i18n.phonenumbers.PhoneNumberUtil localPhoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            Boolean isValidPhone = false;
            String formatNumber = numberOnly;
            try
            {
                // A parse exception leaves isValidPhone false and formatNumber as the plain
                // digits, which sends them to the fallback pattern.
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber localPhoneNumber = localPhoneNumberUtil.parse(numberOnly, countryCode);
                isValidPhone = localPhoneNumberUtil.isValidNumber(localPhoneNumber);
                if(isValidPhone)
                {
                    formatNumber = localPhoneNumberUtil.format(localPhoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                }
            }
            catch(com.google.i18n.phonenumbers.NumberParseException localNumberParseException)
            {
                DebugLog.logError("PhoneNumberUtil", "NumberParseException was thrown: " + localNumberParseException.toString());
            }
            // Local pattern for numbers the library rejects. Example: 5551234 becomes (5551234,
            // then (555) 1234, then (555) 123-4. Ten digits, 5551234567, give (555) 123-4567.
            if(!isValidPhone)
            {
                if(formatNumber.length() > 0)
                {
                    formatNumber = "("+formatNumber;
                }
                if(formatNumber.length() > 4)
                {
                    formatNumber = formatNumber.substring(0, 4) + ") "
                            + formatNumber.substring(4, formatNumber.length());
                }
                if(formatNumber.length() > 9)
                {
                    formatNumber = formatNumber.substring(0, 9) + "-"
                            + formatNumber.substring(9, formatNumber.length());
                }
                // Over ten digits, the pattern is dropped and the bare digits are shown.
                if(numberOnly.length() > 10)
                {
                    formatNumber = numberOnly;
                }
            }
            DebugLog.logError("format phone number", formatNumber);
            // setText triggers afterTextChanged again. The second pass sees text equal to
            // formatNumber and stops. setSelection puts the cursor at the end.
            if(!s.equalsIgnoreCase(formatNumber))
            {
                profileEdit.phoneEditText.setText(formatNumber);
                profileEdit.phoneEditText.setSelection(formatNumber.length());
            }
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
