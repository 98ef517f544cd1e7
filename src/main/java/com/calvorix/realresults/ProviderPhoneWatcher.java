/*
 * Reformats the phone field after every edit. It strips the text to digits, tries to parse and
 * validate them for the SIM's country with libphonenumber, and uses the national format when the
 * number is valid. Otherwise it builds a bracketed form by hand. The field is rewritten only when
 * the result differs, which ends the cycle that setText starts by running this watcher again.
 */
package com.calvorix.realresults;

import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

class ProviderPhoneWatcher implements TextWatcher {
    final EditProvider provider;
    ProviderPhoneWatcher(EditProvider outer) {
        provider=outer;
    }
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // Empty or blank text is left as it is.
        if (provider.phoneField.getEditableText().toString().trim().length() > 0) {
            String phoneNumberStr = provider.phoneField.getEditableText().toString().trim();
            // remove all the characters except digits
            String onlyNumbers = phoneNumberStr.replaceAll("[^0-9]", "");
            DebugLog.logError("phone number", phoneNumberStr + " number only " + onlyNumbers);

            String formatPhoneNumber = onlyNumbers;
            TelephonyManager tm = (TelephonyManager)provider.getSystemService(provider.TELEPHONY_SERVICE);
            // The SIM's country code, upper-cased, is the default region for parsing.
            String countryCode=tm.getSimCountryIso().toUpperCase();
            DebugLog.logError("country code",countryCode);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            Boolean isValid=false;

            try {
                Phonenumber.PhoneNumber number = phoneUtil.parse(onlyNumbers, countryCode);
                isValid= phoneUtil.isValidNumber(number);
                if(isValid) {
                    formatPhoneNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                }
            } catch (NumberParseException ex) {
                // A parse failure leaves isValid false, so the manual format below is used.
                DebugLog.logError("PhoneNumberUtil", "NumberParseException was thrown: " + ex.toString());
            }
            // Example with 5551234567: it becomes "(5551234567", then "(555) 1234567", then "(555)
            // 123-4567". More than 10 digits fall back to the bare digits.
            if(!isValid) {
               // no valid number: format the digits manually

                if (formatPhoneNumber.length() > 0)
                    formatPhoneNumber = "(" + formatPhoneNumber;
                if (formatPhoneNumber.length() > 4)
                    formatPhoneNumber = formatPhoneNumber.substring(0, 4) + ") " + formatPhoneNumber.substring(4, formatPhoneNumber.length());
                if (formatPhoneNumber.length() > 9)
                    formatPhoneNumber = formatPhoneNumber.substring(0, 9) + "-" + formatPhoneNumber.substring(9, formatPhoneNumber.length());
                if (onlyNumbers.length() > 10)
                    formatPhoneNumber = onlyNumbers;
            }
            DebugLog.logError("format phone number", formatPhoneNumber);

            // The comparison ignores letter case; after a rewrite the cursor goes to the end.
            if (!phoneNumberStr.equalsIgnoreCase(formatPhoneNumber)) {
                provider.phoneField.setText(formatPhoneNumber);
                provider.phoneField.setSelection(formatPhoneNumber.length());
            }
        }
    }
}
