// Stand-in for the SAP connector library (not served): a date format that may be shared by threads.
package com.sap.mw.jco.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncDateFormat extends SimpleDateFormat {

	public SyncDateFormat(String pattern) {
		super(pattern);
	}

	public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		return super.format(date, toAppendTo, pos);
	}

	public synchronized Date parse(String text, ParsePosition pos) {
		return super.parse(text, pos);
	}
}
