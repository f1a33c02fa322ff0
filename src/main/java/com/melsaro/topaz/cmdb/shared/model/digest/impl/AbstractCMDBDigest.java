/*
 * Holds a 128-bit MD5 digest as two longs. It can be built from a string's UTF-8 bytes, from raw
 * bytes, from two longs, from another digest, or from a sequence of digests or Digestible
 * elements. toBytes and setFromDigest convert between the longs and 16 big-endian bytes, and
 * toString and fromString convert between those bytes and 32 hex digits. equals, hashCode and
 * compareTo use only the two longs, so the sort order used when combining element digests agrees
 * with equality.
 */
package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.Digestible;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 128 bit MD5 digest kept as two longs: the most and the least significant 64 bits.
 * Digests are equal when both halves are equal, whatever the subclass.
 */
public abstract class AbstractCMDBDigest extends AbstractCmdbImmutableBean implements CmdbDigest, Comparable
{
    /**
     * MD5 output length in bytes, and the slot size of each element in the combined buffer.
     */
    private static final int DIGEST_LENGTH = 16;

    /**
     * Holds bytes 0 to 7 of the digest, big-endian; _leastSign holds bytes 8 to 15.
     */
    private long _mostSign;
    private long _leastSign;

    /**
     * Leaves both halves 0; CmdbDigestImpl uses this before restoring from bytes.
     */
    protected AbstractCMDBDigest()
    {
    }

