package com.calvorix.realresults;

/**
 * Cleans a name, company, title or city typed by the user before it is shown and saved.
 */
public class TextSanitizer {

	/** Trims the text and collapses each run of white space inside it to one space. */
	public static String sanitize(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}
}
