package com.melsaro.util.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is designed to be flexibly handle binary files.  As the 
 * name implies it is like DataOutputStream but with the capability take
 * care of the endianess of the file and data and can be initialized
 * from existing files.
 */

public class BinaryFile {


	/**
	 * Byte order flags. setEndian accepts only these two.
	 */
	public static final short BIG_ENDIAN = 0x0001;
	public static final short LITTLE_ENDIAN = 0x0002;

	protected RandomAccessFile _file;
	protected short _endian;
	protected boolean _signed;

	/**
	 * Create an output stream on a file.
	 */
	public BinaryFile (RandomAccessFile f) {

		_file = f;
		// The defaults are little-endian and unsigned.
		_endian = LITTLE_ENDIAN;
		_signed = false;
	}

	/**
	 * Set the endianness of the file.
	 */

	public void setEndian(short i) throws Exception {
	    // Any other value is refused, so _endian always holds one of the two constants.
	    if ((i == BIG_ENDIAN) || (i == LITTLE_ENDIAN)) {
	    	_endian = i;
	    } else {
    		throw new IllegalArgumentException("Must be BinaryFile.LITTLE_ENDIAN or BinaryFile.BIG_ENDIAN");
	    }
	}

	/**
	 * Get the current endianness of the file.
	 */
	public int getEndian() {
		return _endian;
	}

	public void setSigned(boolean b) {
		_signed = b;
	}

	public boolean getSigned() {
		return _signed;
	}

	/**
	 * Read a fixed number of characters as string.
	 */
	public String readFixedString(int length) throws IOException {
		// Each byte becomes one char. readByte is signed, so a byte of 0x80 becomes char 0xFF80,
		// unlike in readUnsignedString.
		StringBuffer sb = new StringBuffer();
		for(int i=0; i < length; i++) {
			sb.append((char)_file.readByte());
		}
		return sb.toString();
	}

