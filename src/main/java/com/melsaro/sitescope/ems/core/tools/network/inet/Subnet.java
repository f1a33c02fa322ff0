/*
 * Represents an IPv4 subnet as the range of addresses from its network address to its broadcast
 * address. Each constructor turns its inputs into four address bytes and four mask bytes and calls
 * constructSubnet once. constructSubnet ANDs the address with the mask to get the start and ORs it
 * with the inverted mask to get the end, and stores both in an InetAddressIterator. iterator hands
 * out copies of that iterator, so each caller walks the range from the start.
 */
package com.melsaro.sitescope.ems.core.tools.network.inet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.StringTokenizer;

public class Subnet {

    private InetAddressIterator _iter = null;

    public String stamp = null;
    public Subnet(InetAddress iaAddr, InetAddress iaMask) {
        byte[] mask = iaMask.getAddress();
        byte[] addr = iaAddr.getAddress();
        stamp = "IA/IA " + iaAddr.getHostAddress() + "/" + iaMask.getHostAddress();
        constructSubnet(addr, mask);
    }

    public Subnet(String szAddr, String szMask) throws UnknownHostException {
        byte[] baAddr = InetAddress.getByName(szAddr).getAddress();
        byte[] baMask = InetAddress.getByName(szMask).getAddress();
        stamp = "sz/sz " + szAddr + "/" + szMask;
        constructSubnet(baAddr, baMask);
    }
    
    public Subnet(InetAddress iaAddr, int iMaskLen) {
        // A prefix length becomes a mask by shifting all ones left by the number of host bits: 24
        // shifts by 8, giving 0xFFFFFF00, which convertToBytes writes as 255.255.255.0.
        int iMask = 0xFFFFFFFF << (InetAddressUtilities.ADDRLEN-iMaskLen);
        byte[] baMask = InetAddressUtilities.convertToBytes(iMask);
        byte[] baAddr = iaAddr.getAddress();
        stamp = "ia/int " + iaAddr.getHostAddress() + "/" + iMaskLen;
        constructSubnet(baAddr, baMask);
    }

    public Subnet(String szAddr, int iMaskLen) throws UnknownHostException {
        int iMask = 0xFFFFFFFF << (InetAddressUtilities.ADDRLEN-iMaskLen);
        byte[] baMask = InetAddressUtilities.convertToBytes(iMask);
        byte[] baAddr = InetAddress.getByName(szAddr).getAddress();
        stamp = "sz/int " + szAddr + "/" + iMaskLen;
        constructSubnet(baAddr, baMask);
    }

    /**
     * Accepts "a.b.c.d/len"; text without a slash is rejected with UnknownHostException, and a
     * non-numeric length throws NumberFormatException from parseInt.
     */
    public Subnet(String szSubnetExpr) throws UnknownHostException {
        int separatorIndex = szSubnetExpr.indexOf('/');
        if(separatorIndex==-1) {
            throw new UnknownHostException(szSubnetExpr);
        }
        String szSubnet  = szSubnetExpr.substring(0, separatorIndex);
        String szMaskLen = szSubnetExpr.substring(separatorIndex+1);

        byte[] baAddr = parseAddrString(szSubnet);
        int iMaskLen = Integer.parseInt(szMaskLen);
        // For len 16 this gives 255.255.0.0.
        byte[] baMask = InetAddressUtilities.fillMostSignificantBits(iMaskLen);
        stamp = "sz " + szSubnetExpr;
        constructSubnet(baAddr, baMask);
    }

    public Iterator iterator() {
        return new InetAddressIterator(_iter);
    }

    private static
    byte[] parseAddrString(String szAddr)
        throws NumberFormatException, UnknownHostException
    {
        // Parses up to four dot-separated decimal parts with no name lookup; when there are fewer
        // than four parts the remaining bytes stay zero, so "10.1" gives 10.1.0.0.
        byte[] buckets = new byte[InetAddressUtilities.INADDRSZ];
        int iBucket = 0;
        StringTokenizer parser = new StringTokenizer(szAddr, ".");
        try {
            while (parser.hasMoreTokens() && iBucket < InetAddressUtilities.INADDRSZ) {
                int inVal = Integer.parseInt(parser.nextToken());
                byte val = (byte) (0xFF & inVal);
                // A part outside 0 to 255 changes when it is masked to a byte (256 becomes 0), so
                // this round-trip check catches it.
                if ((0xFF & val) != inVal) {
                    throw new IllegalStateException("Sign lost while converting  " + inVal + " to byte");
                }
                buckets[iBucket++] = val;
            }
        } catch (NumberFormatException e) {
            // a non-numeric part is not a legal address
            throw new UnknownHostException(szAddr);
        } finally {
            // Because this check runs in finally, the UnknownHostException it throws replaces an
            // out-of-range error raised while parts remained.
            if (parser.hasMoreTokens()) {
                // must not have more then three dots
    			throw new UnknownHostException(szAddr);
            }
        }
        return buckets;
	}

    private void constructSubnet(byte[] ip, byte[] mask) {
        if(_iter != null) {
            throw new IllegalStateException("Already constructed, reseating is not allowed.");
        }
        byte[] _startAddr = new byte[InetAddressUtilities.INADDRSZ];
        byte[] _endAddr   = new byte[InetAddressUtilities.INADDRSZ];
        for (int i=0; i<ip.length; i++) {
            _startAddr[i]  =  (byte)( ip[i] &  mask[i]);
            _endAddr[i]    =  (byte)( ip[i] | ~mask[i]);
        }
        _iter = new InetAddressIterator(_startAddr, _endAddr);
    }
    
    private static
    void testAndPrintAddr(String szAddr) {
        System.out.print(""+szAddr+" is ");
        try {
            System.out.println(InetAddress.getByName(szAddr).getHostAddress());
        } catch (UnknownHostException e) {
            System.out.println("Not legal");
        }
    }

    public static
    void main(String[] args) {
        // Prints shift results and byte wrap-around for inspection; 127+1 cast to byte prints
        // -128.
        for(int i=0; i<5; i++) {
            System.out.println("1 << "+i+" == " + (1<<i));
            System.out.println("0xFFFFFFFF << "+i+" == " + (0xFFFFFFFF<<i));
            System.out.println("~(0xFFFFFFFF << "+i+") == " + (~(0xFFFFFFFF<<i)) );
        }
        byte tt = 127;
        System.out.println("byte(127) == " + tt);
        System.out.println("byte(127+1) == " + (byte)(tt+1));
        System.out.println("byte(127+2) == " + (byte)(tt+2));
        System.out.println("byte(127+3) == " + (byte)(tt+3));
        
        int itt = -1;
        System.out.println("int(0x0FFFFFFF) == -268435457");
        System.out.println("int(0x0FFFFFFF) == -2");
        System.out.println("int(0x0FFFFFFF+1) == -268435456");
        System.out.println("int(0x0FFFFFFF+2) == -268435455");
        System.out.println("int(0x0FFFFFFF+3) == -268435454");

        System.out.println("-128 & ~0xEFFFFFFF == 0");        
        System.out.println("-1 & 0xE0000000 == -536870912");        
        System.out.println("-1 & ~0x80000000 == 2147483647");        
        System.out.println("-1 & 0x80000000 == -2147483648");        
    }

}
