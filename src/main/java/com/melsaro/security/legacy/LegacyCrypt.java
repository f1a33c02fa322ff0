package com.melsaro.security.legacy;

import java.util.Date;

/**
 * Reversible scrambling: four seed bytes, then each char's low eight bits XORed with a bit stream
 * drawn from the seed, all written as lowercase hex.
 */
public class LegacyCrypt
{

  private static final int CRC1_MASK = 0x87654255;

  /**
   * Flips bits 7 down to 0 wherever the seed's low bit is set and advances the seed once per bit.
   * Chars must therefore pass in order through one seed, and bits above 7 are left untouched.
   */
  private static char randomizeChar(char ch, LegacySeed seed) {

    short inChar = (short) ch;

    for (int size = 7; size >= 0; size--) {
      if ((seed.value & 1) != 0) {
        seed.value = (seed.value >>> 1) ^ CRC1_MASK;
        inChar ^= (1 << size);

      } else {
        seed.value >>>= 1;
      }
    }
    return (char) inChar;
  }

  private final static String _hexChars = "0123456789abcdef";

  private static String hexify (StringBuffer bytes, boolean addE) {
    int i;

    // Only the low eight bits of each char are written, so 'A' (0x41) gives "41" and chars above
    // 0xff lose their high bits.
    StringBuffer rslt = new StringBuffer(2 * bytes.length());
    for (i = 0; i < bytes.length(); i++) {
      rslt.append(_hexChars.charAt((bytes.charAt(i) >> 4) & 15));
      rslt.append(_hexChars.charAt(bytes.charAt(i) & 15));
    }
    if (addE == true) {
      rslt.append('e');
    }
    return rslt.toString();
  }

  private static StringBuffer unhexify(String encoded) {

    int i;
    StringBuffer rslt = new StringBuffer(encoded.length()/2);
    short ch = 0;

    // A trailing odd digit is ignored; "4142" gives "AB".
    for(i = 0;  i < encoded.length()/2;  i++) {
      ch = (short)_hexChars.indexOf(encoded.charAt(2*i));
      ch <<= 4;
      ch |= (short)_hexChars.indexOf(encoded.charAt(2*i+1));
      rslt.append((char)ch);
    }

    return rslt;
  }

  private static boolean onlyHexIn (String str)
  {
    int i;
    for (i = 0; i < str.length(); i++) {
      // Only lowercase digits count, so uppercase hex fails; an empty string passes.
      if (_hexChars.indexOf(str.charAt(i)) == -1) {
        return false;
      }
    }
    return true;
  }


  public static String encrypt (String decrypted)
  {
    LegacySeed seed = null;
    // The seed is the current time in seconds, so the same text encrypts differently from one
    // second to the next.
    seed = new LegacySeed((int) (new Date().getTime()/1000));
    StringBuffer unhexified = null;
    String retValue = null;
    boolean bWasNull;
    if    (decrypted == null) {
      decrypted = "";
      bWasNull = true;
    }
    else {
      bWasNull = false;
    }
    int len = decrypted.length();
    int x;

    unhexified = new StringBuffer(len + 5);


    // A zero seed never sets its low bit, so it would flip nothing and leave the text as is.
    if (seed.value == 0) {
      seed.value = 1;
    }
    // The seed is written high byte first as the first four bytes so decrypt can rebuild it.
    unhexified.append((char)((seed.value>>>24) & 0xff));
    unhexified.append((char)((seed.value>>>16) & 0xff));
    unhexified.append((char)((seed.value>> 8) & 0xff));
    unhexified.append((char)((seed.value>> 0) & 0xff));

    for(x = 0;  x < len;  x++) {
      unhexified.append(randomizeChar(decrypted.charAt(x), seed));
    }
    // a trailing 'e' marks an encrypted empty (non-null) string
    retValue = hexify(unhexified, (len == 0) && (!bWasNull));
    return retValue;
  }


  public static String decrypt (String encoded)
  {
    int x, len;
    StringBuffer retValue = null;
    LegacySeed seed = null;

    if (encoded == null) {
      return null;
    }
    // Anything with a char outside lowercase hex is treated as plain text and returned unchanged.
    if (!onlyHexIn(encoded)) {
      return encoded.toString();
    }
    StringBuffer unhexified = unhexify(encoded);

    len = unhexified.length();

    if (len < 4) {
      // Must have at least a four-byte CRC at the beginning of the
      // properties string ...
      // Since it doesn't have one that means that the original
      // input wasn't encrypted...so we return the val.
      retValue = new StringBuffer(encoded);
    }
    else if (len == 4) {
      // Specially needed for a special case when the string
      // to decrypt is the empty string...but still has
      // been encrypted. Hence when
      // len is four we return an empty string if the original
      // input string was at least 4 (raw) bytes long. If not
      // then the input value wasn't encrypted so we return like
      // we do in < 4 case...
      if (encoded.length() < 8) {
        retValue = null;
      } else {
        // Reached with 8 or 9 digits, such as the 9-char form that encrypt gives for an empty
        // string.
        retValue = new StringBuffer("");
      }
    }
    else {
      // Extract the CRC and use it to initialize the "data recovery"
      // process.
      seed = new LegacySeed(0 |
                (unhexified.charAt(0) << 24) |
                (unhexified.charAt(1) << 16) |
                (unhexified.charAt(2) <<  8) |
                (unhexified.charAt(3) <<  0));

      // Now use the seed to recover each remaining byte of the
      // original data ...
      retValue = new StringBuffer(len-4);
      // The seed advances exactly as it did in encrypt, and XOR undoes each flip.
      for(x = 4;  x < len;  x++) {
        retValue.append(randomizeChar(unhexified.charAt(x), seed));
      }
    }
    return retValue.toString();
  }
}
