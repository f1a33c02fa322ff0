package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtil {

	/**
	 * The length is written as a single byte, so digests longer than 127 bytes are read back as a
	 * negative length.
	 */
	public final static void writeCmdbObjectID(ObjectOutputStream dout,
			CmdbObjectID objID) throws IOException {
		AbstractCMDBDigest dig = (AbstractCMDBDigest) objID;
		byte[] ar = AbstractCMDBDigest.toBytes(dig);
		dout.writeByte(ar.length);
		dout.write(ar);
	}

	public static CmdbObjectID readObjectID(ObjectInputStream cin)
			throws IOException {
		int len = cin.readByte();
		byte[] ar = new byte[len];
		// A single read() may return fewer bytes than requested, so readFully() is used to fill
		// the whole array.
		cin.readFully(ar);
		return CmdbObjectID.Factory.restoreObjectID(ar);
	}
}
