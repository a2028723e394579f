/*
 * Holds the layout, styling and gesture state of one text element as a TextView subclass, mostly
 * as plain fields with getters and setters. Colours arrive as hex strings whose last digits are
 * alpha; each colour setter moves those digits to the front and stores a packed ARGB int. The font
 * size is kept unscaled and multiplied by GlobalUtils.getScale() on every read, so a later scale
 * change affects later reads without resetting the size. The animator list starts empty, while
 * gestures, animationSet, font, showText and strokeWidth stay null until set.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.TextView;

import com.pellevex.dmagazine.util.GlobalUtils;

import java.util.ArrayList;

public class TextShow extends TextView {
	/**
	 * Starts as an empty list, but setAnimators stores whatever reference it is given, null
	 * included, so callers cannot rely on it being non-null afterwards.
	 */
	private ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
	private boolean isReplaceOne = false;
	public ArrayList<ValueAnimator> getAnimators() {
		return animators;
	}
	public void setAnimators(ArrayList<ValueAnimator> animators) {
		this.animators = animators;
	}
	public TextShow(Activity context) {
		super(context);
	}
	private int id;
	private MediaAnimationSet animationSet;
	private int group;
    private ArrayList<MediaGesture> gestures;
    private float lastX;
    private float lastY;
    private float firstX;
    private float firstY;
    private float lastXScale;
    private float lastYScale;
    private float firstXScale;
    private float firstYScale;
    private int positionStyle;
    private int gyroRadius;
	/**
	 * Overrides View.getId and View.setId without calling super, so the value lives only in this
	 * field and the View's own id is left unchanged.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public MediaAnimationSet getAnimationSet() {
		return animationSet;
	}
	public void setAnimationSet(MediaAnimationSet animationSet) {
		this.animationSet = animationSet;
	}
	public ArrayList<MediaGesture> getGestures() {
		return gestures;
	}
	public void setGestures(ArrayList<MediaGesture> gestures) {
		this.gestures = gestures;
	}
	public float getLastX() {
		return lastX;
	}
	public void setLastX(float lastX) {
		this.lastX = lastX;
	}
	public float getLastY() {
		return lastY;
	}
	public void setLastY(float lastY) {
		this.lastY = lastY;
	}
	public float getFirstX() {
		return firstX;
	}
	public void setFirstX(float firstX) {
		this.firstX = firstX;
	}
	public float getFirstY() {
		return firstY;
	}
	public void setFirstY(float firstY) {
		this.firstY = firstY;
	}
	public float getLastXScale() {
		return lastXScale;
	}
	public void setLastXScale(float lastXScale) {
		this.lastXScale = lastXScale;
	}
	public float getLastYScale() {
		return lastYScale;
	}
	public void setLastYScale(float lastYScale) {
		this.lastYScale = lastYScale;
	}
	public float getFirstXScale() {
		return firstXScale;
	}
	public void setFirstXScale(float firstXScale) {
		this.firstXScale = firstXScale;
	}
	public float getFirstYScale() {
		return firstYScale;
	}
	public void setFirstYScale(float firstYScale) {
		this.firstYScale = firstYScale;
	}
	public int getPositionStyle() {
		return positionStyle;
	}
	public void setPositionStyle(int positionStyle) {
		this.positionStyle = positionStyle;
	}
	public int getGyroRadius() {
		return gyroRadius;
	}
	public void setGyroRadius(int gyroRadius) {
		this.gyroRadius = gyroRadius;
	}
	public boolean isReplaceOne() {
		return isReplaceOne;
	}
	public void setReplaceOne(boolean isReplaceOne) {
		this.isReplaceOne = isReplaceOne;
	}
	private int textWidth;
	private int textHeight;
	private boolean shadowEnabled = false;
	public int getTextWidth() {
		return textWidth;
	}
	public void setTextWidth(int textWidth) {
		this.textWidth = textWidth;
	}
	public int getTextHeight() {
		return textHeight;
	}
	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}
	public boolean isShadowEnabled() {
		return shadowEnabled;
	}
	public void setShadowEnabled(boolean shadowEnabled) {
		this.shadowEnabled = shadowEnabled;
	}
	private int objType;
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	private int kerning;
	private int strokeColor;
	private int fgColor;
	private int bgColor;
	private String font;
	public int getKerning() {
		return kerning;
	}
	public void setKerning(int kerning) {
		this.kerning = kerning;
	}
	public int getStrokeColor() {
		return strokeColor;
	}
	/**
	 * Expects RRGGBB followed by alpha, e.g. "FF000080": the alpha "80" moves in front to give
	 * 80FF0000, parsed as a long and narrowed to the int -2130771968, the signed form Android
	 * colour ints take. Fewer than six characters throws StringIndexOutOfBoundsException and
	 * non-hex characters throw NumberFormatException.
	 */
	public void setStrokeColor(String strokeColor) {
		String alphaDigits = strokeColor.substring(6);
		String rgbDigits = strokeColor.substring(0, 6);
		long colorvalue = Long.parseLong(alphaDigits + rgbDigits, 16);
		this.strokeColor = (int) colorvalue;
	}
	public int getFgColor() {
		return fgColor;
	}
	/**
	 * Same conversion as setStrokeColor: the digits after the sixth move in front of the RGB part
	 * before parsing as hex.
	 */
	public void setFgColor(String fgColor) {
		String alphaDigits = fgColor.substring(6);
		String rgbDigits = fgColor.substring(0, 6);
		long colorvalue = Long.parseLong(alphaDigits + rgbDigits, 16);
		this.fgColor = (int) colorvalue;
	}
	public int getBgColor() {
		return bgColor;
	}
	/**
	 * Same trailing-alpha conversion as setStrokeColor, with the same exceptions on short or
	 * non-hex input.
	 */
	public void setBgColor(String bgColor) {
		String alphaDigits = bgColor.substring(6);
		String rgbDigits = bgColor.substring(0, 6);
		long colorvalue = Long.parseLong(alphaDigits + rgbDigits, 16);
		this.bgColor = (int) colorvalue;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public int getShadowOffset() {
		return shadowOffset;
	}
	public void setShadowOffset(int shadowOffset) {
		this.shadowOffset = shadowOffset;
	}
	public int getLineSpace() {
		return lineSpace;
	}
	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}
	public int getShadowColor() {
		return shadowColor;
	}
	/**
	 * Same trailing-alpha conversion as the other colour setters, stored as an ARGB int.
	 */
	public void setShadowColor(String shadowColor) {
		String alphaDigits = shadowColor.substring(6);
		String rgbDigits = shadowColor.substring(0, 6);
		long colorvalue = Long.parseLong(alphaDigits + rgbDigits, 16);
		this.shadowColor = (int) colorvalue;
	}
	public String getShowText() {
		return showText;
	}
	public void setShowText(String showText) {
		this.showText = showText;
	}
	/**
	 * Returns the stored size times the scale, truncated toward zero by the int cast: a stored 20
	 * with a scale of 0.625 reads back as 12, not 12.5.
	 */
	public int getFontSize() {
		return (int) (fontSize * GlobalUtils.getScale());
	}
	/**
	 * Stores the unscaled size; scaling happens only when getFontSize reads it.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getShadowBlur() {
		return shadowBlur;
	}
	public void setShadowBlur(int shadowBlur) {
		this.shadowBlur = shadowBlur;
	}	
	private int shadowOffset;
	private int lineSpace;
	private int shadowColor;
	private String showText;
	private int fontSize;
	public int getAlign() {
		return align;
	}
	public void setAlign(int align) {
		this.align = align;
	}
	private int shadowBlur;
	private int align;

	/**
	 * Unlike the other metrics the stroke width stays the raw string it was given, with no
	 * parsing.
	 */
	public String getStrokeWidth() {
		return strokeWidth;
	}
	public void setStrokeWidth(String strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
	private String strokeWidth;
}
