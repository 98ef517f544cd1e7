/*
 * Reformats the phone number in profile.smsField as the user types. It keeps only the digits and
 * parses them for the SIM's country with libphonenumber. It then writes back either the national
 * format of a valid number or a fixed bracket-and-dash mask. Setting the text fires this watcher
 * again, and the check that the input differs from the result stops that loop once the text is
 * stable.
 */
package com.calvorix.realresults;

import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;

class SmsNumberWatcher implements TextWatcher {
    final ClientProfile profile;

    SmsNumberWatcher(ClientProfile clientprofile) {
        super();
        profile = clientprofile;
    }

    public void afterTextChanged(Editable editable) {
        // Blank or whitespace-only text is left untouched.
        if (profile.smsField.getEditableText().toString().trim().length() > 0) {
            String input = profile.smsField.getEditableText().toString().trim();
            String digits = input.replaceAll("[^0-9]", "");
            DebugLog.logError("phone number", input + " number only " + digits);
            TelephonyManager telephonyManager = (TelephonyManager) profile.getSystemService("phone");
            String countryIso = telephonyManager.getSimCountryIso().toUpperCase();
            DebugLog.logError("country code", countryIso);
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            boolean valid = false;
            String formatted;
            try {
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = phoneUtil.parse(digits, countryIso);
                valid = phoneUtil.isValidNumber(number);
                // Invalid numbers keep the bare digits, which the mask below then shapes.
                formatted = valid ? phoneUtil.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL) : digits;
            }
            catch (com.google.i18n.phonenumbers.NumberParseException e) {
                DebugLog.logError("PhoneNumberUtil", (new StringBuilder()).append("NumberParseException was thrown: ").append(e.toString()).toString());
                formatted = digits;
            }
            if (!valid) {
                // Fall back to a "(xxx) xxx-xxxx" mask
                if (formatted.length() > 0) {
                    formatted = (new StringBuilder()).append("(").append(formatted).toString();
                }
                if (formatted.length() > 4) {
                    formatted = (new StringBuilder()).append(formatted.substring(0, 4)).append(")").append(" ").append(formatted.substring(4, formatted.length())).toString();
                }
                if (formatted.length() > 9) {
                    formatted = (new StringBuilder()).append(formatted.substring(0, 9)).append("-").append(formatted.substring(9, formatted.length())).toString();
                }
                // More than ten digits are left unformatted.
                if (digits.length() > 10) {
                    formatted = digits;
                }
            }
            DebugLog.logError("format phone number", formatted);
            if (!input.equalsIgnoreCase(formatted)) {
                profile.smsField.setText(formatted);
                // Keeps the cursor at the end of the rewritten text.
                profile.smsField.setSelection(formatted.length());
                return;
            }
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
