package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.Slice;

import java.awt.Color;

/**
 * A pie point carries the slice value as its y value.
 */
public class PieGraphPoint extends GraphPoint
{

	private String m_sliceName;
	private Color m_sliceColor;

	public PieGraphPoint(double sliceVal, String sliceName, Color sliceColor)
	{
		super(sliceVal);
		m_sliceName = sliceName;
		m_sliceColor = sliceColor; 
	}

	public PieGraphPoint(double yValue, String sliceName)
	{	this(yValue, sliceName, null); }

	public String getSliceName()
	{   return m_sliceName; }

	public void setSliceName(String sliceName)
	{   m_sliceName = sliceName; }

	public Color getSliceColor()
	{   return m_sliceColor; }

	public void setSliceColor(Color sliceColor)
	{   m_sliceColor = sliceColor; }
	
	public Slice createSlice()
	{
		// The slice color is set from the field only when one was supplied,
		// otherwise the slice keeps its default color.
		Slice s = new Slice(getYvalue());
		s.setTitle(m_sliceName);
		if (m_sliceColor != null)
		s.setColor(m_sliceColor);
		return s;
	}

}
