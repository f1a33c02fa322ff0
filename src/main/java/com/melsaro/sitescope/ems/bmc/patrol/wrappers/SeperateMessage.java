package com.melsaro.sitescope.ems.bmc.patrol.wrappers;

/**
 * A line of the PTI protocol split in two: the header (e.g. EVENT, REMOTE_AGENT, NOTIFY_ALIVE)
 * and the body after the first delimiter.
 */
public class SeperateMessage {

	/**
	 * If a caller splits with String.split, it must escape this, since "|" is alternation in a
	 * regex.
	 */
	private static final String DELIMETER = "|";

	private String header = null;
	private String body = null;

	public String getDelimeter() {
		return DELIMETER;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
