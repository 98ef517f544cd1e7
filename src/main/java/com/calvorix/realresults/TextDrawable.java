/*
 * Drawable that fills a shape with a background color, can stroke a darker border around it, and
 * draws one string centered inside. The builder supplies every value once: the constructor copies
 * them into final fields and two paints, one for the text and one for the border, while the
 * inherited shape paint takes the fill color. draw first paints the shape through ShapeDrawable,
 * then the border, then the text, sized either from a fixed font size or from the bounds.
 */
package com.calvorix.realresults;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

public class TextDrawable extends ShapeDrawable {
	/**
	 * Corner radius, used only when the shape is a RoundRectShape.
	 */
	private final float radius;
	private final String text;
	private final int color;
	private final RectShape shape;
	private final Paint textPaint;
	private final Paint borderPaint;
	private final int height;
	private final int width;
	/**
	 * A negative value means the text size is derived from the bounds at draw time.
	 */
	private final int fontSize;
	private final int borderWidth;

	/**
	 * Scales each RGB channel by 0.9 and truncates, and Color.rgb makes the result opaque; for
	 * example, (255,128,128) becomes (229,115,115).
	 */
	private int darkenColor(int paramInt) {
		return Color.rgb((int) (0.9F * Color.red(paramInt)),
				(int) (0.9F * Color.green(paramInt)), (int) (0.9F * Color.blue(paramInt)));
	}

	public static ITextDrawableBuilder builder() {
		return new TextDrawableBuilder();
	}

	private void drawBorder(Canvas paramCanvas) {
		RectF localRectF = new RectF(getBounds());
		// Insets by half the stroke width so the centered stroke stays inside the bounds; because
		// of integer division, a width of 3 insets by 1.
		localRectF.inset(this.borderWidth / 2, this.borderWidth / 2);
		// OvalShape and RoundRectShape both extend RectShape, so they are tested before the
		// plain-rectangle fallback.
		if ((this.shape instanceof OvalShape)) {
			paramCanvas.drawOval(localRectF, this.borderPaint);
		}
		else if ((this.shape instanceof RoundRectShape)) {
			paramCanvas.drawRoundRect(localRectF, this.radius, this.radius, this.borderPaint);
		}
		else {
			paramCanvas.drawRect(localRectF, this.borderPaint);
		}
	}

	public void draw(Canvas paramCanvas) {
		super.draw(paramCanvas);
		Rect r = getBounds();
		if (this.borderWidth > 0) {
			drawBorder(paramCanvas);
		}
		int saveCount = paramCanvas.save();
		// Translating to the corner of the bounds makes the text coordinates relative to the
		// drawable; restoreToCount undoes the translation.
		paramCanvas.translate(r.left, r.top);

		// A negative intrinsic size falls back to the current bounds.
		int drawWidth = this.width < 0 ? r.width() : this.width;
		int drawHeight = this.height < 0 ? r.height() : this.height;
		// Without a fixed font size, the text scales with the smaller side
		int textSize = this.fontSize < 0 ? (int) (Math.min(drawWidth, drawHeight) / 2.2D) : this.fontSize;
		// Example: 100x60 bounds with no fixed size give min 60 / 2.2 = 27.27, which is truncated
		// to a text size of 27.
		this.textPaint.setTextSize(textSize);
		// Centered alignment puts x at the middle; subtracting half of descent plus ascent (ascent
		// is negative) centers the glyphs vertically around the midpoint.
		paramCanvas.drawText(this.text, drawWidth / 2,
				drawHeight / 2 - (this.textPaint.descent() + this.textPaint.ascent()) / 2.0F, this.textPaint);
		paramCanvas.restoreToCount(saveCount);
	}

	public int getIntrinsicHeight() {
		return this.height;
	}

	public int getIntrinsicWidth() {
		return this.width;
	}

	public int getOpacity() {
		return -3;
	}

	TextDrawable(TextDrawableBuilder builder) {
		super(builder.shape);
		this.shape = builder.shape;
		this.height = builder.width;
		this.width = builder.height;
		this.radius = builder.radius;
		// toUpperCase without a locale uses the device's default locale.
		this.text = (builder.allCaps ? builder.text.toUpperCase() : builder.text);
		this.color = builder.color;
		this.fontSize = builder.fontSize;
		this.textPaint = new Paint();
		this.textPaint.setColor(builder.fillColor);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setFakeBoldText(builder.bold);
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setTypeface(builder.typeface);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setStrokeWidth(builder.borderWidth);
		this.borderWidth = builder.borderWidth;
		this.borderPaint = new Paint();
		// The border color is derived from the fill color rather than set separately.
		this.borderPaint.setColor(darkenColor(this.color));
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(this.borderWidth);

		// The fill color goes on ShapeDrawable's own paint, which super.draw uses to fill the
		// shape.
		getPaint().setColor(this.color);
	}

	/**
	 * Alpha and the color filter reach only the text paint; the shape and border paints are
	 * unaffected.
	 */
	public void setAlpha(int paramInt) {
		this.textPaint.setAlpha(paramInt);
	}

	public void setColorFilter(ColorFilter paramColorFilter) {
		this.textPaint.setColorFilter(paramColorFilter);
	}
}
