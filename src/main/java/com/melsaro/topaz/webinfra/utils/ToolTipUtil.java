/*
 * Builds HTML event-attribute text for a tooltip: getToolTipString yields onMouseOut="nd();"
 * followed by onMouseOver="return ToolTip(...)", where the call's arguments are single-quoted
 * script strings. The static create methods fill in default colors and delegate to the widest
 * overload. That overload builds a ToolTipComp (or a TitleToolTipComp for titled tips) and can
 * escape the finished text once more with encodeToolTipString. Each component escapes its
 * arguments once in its constructor and assembles the string again on every getToolTipString call.
 * With a positive line size, breakStr splits the message into <nobr> rows joined by <br>.
 */
package com.melsaro.topaz.webinfra.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.EnhString;

/**
 * A ToolTip component. Pass on String containing OnMouseOut
 * and OnMouseOver parameters to the component.
 * 
 * Usage: ToolTipUtil.createToolTipString(innerHTML);
 */

public class ToolTipUtil {
	/**
	 * The class object is resolved by name only while toolTipUtilClass is still null, and is then
	 * cached there; a missing class surfaces from loadClass as NoClassDefFoundError.
	 */
	private static Log CAT = LogFactory.getEasyLog(ToolTipUtil.toolTipUtilClass == null ? (ToolTipUtil.toolTipUtilClass = loadClass("com.melsaro.topaz.webinfra.utils.ToolTipUtil"))
			: ToolTipUtil.toolTipUtilClass);

	public static final String BORDER_COLOR = "#000000";
	public static final String BG_COLOR = "#FFFFE1";
	public static final String TXT_COLOR = "#000000";
	public static final String TITLE_COLOR = "#ffffff";
	public static final int DEFAULT_WRAPPING_LINE_LENGTH = 80;

	protected static final String PARAMS_SAP = ",";
	protected static final String STRING_CHAR = "'";
	/**
	 * The text ',' closes one quoted argument and opens the next, so the arguments come out as
	 * 'a','b','c'.
	 */
	protected static final String STRINGS_SAP = STRING_CHAR + PARAMS_SAP + STRING_CHAR;

	public static String createToolTipString(String msg) {
		return ToolTipUtil.createToolTipString(msg, false);
	}

	public static String createToolTipString(String msg, boolean encode) {
		return ToolTipUtil.createToolTipString(msg, BORDER_COLOR, BG_COLOR, TXT_COLOR, encode);
	}

	/**
	 * With encode set, the whole attribute text is escaped a second time by encodeToolTipString,
	 * on top of the per-argument escaping done when the component is built.
	 */
	public static String createToolTipString(String msg, String borderColor, String bgColor, String txtColor, boolean encode) {
		ToolTipUtil.ToolTipComp toolTipComp = ToolTipUtil.getToolTip(msg, borderColor, bgColor, txtColor);
		return encode ? encodeToolTipString(toolTipComp.getToolTipString()) : toolTipComp.getToolTipString();
	}

	public static ToolTipUtil.ToolTipComp getToolTip(String msg, String borderColor, String bgColor, String txtColor) {
		return new ToolTipUtil.ToolTipComp(msg, borderColor, bgColor, txtColor);
	}

	public static String createWrapToolTipString(String msg) {
		return ToolTipUtil.createWrapToolTipString(msg, DEFAULT_WRAPPING_LINE_LENGTH);
	}

	public static String createWrapToolTipString(String msg, boolean encodeScript) {
		return ToolTipUtil.createWrapToolTipString(msg, DEFAULT_WRAPPING_LINE_LENGTH, encodeScript);
	}

	public static String createWrapToolTipString(String msg, boolean encodeScript, boolean encodeHtml) {
		return ToolTipUtil.createWrapToolTipString(msg, DEFAULT_WRAPPING_LINE_LENGTH, encodeScript, encodeHtml);
	}

	/**
	 * Overloads that take no encodeScript or encodeHtml pass false for both.
	 */
	public static String createWrapToolTipString(String msg, int lineSize) {
		return ToolTipUtil.createWrapToolTipString(msg, BORDER_COLOR, BG_COLOR, TXT_COLOR, lineSize, false, false);
	}

	public static String createWrapToolTipString(String msg, int lineSize, boolean encodeScript) {
		return ToolTipUtil.createWrapToolTipString(msg, BORDER_COLOR, BG_COLOR, TXT_COLOR, lineSize, encodeScript, false);
	}

