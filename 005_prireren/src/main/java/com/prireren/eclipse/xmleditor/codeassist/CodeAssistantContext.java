package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Context object -  INTERNAL API<br>
 */
public class CodeAssistantContext {
  /**
   * These sentinels lie far below any document offset, so readChar can tell them apart from real
   * positions.
   */
  public static final int POSITION_CURRENT = -4096;
  public static final int POSITION_NEXT = -4097;
  public static final int POSITION_PREV = -4098;
  
  /**
   * Parsing sees at most 1000 chars before the caret, and forward searches see at most 200 after
   * it. A tag starting further back is not found.
   */
  public static final int BACKWARD_CHUNK_SIZE = 1000;
  public static final int FORWARD_CHUNK_SIZE = 200;

  /**
   * Current position.
   */
  private int currentPosition;
  private char positionChar;
  /**
   * Token at {@link #currentPosition}.
   */
  private int contextToken;
  /**
   * Position token context token starts at.
   */
  private int tokenStartPosition;
  /**
   * Document to assist.
   */
  private IDocument document;
  /**
   * True if current completion occurred after '/' chat in tag name caption.
   */
  private boolean reverseTag;
  /**
   * Set to true if context token is located before tag end, like &lt;root.here&gt;.
   * False if token is located at tag end (like &lt;root.here/&gt;)
   */
  private boolean beforeTagEnd;
  /**
   * Current namespace prefix, used inside ctoken and etoken.
   */
  private String tagPrefix;
  /**
   * Context tag node name. Used to decide what attribute to propose for code assist.
   */
  private String tagName;
  /**
   * Context tag start position. 
   */
  private int tagStartPosition;
  /**
   * List of attributes, present in current tag.
   */
  private List attributeNames;
  /**
   * Attribute name, used as context completion info input to propose all available attribute values.
   */
  private String attributeName;
  
  
  /**
   * Create context object for specified document and caret position.
   */
  public CodeAssistantContext(IDocument document, int currentPosition) {
    Assert.assertNotNull(document);
    this.attributeNames = new ArrayList();
    this.document = document;
    // The context is fully parsed on construction.
    setPosition(currentPosition);
  }
  
  public void reset() {
    currentPosition = -1;
    contextToken = -1;
    tagStartPosition = -1;
    reverseTag = false;
    tokenStartPosition = -1;
    tagPrefix = null;
    tagName = null;
    attributeName = null;
    beforeTagEnd = false;
    attributeNames.clear();
    positionChar = (char) -1;
  }
  
  /**
   * Compute context for specified position.   
   */
  public void setPosition(int currentPosition) {
    // Clears every result of the previous parse, including collected attribute names, before
    // reparsing.
    reset();
    this.currentPosition = currentPosition;
    parseAt(currentPosition);
  }
  
  /**
   * Sets automatically calculated context token to new one.
   */
  public void forceSetToken(int newToken) {
    // Does not reparse; all other fields keep their values from the last parse.
    this.contextToken = newToken;
  }
  
  /**
   * Sets automatically calculated current position to new one.
   */
  public void forceSetPosition(int newPosition) {
    this.currentPosition = newPosition;
  }
  
  /**
   * Get start position for current context token. 
   */
  public int getTokenStartPosition() {
    return tokenStartPosition;
  }
  
  /**
   * Gets current position within active partition
   */
  public int getCurrentPosition() {
    return currentPosition;
  }
  
  /**
   * Get current context token. 
   */
  public int getContextToken() {
    return contextToken;
  }
  
  /**
   * Get document for which the context belongs to. 
   */
  public IDocument getDocument() {
    return document;
  }

  /**
   * Get name of current context tag. 
   */
  public String getTagName() {
    return tagName;
  }
  
  /**
   * Analyze position
   */
  protected void parseAt(int position) {
    positionChar = (char) -1;
    // The returned text ends at and includes the char at position.
    String text = readBackward(position, BACKWARD_CHUNK_SIZE);
    if (text != null) {
      try {
        // This is the document offset of the text's first char. With position 1500 and 1000 chars
        // read, the text starts at 501.
        parseTagText(position - text.length() + 1, text);
        positionChar = text.charAt(text.length() - 1);
      }
      catch (Exception e) {
        positionChar = (char) -1;
        EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
      }
    } 
  }
  
