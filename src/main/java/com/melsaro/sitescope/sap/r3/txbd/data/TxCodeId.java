/*
 * Key pairing a transaction code with a transaction id. equals and hashCode both handle null
 * fields explicitly and agree with each other, so instances can serve as hash keys.
 */
package com.melsaro.sitescope.sap.r3.txbd.data;

public class TxCodeId {
	public String m_txCode;
	public String m_txId;
	
	public TxCodeId(String txCode, String txId) {
		m_txCode = txCode;
		m_txId = txId;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null &&  obj.getClass().equals(this.getClass())) {
			TxCodeId txcd = (TxCodeId)obj;
			if (m_txCode != null) {
				if (m_txId != null) {
					result = m_txCode.equals(txcd.m_txCode) && m_txId.equals(txcd.m_txId);
				} else {
					result = m_txCode.equals(txcd.m_txCode) && (m_txId == txcd.m_txId);
				}
			} else {
				if (m_txId != null) {
					result = (m_txCode == txcd.m_txCode) && m_txId.equals(txcd.m_txId);
				} else {
					result = (m_txCode == txcd.m_txCode) && (m_txId == txcd.m_txId);
				}
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Nulls hash as empty text, so equal keys always give the same concatenation. ("AB","C")
		// and ("A","BC") also give the same hash but are not equal.
		String first = (m_txCode == null) ? "" : m_txCode;
		String second = (m_txId == null) ? "" : m_txId;
		return (first + second).hashCode();
	}
	
	@Override
	public String toString() {
		return "[ txCode=" + m_txCode + ", txId=" + m_txId + " ]";
	}
}
