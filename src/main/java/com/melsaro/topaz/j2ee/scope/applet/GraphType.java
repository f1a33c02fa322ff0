/*
 * Holds the display settings of one graph: an id fixed at construction, a name, an enabled flag, a
 * colour that starts as blue, and a line style kept as a bit mask that each is...Line query tests
 * one flag at a time.
 */
package com.melsaro.topaz.j2ee.scope.applet;

import java.awt.Color;

public class GraphType {
	/**
	 * Each style is its own power of two, so styles combine with bitwise OR; for example BOLD_LINE
	 * | CIRCLE_LINE gives 17, for which isBoldLine and isCircleLine are both true.
	 */
	public static final int BOLD_LINE = 1;
	public static final int POINTED_LINE = 2;
	public static final int BAR_LINE = 4;
	public static final int DIAMOND_LINE = 8;
	public static final int CIRCLE_LINE = 16;

	
	protected String mGraphId;
	protected String mName;
	protected boolean mIsEnabled = false;
	protected int mMaxScale;
	protected int mLineStyle = 0;
	protected Color mColor = Color.blue;
	
	
	/**
	 * A new graph starts enabled, overriding the field's false default.
	 */
	public GraphType(String graphId) {
		mGraphId = graphId;
		mIsEnabled = true;
	}
	
	public String getId() {
		return mGraphId;
	}
	
	public void setEnabled(boolean enabled) {
		mIsEnabled = enabled;
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
	
	public String getGraphName() {
		return mName;
	}
	
	public void setGraphName(String name) {
		mName = name;
	}
	
	public Color getColor() {
		return mColor;
	}
	
	public void setLineStyle(int style) {
		mLineStyle = style;
	}
	
	public void setLineColor(Color color) {
		mColor = color;
	}
	
	public boolean isBoldLine() {
		return ((mLineStyle & BOLD_LINE) != 0);
	}
	
	public boolean isPointedLine() {
		return ((mLineStyle & POINTED_LINE) != 0);
	}
	
	public boolean isBarLine() {
		return ((mLineStyle & BAR_LINE) != 0);
	}
	
	public boolean isDiamondLine() {
		return ((mLineStyle & DIAMOND_LINE) != 0);
	}
	
	public boolean isCircleLine() {
		return ((mLineStyle & CIRCLE_LINE) != 0);
	}
}
