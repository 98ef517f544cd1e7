/*
 * Turns a full name into the initials of its first and last words. For example, "Ann Marie Lee"
 * gives "AL", "Cher" gives "C" and a blank name gives "".
 */
package com.calvorix.realresults;

public class InitialsHelper
{
	public String getInitials(String fullName)
	{
		String initials = "";
		if (fullName.trim().length() > 0)
		{
			String[] nameChunks = fullName.split(" ");
			if (nameChunks[0].length() > 0)
				initials += nameChunks[0].charAt(0);
			if (nameChunks.length > 1)
				initials += nameChunks[nameChunks.length - 1].charAt(0);
		}
		return initials;
	}
}