  /**
   * Read up to count chars of text ending at the specified position.
   */
  protected String readBackward(int position, int count) 
  {
      // Clamps at document start. Position 10 with count 1000 reads 11 chars, 0..10. Position -1
      // gives count 0 and returns null.
      if (position - count < 0) count = position + 1;
    if (count <= 0) return null;
    StringBuffer buffer = new StringBuffer(count);
    return getText(position - count + 1, count);
  }

  protected String getText(int offset, int length) {
    try {
      return getDocument().get(offset, length);
    }
    catch (BadLocationException x) {
      // Null for any range outside the document; callers test for null.
      return null;
    }
  }
  
  /**
   * Read char at specified position.
   * @param position cursor position or POSITION_NEXT or POSITION_PREV (next after or previous before)
   * @return -1 if position is out of document partition
   */
  public int readChar(int position) {
    // Sentinel values resolve relative to the current position; any other value is used as an
    // absolute offset.
    switch (position) {
    case POSITION_PREV:
      position = getCurrentPosition() - 1;
      break;
    case POSITION_NEXT:
      position = getCurrentPosition() + 1;
      break;
    case POSITION_CURRENT: 
      position = getCurrentPosition();
      break;
    }
    try {
      return getDocument().getChar(position);
    }
    catch (BadLocationException x) {
      // -1 never equals a real char, so comparisons against it simply fail.
      return -1;
    }
  }
  
  /**
   * Parse tag text.
   */
  protected void parseTagText(int position, String text) throws Exception {
    Assert.assertNotNull(text);
    contextToken = -1;
    
    int tagStart = TagTokensScanner.scanTagStart(text, 0);
    // No tag start in the window: contextToken stays -1 and the other fields keep their reset
    // values.
    if (tagStart == -1) return;
    
    String stripped1 = stripTagEnd(text, false);
    // Identity comparison: stripTagEnd returns the same instance when it strips nothing.
    // beforeTagEnd therefore becomes true for a trailing '>' or '/', but not for "/>".
    if (text != stripped1) beforeTagEnd = true;
    // try to strip other symbols
    String stripped2 = beforeTagEnd ? stripped1 : stripTagEnd(text, true);

    // Tokens are scanned on text with both '>' and "/>" removed, while names are built from
    // stripped1.
    TagTokensScanner.XmlTokenInfo info = TagTokensScanner.scanTagNameInfo(stripped2, tagStart);
    tagStartPosition = offsetOf(position, tagStart + 1);
    contextToken = info.tokenid;
    tokenStartPosition = offsetOf(position, info.tokenStart);
    reverseTag = info.reverse;
    
    switch (contextToken) {
    case TagTokensScanner.TOKEN_TAG_NAME_END: // fall through
    case TagTokensScanner.TOKEN_TAG_NAME_INCOMPLETED:
      // tagName caption
      tagName = info.buildName(stripped1);
      // if element is closed right after its name, assume not in tag at all
      if (stripped1.endsWith(tagName + "/>")) {
         contextToken = -1;
         tagName = null;
         tagPrefix = null;
      }
      break;
    case TagTokensScanner.TOKEN_TAG_PREFIX_END:
      // namespace prefix
      tagPrefix = info.buildName(stripped1);
      // validate tag ends with prefix
      if (!endsWithPrefix(stripped1, tagPrefix)) {
        contextToken = -1;
      }
      // The attribute parse below is skipped for this token.
      return;
    }
    // Attributes are parsed only for token TOKEN_TAG_NAME_END outside a reverse tag.
    if (isReverseTag() || contextToken != TagTokensScanner.TOKEN_TAG_NAME_END) return;
    parseAttributes(info.tokenStart + 1, stripped1, position);    
  }

