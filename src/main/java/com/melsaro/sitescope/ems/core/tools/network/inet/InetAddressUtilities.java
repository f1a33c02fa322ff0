/*
 * Converts between four-byte IPv4 addresses and unsigned 32-bit values held in a long, and builds
 * netmasks from bit counts. Byte order is big-endian: index 0 is the highest byte. The mask
 * builders work on longs and return their result through convertToBytes, and
 * calculateLongestNonZeroPrefix reads a mask back into a prefix length.
 */
package com.melsaro.sitescope.ems.core.tools.network.inet;

// 2147483647 = 0x7FFFFFFF = 0111 1111 1111 1111 1111 1111 1111 1111
// 1		  = 0x00000001 = 0000 0000 0000 0000 0000 0000 0000 0001
// -1		  = 0xFFFFFFFF = 1111 1111 1111 1111 1111 1111 1111 1111
// -2147483648= 0x80000000 = 1000 0000 0000 0000 0000 0000 0000 0000
public class InetAddressUtilities {

	final static
	int INADDRSZ = 4;
	final static
	long _MAXMASK = -1;
	final static
	long _ZEROMASK = 0;

	public final static
	int ADDRLEN = INADDRSZ * 8;

	public static
	long convertToLong(byte[] baAddr) {
		long addr = 0;
		addr  = baAddr[3] & 0xFF;
		// the masks drop the sign-extended bits of each shifted byte
		addr |= ( 0xFF00 & baAddr[2] << Byte.SIZE*1 );
		addr |= ( 0xFF0000 & baAddr[1] << Byte.SIZE*2 );
		addr |= ( 0xFF000000L & baAddr[0] << Byte.SIZE*3 );
		
		return addr;
	}
	
	/**
	 * Writes the low 32 bits of addr big-endian and drops any higher bits, so 0xC0A80101 gives
	 * 192, 168, 1, 1.
	 */
	public static
	byte[] convertToBytes(long addr) {
	    byte[] baAddr = new byte[INADDRSZ];
	    baAddr[0] = (byte)( ( ~0L &addr ) >>> Byte.SIZE*3 & 0xFF);
	    baAddr[1] = (byte)( ( ~0L &addr ) >>> Byte.SIZE*2 & 0xFF);
	    baAddr[2] = (byte)( ( ~0L &addr ) >>> Byte.SIZE*1 & 0xFF);
	    baAddr[3] = (byte)( ( ~0L &addr ) & 0xFF);
	    return baAddr; 
	}
	
	public static
	byte[] fillMostSignificantBits(int nBits) {
	    if(nBits == _ZEROMASK) {
	        return new byte[INADDRSZ];
	    }
	    long mask = _ZEROMASK;
	    for(int i=0; i<nBits; i++) {
	        int offset = ADDRLEN-(i+1);
	        long addition = 1L << offset;
	        mask |= addition;
	    }
	    return convertToBytes(mask);
	}
/*
 * NUMBER OF  |  32-bit   |
 * LAST BITS  |   MASK
 * -----------------------------------
 *	0		  | 00000000
 *	1		  | 00000001
 *	2		  | 00000011
 *	3		  | 00000111
 *	4		  | 00001111
 *	5		  | 00011111
 *	6		  | 00111111
 *	7		  | 01111111
 *	
 */	
	public static
	byte[] fillLeastSignificantBits(int nBits) {
	    // Shifting -1 left by nBits leaves nBits zero bits at the bottom, and inverting keeps only
	    // those, so 8 gives 0.0.0.255.
	    long val = ~( _MAXMASK << nBits );
	    return convertToBytes(val);
    }

	public static
	String printBits(byte b) {
	    String repr = null;
	    return repr;
	}
	
    public static
    String printBits(int num) {
        byte[] bytes = convertToBytes(num);
        String repr = printBits(bytes[3])
                     +printBits(bytes[2])
                     +printBits(bytes[1])
                     +printBits(bytes[0]);
        return repr;
    }
	
	// length of the prefix that ends with the lowest set bit
	public static
	int calculateLongestNonZeroPrefix(byte[] baSubnet) {
        int byteOfst;
        int bitOfst;
        for(int i=0; i < ADDRLEN; i++) {
            byteOfst = (3-(i/Byte.SIZE));
            bitOfst = i % Byte.SIZE;
            if((baSubnet[byteOfst] & (1<<bitOfst)) != 0) {
                return ADDRLEN-i;
            }
        }
        return 0;
	}
}