	public static String createWrapToolTipString(String msg, int lineSize, boolean encodeScript, boolean encodeHtml) {
		return ToolTipUtil.createWrapToolTipString(msg, BORDER_COLOR, BG_COLOR, TXT_COLOR, lineSize, encodeScript, encodeHtml);
	}

	/**
	 * Unlike createToolTipString, this path hands lineSize and encodeHtml to the component. The
	 * message is therefore wrapped by breakStr, and with encodeHtml set it is HTML-encoded row by
	 * row instead of having & turned into &amp;.
	 */
	public static String createWrapToolTipString(String msg, String borderColor, String bgColor, String txtColor, int lineSize, boolean encodeScript,
			boolean encodeHtml) {
		// Single and double quotes both become backticks before any escaping, so a wrapped message
		// carries no quote characters at all.
		msg = replaceApostrophes(msg);
		ToolTipUtil.ToolTipComp toolTipComp = ToolTipUtil.getWrapToolTip(msg, borderColor, bgColor, txtColor, encodeHtml, lineSize);
		String tmpString = toolTipComp.getToolTipString();
		if (encodeScript)
			tmpString = encodeToolTipString(tmpString);
		return tmpString;
	}

	private static String replaceApostrophes(String msg) {
		return msg.replace(STRING_CHAR.charAt(0), '`').replace('\"', '`');
	}

	/**
	 * Splits strText into rows of at most cntRowTxt characters, each row but the last wrapped as
	 * <nobr>row</nobr><br>, with a hyphen when the cut follows a non-space. For example,
	 * "abcdefghij" with cntRowTxt 4 gives <nobr>abcd-</nobr><br><nobr>efgh-</nobr><br>ij.
	 * cntRowTxt must be positive, since with 0 a cut at position 0 consumes nothing.
	 */
	public static String breakStr(String strText, boolean encode, int cntRowTxt) {
		String strTextLC = strText.toLowerCase();
		StringBuffer strRowTxt = new StringBuffer();
		String _blank = "";
		String tmpStrText = strText;
		String tmpLwMixedStrText = strTextLC; // lower-case copy, searched for <br>
		if (CAT.isDebugEnabled())
			CAT.debug("ToolTipUtil breaking string:" + strText + "    Encoding:" + encode + " lineSize:" + cntRowTxt);

		while (tmpStrText.length() > 0) {
			if (tmpStrText.length() > cntRowTxt) {
				int indexLen = 4;
				strRowTxt.append("<nobr>");
				String breakStrType = "<br>";
				int breakStr = tmpLwMixedStrText.indexOf(breakStrType.toString());
				// An existing <br> becomes the cut point when it starts within cntRowTxt + 4
				// characters, and the tag itself (indexLen 4) is skipped rather than copied.
				// Example: "ab cd<br>efghij" with cntRowTxt 8 finds <br> at 5, emits <nobr>ab
				// cd-</nobr><br> and goes on with "efghij".
				if ((breakStr == -1) || (breakStr > (cntRowTxt + indexLen))) {
					breakStr = cntRowTxt;
					indexLen = 0;
				}

				String tmpRow = tmpStrText.substring(0, breakStr);

				strRowTxt.append(encode ? HTMLUtil.doHTMLEncoding(tmpRow) : tmpRow);

				// The guard skips the hyphen for an empty row, as when the remaining text starts
				// with <br>, where charAt(-1) would throw.
				if (breakStr > 0 && tmpStrText.charAt(breakStr - 1) != ' ') {
					strRowTxt.append("-");
				}

				strRowTxt.append("</nobr><br>");

				tmpStrText = tmpStrText.substring(breakStr + indexLen, tmpStrText.length());
				// The lower-case copy is cut at the same offset, so positions found in it keep
				// matching tmpStrText.
				tmpLwMixedStrText = tmpLwMixedStrText.substring(breakStr + indexLen, tmpLwMixedStrText.length());

			} else {
				// The last remainder, at most cntRowTxt long, is appended without <nobr> and is
				// never searched for <br>.
				strRowTxt.append(encode ? HTMLUtil.doHTMLEncoding(tmpStrText) : tmpStrText);
				tmpStrText = _blank;
			}
		}
		return strRowTxt.toString();
	}

	/**
	 * Prints the wrapping of a fixed sample string at 80 characters, without HTML encoding.
	 */
	public static void main(String[] args) {

		System.out.println(breakStr("http://www.allchars.com/|;|/|?|:|@|&amp;amp;|=|+|$|,|-|_|.|!|~|*|&amp;#146;|(|)|%|", false, 80));
	}