  /**
   * Search for tag complete position.
   */
  protected void parseAttributes(int startIndex, String text, int position) {
    // last char ...
    if (TagTokensScanner.isLastEmptyPosition(text, startIndex)) return;
    // Scans attributes left to right. Token TOKEN_ATTRIBUTE_VALUE_END adds a name and keeps scanning; TOKEN_ATTRIBUTE_VALUE_START or any
    // other token stops the scan. contextToken ends up as the last token scanned.
    startIndex = TagTokensScanner.skipWhitespaces(text, startIndex);
    if (startIndex == -1) return;
    TagTokensScanner.XmlTokenInfo info = null;
    while (true) {
      info = TagTokensScanner.scanAttribute(text, startIndex);
      if (info.tokenid == TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_START) {
        // valid attribute token
        attributeName = info.buildName(text);
        beforeTagEnd = false; // reset beforeTagEnd flag
        break;
      }
      else if (info.tokenid == TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_END) {
        // resolved attribute name
        String att = info.buildName(text);
        attributeNames.add(att);
        attributeName = att;
      }
      else {
        break;
      }
      // skip whitespaces ...
      startIndex = TagTokensScanner.skipWhitespaces(text, info.tokenStart + 1);
      if (startIndex == -1) break;
    }
    if (info != null) {
      contextToken = info.tokenid;
      tokenStartPosition = offsetOf(position, info.tokenStart);
    }
  }

  /**
   * Strip '>' or '/>' so the tokenizer don't count these symbols.
   */
  private String stripTagEnd(String completions, boolean stripSlashBeforeTagStart) {
    // Examples: "a>" and "a/" become "a"; "a/>" stays unchanged unless stripSlashBeforeTagStart is
    // set, in which case it becomes "a". The idx > 1 check means a bare "/>" loses only '>'.
    if (completions.length() < 1) return completions;
    int idx = completions.length() - 1;
    char end = completions.charAt(idx);
    if (end != '/' && end != '>') return completions;
    if (end == '>' && idx > 1 && completions.charAt(idx - 1) == '/') {
      return stripSlashBeforeTagStart ? completions.substring(0, completions.length() - 2) : completions;
    }
    else {
      return completions.substring(0, completions.length() - 1);
    }
  }
  
  /** 
   * Strip last ":" and check if the rest is prefix followed by ":" 
   */
  private boolean endsWithPrefix(String tagName, String testPrefix) {
    // For tag text "<ns:" with prefix "ns", the last three chars "ns:" match. One trailing
    // whitespace char shifts the window left by one.
    if (ObjectHelper.isEmptyString(testPrefix) || tagName.length() <= testPrefix.length()) return false;
    boolean skipWhitespaceBeforePrefix = TagTokensScanner.isXmlWhitespace(tagName.charAt(tagName.length() - 1));
    String pfx = testPrefix + ':';
    String test = tagName.substring(tagName.length() - testPrefix.length() - 1 - (skipWhitespaceBeforePrefix ? 1 : 0), tagName.length() - ((skipWhitespaceBeforePrefix ? 1 : 0)));
    return test.endsWith(pfx);
  }

  /**
   * Adjust position with an offset, save -1 if required. 
   */
  private static int offsetOf(int startPos, int offset) {
    // -1 passes through unchanged as "not found", so callers can still test for it.
    return offset == -1 ? -1 : offset + startPos; 
  }
  
  /**
   * Check if completion action occured on tag close tag, such as: <employee/> 
   * @return true if proposal invoked between '<' and '/' chars.
   */
  public boolean isReverseTag() {
    return reverseTag;
  }
  
  /**
   * Check if attribute with specified name is present in current tag 
   */
  public boolean hasResolvedAttribute(String name) {
    return this.attributeNames.contains(name);
  }

  
  public String getAttributeName() {
    return attributeName;
  }
  
  public boolean checkOnTokenEdge(int position) {
    return position == this.getTokenStartPosition();
  }
  
  public boolean checkNextAfterToken(int position) {
    return position - 1 == this.getTokenStartPosition();
  }

  /**
   * Get char at the context position. 
   */
  public char getPositionChar() {
    return positionChar;
  }
  
  /**
   * Read up to count chars of text starting at the specified position.
   */
  protected String readForward(int position, int count) {
    int documentLength = getDocument().getLength();
    // Clamps at document end. With length 100, position 90 and count 200, 10 chars are read.
    int maxCount = (documentLength - position - count <= 0) ? documentLength - position : count;
    return getText(position, maxCount);
  }
  
  
  /**
   * Search for tag end.
   */
  public int searchForTagEnd(int startPosition) {
    String text = readForward(startPosition, FORWARD_CHUNK_SIZE);
    if (text == null) return -1;
    int endTagIndex = TagTokensScanner.searchForTagClose(text, 0);
    // Converts the window index to a document offset; -1 is kept.
    return offsetOf(startPosition, endTagIndex);
  }