    /**
     * Digests the UTF-8 bytes of the given string.
     */
    protected AbstractCMDBDigest(String data)
    {
        if (data == null) {
            throw new IllegalArgumentException("Attempt to create digest from null string");
        }
        // Naming UTF-8 keeps the digest independent of the platform's default charset.
        setFromDigest(createDigest(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Digests the given data bytes.
     */
    protected AbstractCMDBDigest(byte[] data)
    {
        if (data == null) {
            throw new IllegalArgumentException("Attempt to create digest from null bytes");
        }
        setFromDigest(createDigest(data));
    }

    protected AbstractCMDBDigest(long mostSign, long leastSign)
    {
        _mostSign = mostSign;
        _leastSign = leastSign;
    }

    protected AbstractCMDBDigest(AbstractCMDBDigest other)
    {
        this(other.getMostSign(), other.getLeastSign());
    }

    /**
     * Digests the digests of the given elements, sorted first so that the same elements in any
     * order give the same digest.
     */
    protected AbstractCMDBDigest(ReadOnlyIterator digests, int size)
    {
        // Sorting is on by default.
        this(digests, size, true);
    }

    /**
     * Digests the digests of the given elements; each element is a digest or a Digestible.
     * With needToSortIterator false the elements are taken in the order given.
     */
    protected AbstractCMDBDigest(ReadOnlyIterator digests, int size, boolean needToSortIterator)
    {
        // size is only a capacity hint; the iterator decides the count. A negative size is clamped
        // to 0 because ArrayList rejects a negative capacity.
        List list = new ArrayList(Math.max(size, 0));
        while (digests.hasNext()) {
            list.add(toDigest(digests.next()));
        }
        if (needToSortIterator) {
            // Sorts by compareTo, which orders by the most significant half and then the least as
            // signed longs.
            Collections.sort(list);
        }
        // Each element takes 16 bytes, so three elements give a 48-byte buffer digested in one MD5
        // call; an empty iterator gives the MD5 of zero bytes.
        byte[] data = new byte[list.size() * DIGEST_LENGTH];
        for (int i = 0; i < list.size(); i++) {
            System.arraycopy(toBytes((AbstractCMDBDigest) list.get(i)), 0, data, i * DIGEST_LENGTH, DIGEST_LENGTH);
        }
        setFromDigest(createDigest(data));
    }

    private static AbstractCMDBDigest toDigest(Object element)
    {
        if (element instanceof AbstractCMDBDigest) {
            return (AbstractCMDBDigest) element;
        }
        if (element instanceof Digestible) {
            // The element's getDigest must return an AbstractCMDBDigest, or this cast throws
            // ClassCastException.
            return (AbstractCMDBDigest) ((Digestible) element).getDigest();
        }
        throw new IllegalArgumentException("Can't digest element [" + element + "], it is neither a digest nor digestible");
    }

    /**
     * Sets both halves from the first 16 bytes of the given digest, most significant first.
     */
    protected void setFromDigest(byte[] digest)
    {
        // Longer arrays are accepted, and only their first 16 bytes are read.
        if (digest == null || digest.length < DIGEST_LENGTH) {
            throw new IllegalArgumentException("Digest must hold " + DIGEST_LENGTH + " bytes");
        }
        long most = 0;
        long least = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops sign extension; without it, byte 0x80 would become -128 and
            // set every high bit of most.
            most = (most << 8) | (digest[i] & 0xff);
        }
        for (int i = 8; i < DIGEST_LENGTH; i++) {
            least = (least << 8) | (digest[i] & 0xff);
        }
        _mostSign = most;
        _leastSign = least;
    }

    public long getMostSign()
    {
        return _mostSign;
    }

    public long getLeastSign()
    {
        return _leastSign;
    }

    public CmdbDigest getDigest()
    {
        return this;
    }

    /**
     * MD5 of the given bytes.
     */
    public static byte[] createDigest(byte[] data)
    {
        try {
            // A new MessageDigest is made on each call, so no instance is shared between threads.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide MD5, so this exception is not expected in
            // practice.
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    /**
     * The 16 bytes of the digest, most significant first; setFromDigest reads them back.
     */
    public static byte[] toBytes(AbstractCMDBDigest digest)
    {
        byte[] bytes = new byte[DIGEST_LENGTH];
        long most = digest.getMostSign();
        long least = digest.getLeastSign();
        // Fills from the last byte back, with an unsigned shift bringing down the next byte each
        // step; most 0x0102030405060708 gives bytes 01 to 08.
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) most;
            most >>>= 8;
        }
        for (int i = DIGEST_LENGTH - 1; i >= 8; i--) {
            bytes[i] = (byte) least;
            least >>>= 8;
        }
        return bytes;
    }

    /**
     * Reads back the form that toString gives: 32 hex digits.
     */
    public static byte[] fromString(String toStringData)
    {
        // Requires exactly 32 characters; Character.digit accepts both upper and lower case.
        if (toStringData == null || toStringData.length() != DIGEST_LENGTH * 2) {
            throw new IllegalArgumentException("Digest string must hold " + (DIGEST_LENGTH * 2) + " hex digits: " + toStringData);
        }
        byte[] bytes = new byte[DIGEST_LENGTH];
        for (int i = 0; i < DIGEST_LENGTH; i++) {
            int high = Character.digit(toStringData.charAt(2 * i), 16);
            int low = Character.digit(toStringData.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Digest string holds a non hex digit: " + toStringData);
            }
            // "a5" gives high 10 and low 5, so the byte 0xa5.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractCMDBDigest)) {
            return false;
        }
        AbstractCMDBDigest other = (AbstractCMDBDigest) obj;
        return getMostSign() == other.getMostSign() && getLeastSign() == other.getLeastSign();
    }

    public int hashCode()
    {
        // Folds both halves into 64 bits, then into 32.
        long hash = getMostSign() ^ getLeastSign();
        return (int) (hash ^ (hash >>> 32));
    }

    public int compareTo(Object obj)
    {
        AbstractCMDBDigest other = (AbstractCMDBDigest) obj;
        if (getMostSign() != other.getMostSign()) {
            // Compares signed longs, so a half of -1 sorts before 1 even though its bytes start
            // with ff.
            return getMostSign() < other.getMostSign() ? -1 : 1;
        }
        if (getLeastSign() != other.getLeastSign()) {
            return getLeastSign() < other.getLeastSign() ? -1 : 1;
        }
        return 0;
    }

    public String toString()
    {
        byte[] bytes = toBytes(this);
        StringBuffer buffer = new StringBuffer(DIGEST_LENGTH * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking the shifted, sign-extended byte with 0xf keeps only the high nibble; byte
            // 0xa5 prints "a5" in lower case.
            buffer.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            buffer.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return buffer.toString();
    }
}
