/*
 * Interface offering only buildRound, which TextDrawable.builder exposes.
 */
package com.calvorix.realresults;

public abstract interface ITextDrawableBuilder {
	public TextDrawable buildRound(String paramString, int paramInt);
}
