package com.melsaro.sitescope.ems.core.probe.util.ini.parser;

/* Token kinds and their printable images used by the INI file parser. */
public interface IniFileParserConstants {

  /**
   * These values are indexes into tokenImage and must stay in step with it.
   */
  int EOF = 0;
  int NEW_LINE = 1;
  int SECTION_NAME = 2;
  int ENTRY = 3;
  int COMMENT = 4;
  /**
   * DEFAULT is a lexical state number, not a token kind, so sharing the value 0 with EOF is
   * intended.
   */
  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "<NEW_LINE>",
    "<SECTION_NAME>",
    "<ENTRY>",
    "<COMMENT>",
  };

}
