/*
 * A mutable font entry whose name, style, source and file are set through setters;
 * ThemeConfig.loadTypeface matches fontName and reads fontFile directly.
 */
package com.ralnerel.speed.link.actions;

public class ThemeFont {
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontSource(String fontSource) {
		this.fontSource = fontSource;
	}

	public void setFontFile(String fontFile) {
		this.fontFile = fontFile;
	}

	String fontName;
	String fontStyle;
	String fontSource;
	String fontFile;
}
