package com.melsaro.topaz.chartgenerator;

import javachart.applet.ParameterParser;

public class Consts {
	/**
	 * Number of pixels used when resizing a chart.
	 */
	public static final int RESIZE_LIMIT = 10;	
	
	//The various ChartTypes the chart generators support.	
	public static final int STATS = 1;
	public static final int DATE_LINE = 2;
	public static final int PIE = 3;
	
	//Bit flags to tell the generator to return other information besides the image map.  
	//These are public so generators can determine if they should be processed.
	public static int GET_IMAGE_BYTES_FLAG = 0x02;
	/**
	 * The flags are distinct single bits so they can be combined with | and tested with &; their
	 * values are not final and can be reassigned at runtime.
	 */
	public static int GET_IMAGE_MAP_FLAG = 0x04;
	public static int GET_APPLET_PARAMS_FLAG = 0x08;
		
	/**
	 * The directory that holds the resources used by all helper implementations.
	 */
	public static final String RESOURCE_DIRECTORY = "/resources/";
	//File that defines the mappings to the helper implementations.
	public static final String HELPERS_FILE = "/helpers.xml";
	//resource bundle file containing all the strings used by the charts. (These are not needed for every chart type)
	public static final String STRING_RESOURCE_FILE =  "ChartStrings";
	
	/**
	 * The marker to use to seperate each x axis label
	 */
	public static final String SPECIAL_DELIMITER = ParameterParser.xAxisLabelsDelimiter;
	/**
	 * The delimiter used to seperate values in a single string
	 */
	public static final String DELIMITER = ",";	
	/**
	 * These are the Hexadecimal colors to be used for graphs.
	 */
	public static String[] LINE_COLORS =
	{
		"999999" , // Gray 
		"9933ff" , // Purple 
		"cc3366" , // Rose 
		"339966" , // Eucalyptus 
		"33cccc" , // deep tiffany 
		"9999cc" , // blue periwinkle 
		"996633" , // rust 
		"99cccc" , // blue pale 
		"ff9966" , // orange medium 
		"cccc66" , // gold mustard 
		"00cc00" , // green medium 
		"9966cc" , // purple lilac 
		"ffff66" , // yellow 
		"66cc99" , // green mint 
		"000099" , // blue navy 
		"ffcccc" , // pink 
		"000000" , // black 
		"999900" , // darkyellow 
		"339999" , // teal 
		"3333ff" , // blue 
		"ffcc33" , // goldenrod 
		"ff3366" , // md scarlet 
		"0099ff" , // skyblue 
		"663300" , // brown 
		"ff00cc" , // purple md 
		"cc99ff" , // purple lt 
		"33cc99" , // sea green 
		"006600" , // green dk 
		"990000" , // red md 
		"666666" , // gray dk 
		"ffcc99" , // orange lt 
		"990066" , // red/purple md 
		"999966" , // gray/gold 
		"336666" , // teal/gray md 
		"996666" , // mauve/brown lt 
		"996699" , // purple md 
		"009900" , // green 
		"6666cc" , // purple/blue md 
		"ff6699" , // pink/red md 
		"99ff66" , // green lt 
		"ff9999" , // pink/red lt 
		"660099" , // purple/blue dk 
		"ccccff" , // purple lt 
		"ff0066" , // red/pinkish md 
		"cc9900" , // yellow dk 
		"cc6699" , // purple lt 
		"33ff33" , // green lt 
		"66ccff" , // blue lt 
		"cc9999" , // gray/brown lt 
		"ff6600" , // orange dk 
		"ff6666" , // pink lt 
		"0000cc" , // blue md 
		"cccc99" , // yellow/tan lt 
		"ccff00" , // green lt 
		"336699" , // blue/teal md 
		"cc0099" , // red/pink md 
		"333333" , // black/gray md 
		"ff9933" , // orange md 
		"6600cc" , // blue/purple 
		"cc0033" , // red md 
		"cc66ff" , // purple lt 
		"cc6633" , // reddish 
		"33ccff" , // blue lt 
		"ffccff" , // purple lt 
		"669999" , // teal md 
		"cc9966" , // brown md 
		"3366cc" , // blue md 
		"cc3366" , // rose/pink md
	
		"999999" , // grey 
		"ff0000" , // red 
		"cccccc" , // gray lt
	};
}
