/*
 * Holds drawing options with defaults (gray fill, white text, no border, size taken from the
 * bounds, a rectangle shape, a light sans-serif typeface) and passes itself to the TextDrawable
 * constructor. buildRound switches the shape to an oval and then sets the text and color, so
 * repeated calls reuse and overwrite the same builder state.
 */
package com.calvorix.realresults;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class TextDrawableBuilder implements IShapeBuilder, ITextDrawableBuilder {
	String text = "";
	int color = Color.GRAY;
	public int fillColor = Color.WHITE;

	int borderWidth = 0;
	/**
	 * -1 for height, width and fontSize means each is taken from the bounds at draw time.
	 */
	int height = -1;
	int width = -1;
	RectShape shape = new RectShape();
	Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

	int fontSize = -1;
	boolean bold = false;
	public float radius;
	boolean allCaps = false;

	TextDrawableBuilder() {
	}

	public TextDrawable buildRound(String text, int color) {
		useOval();
		return createDrawable(text, color);
	}

	public IShapeBuilder useOval() {
		this.shape = new OvalShape();
		return this;
	}

	public TextDrawable createDrawable(String text, int color) {
		this.color = color;
		this.text = text;
		return new TextDrawable(this);
	}
}
