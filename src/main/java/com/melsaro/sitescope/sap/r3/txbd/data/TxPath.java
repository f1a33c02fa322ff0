/*
 * Holds the development class, parent application component and short description of a
 * transaction. TxBdSampleData's combining constructor copies these into its own fields, and
 * toString shows them for logging.
 */
package com.melsaro.sitescope.sap.r3.txbd.data;

public class TxPath {
	public String m_devClass;
	public String m_parentAppComponent;
	public String m_shortText;

	public TxPath(String devClass, String parentAppComponent, String shortText) {
		m_devClass = devClass;
		m_parentAppComponent = parentAppComponent;
		m_shortText = shortText;
	}
	@Override
	public String toString() {
		StringBuilder strbuf = new StringBuilder();
		strbuf.append("[ devClass=").append(m_devClass);
		strbuf.append(", parentAppComponent=").append(m_parentAppComponent);
		strbuf.append(", shortText=").append(m_shortText);
		strbuf.append(" ]");
		return strbuf.toString();
	}
}