	/**
	 * Both overloads build a plain ToolTipComp with the given line size, so getToolTipParameters
	 * wraps the message; this five-argument form never HTML-encodes.
	 */
	public static ToolTipUtil.ToolTipComp getWrapToolTip(String msg, String borderColor, String bgColor, String txtColor, int maxLineText) {
		return new ToolTipUtil.ToolTipComp(msg, borderColor, bgColor, txtColor, false, maxLineText);
	}

	public static ToolTipUtil.ToolTipComp getWrapToolTip(String msg, String borderColor, String bgColor, String txtColor, boolean encode, int maxLineText) {
		return new ToolTipUtil.ToolTipComp(msg, borderColor, bgColor, txtColor, encode, maxLineText);
	}

	public static String createTitleToolTipString(String msg, String sTitle) {
		return ToolTipUtil.createTitleToolTipString(msg, sTitle, false);
	}

	public static String createTitleToolTipString(String msg, String sTitle, boolean encode) {
		return ToolTipUtil.createTitleToolTipString(msg, sTitle, TITLE_COLOR, encode);
	}

	public static String createTitleToolTipString(String msg, String sTitle, String titleTxtColor) {
		return ToolTipUtil.createTitleToolTipString(msg, sTitle, titleTxtColor, false);
	}

	public static String createTitleToolTipString(String msg, String sTitle, String titleTxtColor, boolean encode) {
		return ToolTipUtil.createTitleToolTipString(msg, BORDER_COLOR, BG_COLOR, TXT_COLOR, sTitle, titleTxtColor, encode);
	}

	public static String createTitleToolTipString(String msg, String borderColor, String bgColor, String txtColor, String sTitle, String titleTxtColor,
			boolean encode) {
		ToolTipUtil.ToolTipComp toolTipComp = ToolTipUtil.getTitleToolTip(msg, borderColor, bgColor, txtColor, sTitle, titleTxtColor);
		return encode ? encodeToolTipString(toolTipComp.getToolTipString()) : toolTipComp.getToolTipString();
	}

	/**
	 * TitleToolTipComp overrides getToolTipParameters, so its message is never wrapped or
	 * HTML-encoded, whatever lineSize and encode hold.
	 */
	public static ToolTipUtil.ToolTipComp getTitleToolTip(String msg, String borderColor, String bgColor, String txtColor, String sTitle, String titleTxtColor) {
		return new ToolTipUtil.TitleToolTipComp(msg, borderColor, bgColor, txtColor, sTitle, titleTxtColor);
	}

	/**
	 * Backslashes are doubled first so that the ones added before quotes are not doubled again:
	 * a'b\c becomes a\'b\\c rather than a\\'b\\c.
	 */
	public static String encodeToolTipString(String tip) {
		String tmpString = EnhString.replaceStr(tip, "\\", "\\\\");
		String tmpString2 = EnhString.replaceStr(tmpString, "\"", "\\\"");
		String tmpString3 = EnhString.replaceStr(tmpString2, "'", "\\'");
		return tmpString3;
	}

	/**
	 * Unlike encodeToolTipString, this passes null through as null, which StringBuffer.append
	 * later writes as the text null.
	 */
	private static String encodeParameter(String value) {
		return value == null ? null : encodeToolTipString(value);
	}