	public String readUnsignedString(int length) throws IOException {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i < length; i++) {
			// Masked bytes map one to one onto chars 0 to 255, so 0xE9 stays 0xE9.
			sb.append((char)readUnsignedByte());
		}
		return sb.toString();
	}

	/**
	 * Write a string truncated or zero padded to the given length.
	 */
	public void writeFixedString(String str, int length) throws IOException {
		// Only the low byte of each char is written, one byte per char.
		if (str.length() > length) {
			// truncate
			str = str.substring(0, length);
		}
		for(int i=0; i < str.length(); i++) {
			_file.write(str.charAt(i));
		}
		// pad with zeros to make it the right size.
		int i = length - str.length();
		// For example, "abc" with length 5 writes a, b, c, 0, 0.
		while (i-- > 0)
			_file.write(0);
	}
	/**
	 * Read a length prefixed string.
	 */
	public String readLengthPrefixString() throws IOException {
		// The length byte is read unsigned, allowing 0 to 255 chars.
		short len = readUnsignedByte();
		return readFixedString(len);
	}

	/**
	 * Write a string preceded by its length as a byte.
	 */
	public void writeLengthPrefixString(String str) throws IOException {
		// The length is stored in one byte, so only lengths up to 255 round-trip. For example, 300
		// is stored as 44.
		writeByte((short)(byte)str.length());
		for(int i=0; i < str.length(); i++) {
			_file.write(str.charAt(i));
		}
	}

	/**
	 * Read a fixed number of characters as string, stops at first
	 * zero char and returns it in a string
	 */
	public String readFixedZeroString(int length) throws IOException {
		String rtn = readFixedString(length);
		int i = rtn.indexOf(0);
		if (i != -1) {
			rtn = rtn.substring(0, i);
		}
		return rtn;
	}

	/**
	 * Write a string truncated or zero padded to the given length.
	 */
	public void writeFixedZeroString(String str, int length) throws IOException {
		writeFixedString(str, length);
	}

	/**
	 * Read a zero terminated string.
	 */
	public String readZeroString() throws IOException {
		String rtn = "";
		char ch;
		// Reads until a zero byte. The zero is consumed but not returned.
		do {
			ch = (char)readUnsignedByte();
			if (ch != 0) rtn+= ch;
		} while (ch != 0);
		return rtn;
	}

	/**
	 * Write a zero terminated string.
	 */
	public void writeZeroString(String str) throws IOException {
		for(int i=0; i < str.length(); i++) {
			_file.write(str.charAt(i));
		}
		writeByte((short)0);
	}

	protected short readUnsignedByte() throws IOException {
		// Masking gives 0 to 255 regardless of the signed setting.
		return ((short)(_file.readByte() & 0xFF));
	}

	/**
	 * Take into account that the data my be an unsigned byte.
	 */
	public short readByte() throws IOException {
		// Signed reads give -128 to 127, and unsigned reads give 0 to 255.
		if (_signed) {
			return((short)_file.readByte());
		} else {
			return((short)_file.readUnsignedByte());
		}
	}

	public void writeByte(short b) throws IOException {
		// Only the low 8 bits are written.
		_file.write(b & 0xFF);
	}

    public int readWord() throws IOException {

    	// Bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian.
    	int result = 0;
    	int a = readUnsignedByte();
    	int b = readUnsignedByte();
    	if (_endian == BIG_ENDIAN) {
    		result = (a << 8) | (b);
    	} else {
    		result = a | (b << 8 );
    	}
	// sign it if necessary
    	if (_signed && ((result & 0x8000) == 0x8000)) {
    		// For example, 0xFFFE becomes -(65536 - 65534) = -2.
    		result = -(65536 - result);
    	}
		return result;
	}

    public void writeWord(int w) throws IOException {
    	if (_endian == BIG_ENDIAN) {
    		// Only the low 16 bits of w are written.
    		_file.write(((w & 0xFF00) >> 8) & 0xFF);
    		_file.write(w & 0xFF);
    	} else {
    		_file.write(w & 0xFF);
    		_file.write(((w & 0xFF00) >> 8) & 0xFF);
    	}
	}

    public long readDWord() throws IOException {
    	long result = 0;
    	int a = readUnsignedByte();
    	int b = readUnsignedByte();
    	int c = readUnsignedByte();
    	int d = readUnsignedByte();
    	if (_endian == BIG_ENDIAN) {
    		// Casting the top byte to long before the shift keeps results at or above 0x80000000
    		// positive. For example, little-endian 01 00 00 80 gives 0x80000001.
    		result = ((long) a << 24) | (b << 16) | (c << 8) |  (d);
    	} else {
    		result = a | (b << 8) | (c << 16) | ((long) d << 24);
    	}
    	if (_signed && ((result & 0x80000000L) == 0x80000000L)) {
    		// For example, 0xFFFFFFFF becomes -1 when signed.
    		result = -(0x100000000L - result);
    	}
		return result;
	}

    public void writeDWord(long d) throws IOException {
    	if (_endian == BIG_ENDIAN) {
    		// The shift may leave high bits set, but write(int) keeps only the low 8 bits, so each
    		// call emits exactly one byte.
    		_file.write(((int)(d & 0xFF000000)) >> 24);
    		_file.write(((int)(d & 0x00FF0000)) >> 16);
    		_file.write(((int)(d & 0x0000FF00)) >> 8);
    		_file.write((int)d & 0xFF);
    	} else {
    		_file.write((int)d & 0xFF);
    		_file.write(((int)(d & 0x0000FF00)) >> 8);
    		_file.write(((int)(d & 0x00FF0000)) >> 16);
    		_file.write(((int)(d & 0xFF000000)) >> 24);
    	}
	}

	/**
	 * Skip ahead so that the file pointer is on a multiple of specified value.
	 */
	public void align(int a) throws IOException {
		// With a = 4, position 5 moves to 8, and an aligned position stays. a must be nonzero, or
		// the remainder throws ArithmeticException.
		if ((_file.getFilePointer() % a) > 0) {
			long pos = (_file.getFilePointer() / a);
			_file.seek((pos + 1) * a);
		}
	}

}
