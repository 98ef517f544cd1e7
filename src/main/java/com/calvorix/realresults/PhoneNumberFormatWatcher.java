/*
 * TextWatcher that reformats ClientProfile.phoneField after each edit. It strips every non-digit,
 * asks libphonenumber to parse the digits against the SIM's country, and uses national format when
 * the number is valid; otherwise it builds a "(ddd) ddd-dddd" shape by hand. The field is
 * rewritten only when the text differs, so the second afterTextChanged call, set off by setText,
 * finds nothing to change.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PhoneNumberFormatWatcher implements TextWatcher {
	final ClientProfile profile;

	PhoneNumberFormatWatcher(ClientProfile clientProfile) {
		profile = clientProfile;
	}

	public void afterTextChanged(Editable s) {
		if (profile.phoneField.getEditableText().toString().trim().length() > 0) {
			String phoneNumber = "";
			phoneNumber = profile.phoneField.getEditableText().toString().trim();

			String phoneNumberOnly = "";
			Pattern p = Pattern.compile("[^0-9]"); // any character that is not a digit
			Matcher m = p.matcher(phoneNumber);
			phoneNumberOnly = m.replaceAll("");
			DebugLog.logError("phone number", phoneNumber + " number only " + phoneNumberOnly);

			// The SIM's ISO country code, uppercased, is the default region for numbers typed
			// without a country prefix.
			String countryCode = ((TelephonyManager) profile.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
			DebugLog.logError("country code", countryCode);

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			String formatNumber = "";
			Boolean isValid = false;
			try {
				// A parse failure is logged, and the raw digits pass on to the manual formatting
				// below.
				PhoneNumber p1 = phoneUtil.parse(phoneNumberOnly, countryCode);
				isValid = phoneUtil.isValidNumber(p1);
				if (isValid) {
					formatNumber = phoneUtil.format(p1, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
				} else {
					formatNumber = phoneNumberOnly;
				}
			} catch (NumberParseException e) {
				DebugLog.logError("PhoneNumberUtil", "NumberParseException was thrown: " + e.toString());
				formatNumber = phoneNumberOnly;
			}

			// Example: "5551234567" becomes "(5551234567", then "(555) 1234567", then "(555)
			// 123-4567".
			if (isValid == false) {
				// If it is not a valid number, format it by hand
				if (formatNumber.length() > 0)
					formatNumber = "(" + formatNumber;
				if (formatNumber.length() > 4)
					formatNumber = formatNumber.substring(0, 4) + ") " + formatNumber.substring(4, formatNumber.length());
				if (formatNumber.length() > 9)
					formatNumber = formatNumber.substring(0, 9) + "-" + formatNumber.substring(9, formatNumber.length());
				// More than 10 digits drops the manual punctuation and keeps the plain digits.
				if (phoneNumberOnly.length() > 10)
					formatNumber = phoneNumberOnly;
			}

			DebugLog.logError("format phone number", formatNumber);

			// Comparing before setText keeps the watcher from rewriting text that is already
			// formatted.
			if (!phoneNumber.equalsIgnoreCase(formatNumber)) {
				profile.phoneField.setText(formatNumber);
				// Moving the cursor to the end lets typing continue after the last character.
				profile.phoneField.setSelection(formatNumber.length()); // change
				// the
				// cursor
				// position
			}

		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
