/*
 * Token kind numbers for the INI file parser, along with tokenImage, which holds their printable
 * forms indexed by kind. For example, tokenImage[ADD], that is tokenImage[18], is the quoted "+".
 * Kinds 1 and 2 have no named constant, but the array still holds a space entry and a tab entry at
 * those positions. Adding or removing a token means keeping every constant equal to its position
 * in tokenImage.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser;

public interface IniFileParserConstants {

  int EOF = 0;
  /**
   * The numbering jumps from 0 to 3 because kinds 1 and 2 are the unnamed space and tab entries in
   * tokenImage.
   */
  int COMMENT = 3;
  int NEWLINE = 4;
  int O_BRACKET = 5;
  int C_BRACKET = 6;
  int COLON = 7;
  int QUESTION_MARK = 8;
  int ASSIGN = 9;
  int LOG_OR = 10;
  int LOG_AND = 11;
  int EQ = 12;
  int NOT_EQ = 13;
  int LT = 14;
  int GT = 15;
  int LTE = 16;
  int GTE = 17;
  int ADD = 18;
  int SUBT = 19;
  int MULT = 20;
  int DIV = 21;
  int MOD = 22;
  int NOT = 23;
  int DOT = 24;
  int COMMA = 25;
  int O_PAREN = 26;
  int C_PAREN = 27;
  int BOOL_LITERAL = 28;
  int STRING_LITERAL = 29;
  int INT_LITERAL = 30;
  int DOUBLE_LITERAL = 31;
  int MATCH = 32;
  int ACTION = 33;
  int COPY_ALL_FIELDS = 34;
  int INT = 35;
  int UINT = 36;
  int STRING = 37;
  int DOUBLE = 38;
  int TOPAZ_POST = 39;
  int TOPAZ_BUS_POST = 40;
  int DISCARD = 41;
  int IDENTIFIER = 42;
  int SECT_TTL_TEXT = 43;

  int DEFAULT = 0;

  /**
   * Indexed by token kind, so the array length must stay one more than the highest kind (43).
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "<COMMENT>",
    "<NEWLINE>",
    "\"[\"",
    "\"]\"",
    "\":\"",
    "\"?\"",
    "\"=\"",
    "\"||\"",
    "\"&&\"",
    "\"==\"",
    "\"!=\"",
    "\"<\"",
    "\">\"",
    "\"<=\"",
    "\">=\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"%\"",
    "\"!\"",
    "\".\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "<BOOL_LITERAL>",
    "<STRING_LITERAL>",
    "<INT_LITERAL>",
    "<DOUBLE_LITERAL>",
    "\"$MATCH\"",
    "\"$ACTION\"",
    "\"$COPY_ALL_FIELDS\"",
    "\"INT\"",
    "\"UINT\"",
    "\"STRING\"",
    "\"DOUBLE\"",
    "\"TOPAZ_POST\"",
    "\"TOPAZ_BUS_POST\"",
    "\"DISCARD\"",
    "<IDENTIFIER>",
    "<SECT_TTL_TEXT>",
  };

}
