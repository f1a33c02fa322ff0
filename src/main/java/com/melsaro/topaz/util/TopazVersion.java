package com.melsaro.topaz.util;

import java.io.Serializable;

/**
 * This class represents Topaz version in the format: AA.BB.CC.DD<br>
 * where in each number is represented by up to two digit integer.<br>
 */
public class TopazVersion implements Comparable, Serializable
{
  /**
   * The current major version string.<br>
   */
  private static final String THIS_TOPAZ_VERSION = "6.0.0.0";

  /**
   * Holds the version number which is the first number in the format AA.BB.CC.DD
   */
  private int versionNumber = 0;

  /**
   * Holds the sub version number which is the second number in the format AA.BB.CC.DD
   */
  private int subVersionNumber = 0;

  /**
   * Holds the option pack number which is the third number in the format AA.BB.CC.DD
   */
  private int optionPackNumber = 0;

  /**
   * Holds the service pack number which is the fourth number in the format AA.BB.CC.DD
   */
  private int servicePackNumber = 0;

  /**
   * return the static version string.<br>
   */
  public static String getCurrentTopazVersion()
  {
    return THIS_TOPAZ_VERSION;
  }

  /**
   * CONSTRUCTOR.<br>
   *
   * @param versionNumber The version number which is the first number in the format AA.BB.CC.DD<br>
   * @param subVersionNumber The sub version number which is the second number in the format AA.BB.CC.DD<br>
   * @param optionPackNumber The option pack number which is the third number in the format AA.BB.CC.DD<br>
   * @param servicePackNumber The service pack number which is the fourth number in the format AA.BB.CC.DD
   */
  public TopazVersion(int versionNumber, int subVersionNumber, int optionPackNumber, int servicePackNumber)
  {
    this.servicePackNumber = servicePackNumber;
    this.optionPackNumber = optionPackNumber;
    this.subVersionNumber = subVersionNumber;
    this.versionNumber = versionNumber;
  }

  /**
   * CONSTRUCTOR.<br>
   *
   * @param version The version string which should be in the format AA.BB.CC.DD<br>
   *
   * @throws IllegalTopazVersionException If the version is not constructed as described above, meaning it doesn't represent
   *                                      a valid version.<br>
   */
  public TopazVersion(String version) throws IllegalTopazVersionException
  {
    // Parts are stored in order major, sub, option pack, service pack; each is 99 or less, and
    // negative parts are not rejected.
    int[] params = parseVersion(version);
    this.servicePackNumber = params[3];
    this.optionPackNumber = params[2];
    this.subVersionNumber = params[1];
    this.versionNumber = params[0];
  }

  /**
   * This method compares the topazVersioned object with the given other TopazVersioned object.<br>
   *
   * @param comp The other object to compare with
   * @return boolean
   */
  public boolean isNewerVersion(TopazVersion comp)
  {
    if (versionNumber > comp.versionNumber) {
      return true;
    }
    else if (versionNumber < comp.versionNumber) {
      return false;
    }

    if (subVersionNumber > comp.subVersionNumber) {
      return true;
    }
    else if (subVersionNumber < comp.subVersionNumber)
    {
      return false;
    }

    if (optionPackNumber > comp.optionPackNumber) {
      return true;
    }
    else if (optionPackNumber < comp.optionPackNumber)
    {
      return false;
    }

    if (servicePackNumber > comp.servicePackNumber) {
      return true;
    }
    else if (servicePackNumber < comp.servicePackNumber)
    {
      return false;
    }

    return false;
  }

  /**
   * This method compares the topazVersioned object with the rhs object for equality.<br>
   *
   * @param comp The other to compare with
   * @return boolean
   */
  public boolean isEqual(TopazVersion comp)
  {
    if (this.versionNumber != comp.versionNumber) {
      return false;
    }
    else if (this.subVersionNumber != comp.subVersionNumber) {
      return false;
    }
    else if (this.optionPackNumber != comp.optionPackNumber) {
      return false;
    }
    else if (this.servicePackNumber != comp.servicePackNumber) {
      return false;
    }

    return true;
  }

  /**
   * This method returns the service pack number
   */
  public int getServicePackNumber()
  {
    return servicePackNumber;
  }

  /**
   * This method returns the option pack number
   */
  public int getOptionPackNumber()
  {
    return optionPackNumber;
  }

  /**
   * This method returns the sub version number
   */
  public int getSubVersionNumber()
  {
    return subVersionNumber;
  }

  /**
   * This method returns the version number.
   */
  public int getVersionNumber()
  {
    return versionNumber;
  }

  /**
   * Needs at least three dots; text after a fourth dot stays in the last part and fails parsing,
   * e.g. "1.2.3.4.5" makes "4.5".
   */
  private int[] parseVersion(String version) throws IllegalTopazVersionException
  {
    int[] parts = new int[4];

    int indexOne = 0, indexTwo = 0;

    String part;
    for (int i = 0; i < 4; i++)
    {
      // A null version throws NullPointerException here rather than IllegalTopazVersionException.
      indexTwo = version.indexOf('.', indexOne);
      if (indexTwo == -1)
      {
        indexTwo = version.length();
        // Running out of dots is an error only before the fourth part, which then extends to the
        // end of the string.
        if (i < 3) {
          throw new IllegalTopazVersionException("Topaz Version " + version + " is illegal. It has to be in the format of AA.BB.CC.DD");
        }
      }

      part = version.substring(indexOne, indexTwo);
      indexOne = indexTwo + 1;
      try
      {
        // Empty parts such as in "1..2.3" fail parseInt and become IllegalTopazVersionException.
        parts[i] = Integer.parseInt(part);
        // The range check throws inside the try, but only NumberFormatException is caught, so this
        // message is kept.
        if (parts[i] > 99) {
          throw new IllegalTopazVersionException("Topaz Version " + version + " is illegal. It has to be in the format of AA.BB.CC.DD");
        }
      }
      catch (NumberFormatException e)
      {
        throw new IllegalTopazVersionException("Topaz Version " + version + " is illegal.");
      }
    }

    return parts;
  }


  
  /**
   * A non-TopazVersion argument throws ClassCastException, as the Comparable contract allows.
   */
  public int compareTo(Object o)
  {
    TopazVersion tvo = (TopazVersion) o;
    return compareTo(tvo);
  }

  /**
   * Returns 0, 1 or -1 only, built from isEqual and isNewerVersion.
   */
  public int compareTo(TopazVersion tvo)
  {
    if (isEqual(tvo))
      return 0;
    else if (isNewerVersion(tvo))
      return 1;
    else
      return -1;
  }


  public String toString()
  {
    StringBuffer retVal = new StringBuffer(11);

    retVal.append(versionNumber).append(".").append(subVersionNumber).append(".").append(optionPackNumber).append(".").append(servicePackNumber);
    return retVal.toString();
  }

}