	static Class loadClass(String arg) {
		try {
			return Class.forName(arg);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class toolTipUtilClass;

	public static class TitleToolTipComp extends ToolTipUtil.ToolTipComp {
		protected String titleTxtColor;
		protected String sTitle;

		public TitleToolTipComp(String msg, String borderColor, String bgColor, String txtColor, String sTitle, String titleTxtColor) {
			super(msg, borderColor, bgColor, txtColor);
			// Title and title color get only the null-tolerant escaping; the message was escaped
			// by init through the super constructor.
			this.titleTxtColor = encodeParameter(titleTxtColor);
			this.sTitle = encodeParameter(sTitle);
		}

		protected String getFunctionName() {
			return "TitleToolTip";
		}

		/**
		 * Arguments go out in the order message, title, border, background, text color, title
		 * color, each single-quoted.
		 */
		protected String getToolTipParameters() {
			StringBuffer buff = new StringBuffer();
			buff.append(STRING_CHAR);
			buff.append(msg);
			buff.append(STRINGS_SAP);
			buff.append(sTitle);
			buff.append(STRINGS_SAP);
			buff.append(borderColor);
			buff.append(STRINGS_SAP);
			buff.append(bgColor);
			buff.append(STRINGS_SAP);
			buff.append(txtColor);
			buff.append(STRINGS_SAP);
			buff.append(titleTxtColor);
			buff.append(STRING_CHAR);
			return buff.toString();
		}

	}

	public static class WrapToolTipComp extends ToolTipUtil.ToolTipComp {
		protected int maxLineText;

		public WrapToolTipComp(String msg, String borderColor, String bgColor, String txtColor, int maxLineText) {
			super(msg, borderColor, bgColor, txtColor);
			this.maxLineText = maxLineText;
		}

	}

	/**
	 * Holds the escaped arguments of one tooltip. A lineSize above 0 turns on wrapping, and encode
	 * chooses HTML encoding of the message over the &amp; replacement.
	 */
	public static class ToolTipComp {
		protected String msg;
		protected String borderColor;
		protected String bgColor;
		protected String txtColor;
		protected int lineSize;
		protected boolean encode;

		public ToolTipComp(String msg, String borderColor, String bgColor, String txtColor) {
			init(msg, borderColor, bgColor, txtColor, false, -1);
		}

		public ToolTipComp(String msg, String borderColor, String bgColor, String txtColor, boolean encode, int lineSize) {
			init(msg, borderColor, bgColor, txtColor, encode, lineSize);
		}

		/**
		 * The message is always script-escaped. With encode false its & characters then become
		 * &amp;; with encode true they are left for the HTML encoding in getToolTipParameters or
		 * breakStr.
		 */
		private void init(String msg, String borderColor, String bgColor, String txtColor, boolean encode, int lineSize) {
			this.encode = encode;
			this.lineSize = lineSize;
			this.msg = encodeToolTipString(msg);
			this.borderColor = encodeParameter(borderColor);
			this.bgColor = encodeParameter(bgColor);
			this.txtColor = encodeParameter(txtColor);
			if (!encode) {
				this.msg = EnhString.replaceStr(this.msg, "&", "&amp;");
			}
		}

		/**
		 * Stores the value as given, skipping the escaping that init applies, so the caller has to
		 * pass text that is already escaped.
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}

		protected String getFunctionName() {
			return "ToolTip";
		}

		public String getOnMouseOut() {
			return new StringBuffer().append("onMouseOut=\"").append(getOnMouseOutValue()).append("\"").toString();
		}

		public String getOnMouseOutValue() {
			return "nd();";
		}

		public String getOnMouseOver() {
			// Double quotes in the call become &quot;, so they cannot end the onMouseOver
			// attribute value early.
			return new StringBuffer().append("onMouseOver=\"").append(EnhString.replaceStr(getOnMouseOverValue(), "\"", "&quot;")).append("\"").toString();
		}

		public String getOnMouseOverValue() {
			// With default colors this produces, for example, return
			// ToolTip('hi','#000000','#FFFFE1','#000000').
			return new StringBuffer().append("return ").append(getFunctionName()).append("(").append(getToolTipParameters()).append(")").toString();
		}

		protected String getToolTipParameters() {
			StringBuffer buff = new StringBuffer();
			buff.append(STRING_CHAR);
			// A positive lineSize wraps the message, HTML-encoding it row by row when encode is
			// set; otherwise encode alone decides whether the whole message is HTML-encoded.
			if (lineSize > 0) {
				buff.append(ToolTipUtil.breakStr(msg, encode, lineSize));
			} else if (encode) {
				buff.append(HTMLUtil.doHTMLEncoding(msg));
			} else {
				buff.append(msg);
			}

			buff.append(STRINGS_SAP);
			buff.append(borderColor);
			buff.append(STRINGS_SAP);
			buff.append(bgColor);
			buff.append(STRINGS_SAP);
			buff.append(txtColor);
			buff.append(STRING_CHAR);

			return buff.toString();
		}

		/**
		 * Result with default colors: onMouseOut="nd();" onMouseOver="return
		 * ToolTip('hi','#000000','#FFFFE1','#000000')".
		 */
		public String getToolTipString() {
			StringBuffer buff = new StringBuffer();
			buff.append(getOnMouseOut());
			buff.append(" ");
			buff.append(getOnMouseOver());
			String retString = buff.toString();
			return retString;
		}
	}
}
