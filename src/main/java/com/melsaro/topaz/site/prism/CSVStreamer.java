package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.uiframework.core.Streamer;

/**
 * Note that by design we have a class here whose sole purpose is to set the
 * content type. It is NOT a version of the Streamer class with code that writes
 * data as comma separated values instead of something else.
 */
public class CSVStreamer extends Streamer
{
	/**
	 * Excel MIME type is used so browsers hand the CSV output to a spreadsheet application.
	 */
	public CSVStreamer(Streamer.OutputStreamer outputStreamer) {
		super(outputStreamer, "application/x-msexcel;charset=UTF-8");
	}
}
