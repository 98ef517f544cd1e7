/*
 * Reformats the profile editor's primary phone field as the user types. After each edit it strips
 * non-digits and has libphonenumber check the digits against the SIM's country. A valid number
 * gets the national format; otherwise a hand-built (xxx) xxx-xxxx pattern is used. The field is
 * rewritten only when the result differs from what is shown.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;

class PrimaryPhoneWatcher implements TextWatcher {
  final ProfileEdit edit;

  PrimaryPhoneWatcher(ProfileEdit _edit) {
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
    // Empty or blank input is left untouched.
    if (edit.phoneField.getEditableText().toString().trim().length() > 0) {
      String phoneString = edit.phoneField.getEditableText()
          .toString().trim();

      String phoneNumberOnly = phoneString.replaceAll("[^0-9]", "");
      DebugLog.logError("phone number", phoneString + " number only "
          + phoneNumberOnly);

      TelephonyManager tm = (TelephonyManager) edit
          .getSystemService(Context.TELEPHONY_SERVICE);
      // The region is the SIM's ISO country code in upper case, for example "US", and guides
      // parsing of digits without a country prefix.
      String countryCode = tm.getSimCountryIso().toUpperCase();

      DebugLog.logError("country code", countryCode);
      com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil
          .getInstance();
      String formatNumber = phoneNumberOnly;
      Boolean isValid = false;
      // A parse failure is only logged and isValid stays false, so the fallback pattern below
      // applies.
      try {
        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumberOnly,
            countryCode);
        isValid = phoneUtil.isValidNumber(number);
        if (isValid) {
          formatNumber = phoneUtil
              .format(
                  number,
                  com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }
      }
      catch (com.google.i18n.phonenumbers.NumberParseException e) {
        DebugLog.logError("PhoneNumberUtil",
            "NumberParseException was thrown: " + e.toString());
      }
      // Fallback example: digits 5551234567 become "(5551234567", then "(555) 1234567", then
      // "(555) 123-4567". More than 10 digits skip the pattern and show the bare digits.
      if (!isValid) {
        if (formatNumber.length() > 0) {
          formatNumber = "(" + formatNumber;
        }
        if (formatNumber.length() > 4) {
          formatNumber = formatNumber.substring(0, 4) + ") "
              + formatNumber.substring(4, formatNumber.length());
        }
        if (formatNumber.length() > 9) {
          formatNumber = formatNumber.substring(0, 9) + "-"
              + formatNumber.substring(9, formatNumber.length());
        }

        if (phoneNumberOnly.length() > 10) {
          formatNumber = phoneNumberOnly;
        }
      }
      DebugLog.logError("format phone number", formatNumber);

      // setText fires this watcher again, but the second pass produces the same string, so this
      // check ends the loop.
      if (!phoneString.equalsIgnoreCase(formatNumber)) {
        edit.phoneField.setText(formatNumber);
        // Moves the cursor to the end after each rewrite.
        edit.phoneField.setSelection(formatNumber.length());
      }
    }
  }
}