  /**
   * Search for the end tag of the element.
   */
  public int searchForElementEnd(int startPosition, String tagName) {
    String text = readForward(startPosition, FORWARD_CHUNK_SIZE);
    if (text == null || ObjectHelper.isEmptyString(tagName)) return -1;
    String endTagString = ElementTemplateGenerator.compileEndTag(tagName);
    int startIdx = text.indexOf(endTagString);
    int tagStartIdx = text.indexOf("<");
    // Accepted only when the end tag is the first '<' in the window. For "  </a>" read from 50,
    // the result is 52.
    return (startIdx == -1 || tagStartIdx != startIdx) ? -1 : startPosition + startIdx;
  }
  
  
  /**
   * Gets tag prefix, non null if contextToken is a namespace prefix
   */
  public String getTagPrefix()
  {
      return this.tagPrefix;
  }
  
  /**
   * Check if requested position is located immediately after tag start char.
   */
  public boolean isAtTagStartPosition(int testPosition) {
    int tagChar = readChar(testPosition - 1);
    if (tagChar == '<') return true;
    // Both "<" and "</" immediately before the position count as a tag start.
    if (tagChar == '/' && readChar(testPosition - 2) == '<') return true;
    return false;
  }
  
  /**
   * If position specified is located on tag start or edge, correct position to tag start.
   * This is used to calculate context positio for etoken.
   */
  public int correctTagStartOffset(int position) {
    int correction = 0;
    if (readChar(position) == '<') correction++;
    // For "</a" with position on '<', the correction is 2, so the result points past the '/'.
    if (readChar(position + correction) == '/' && (correction > 0 || readChar(getCurrentPosition() - 1) == '<')) correction++;
    return position + correction;
  }
  
  /**
   * Get current tag start position.
   * Value is calculated soon after constructing context object and points to '<' or '/' tag start chars.
   */
  public int getTagStartPosition() {
    return tagStartPosition;
  }

  /**
   * Search for valid XML delimiter ('>', '/>', '=', '/', '>', space) to calculate 
   * attribute/value replacement size.
   * Direction character is used to send navigation function to forward or backward.
   */
  public int searchForDelimeter(final int startPosition, boolean forward) {
    int direction = 1;
    String text = forward ? readForward(startPosition, FORWARD_CHUNK_SIZE) : readBackward(startPosition, BACKWARD_CHUNK_SIZE);
    direction = forward ? 1 : -1;
    if (text == null) return -1;
    // Both directions start at the char at startPosition itself.
    for (int i = 0; i < text.length(); i++) {
        int c = i;
        if (!forward) c = text.length() - i - 1;
        char aChar = text.charAt(c);
        // Going forward from 20 over "name=", '=' is found at i = 4, giving 24.
        if (!TagTokensScanner.isXmlIdentifierChar(aChar) && aChar != ':') return offsetOf(startPosition, direction * i);
    }
    return -1;
  }

  /**
   * Search for attribute name end.
   */
  public int scanTillAttributeEnd(int startPosition) {
    String text = readForward(startPosition, FORWARD_CHUNK_SIZE);
    if (text == null) return -1;
    TagTokensScanner.XmlTokenInfo attr = TagTokensScanner.scanAttribute(text, 0);
    // Only an attribute token TOKEN_ATTRIBUTE_VALUE_END counts as a found attribute end; anything else gives -1.
    if (attr.tokenid != TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_END) {
      return -1;
    }
    return offsetOf(startPosition, attr.tokenStart);
  }

  /**
   * Get partition type for the position specified.
   * 
   * @param position document position
   * @return partition type
   */
  protected String getPartitionType(int position) {
    try {
      return getDocument().getPartition(position).getType();
    }
    catch (BadLocationException x) {
    }
    // Null when the position lies outside the document.
    return null;
  }

  public boolean isBeforeTagEnd() {
    return beforeTagEnd;
  }
}
