/*
 * Integer flags for parser modes that combine by bitwise OR, plus short codes for how a parse
 * completed.
 */
package com.prireren.eclipse.xmleditor.jaxp;

/**
 * Defines constants aggreements between registered parsers and user.
 * 
 */
public final class ParserFactoryConstants 
{
  public final static int PARSER_WELLFORMED = 1;
  
  public final static int PARSER_VALIDATE = 256;
  /**
   * Evaluates to 257, so it also carries the PARSER_WELLFORMED bit.
   */
  public final static int PARSER_VALIDATE_ON_FLY = PARSER_VALIDATE | 1;
  public final static int PARSER_ONFLY_WELLFORMED = 2 | 4;
  /**
   * Evaluates to 7.
   */
  public final static int PARSER_ONFLY_STRICT = PARSER_ONFLY_WELLFORMED | 1;

  
  public static short COMPLETE_WITH_ERROR = 1;
  public static short COMPLETE_WITH_WARNING = 2;
  public static short COMPLETE_SUCCESSFULLY = 3;
}
