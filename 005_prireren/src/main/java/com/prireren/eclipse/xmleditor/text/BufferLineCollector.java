package com.prireren.eclipse.xmleditor.text;

import com.prireren.core.utils.TypeDataUtils;
import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the absolute start offset of each line across successive buffer chunks. Line 0 always
 * starts at offset 0.
 */
public class BufferLineCollector {

  private static final char NEWLINE = '\n';

  // absolute offset of the first character of each collected line
  private List lineStarts;

  private boolean endsWithNewline;

  private boolean empty;

  private static final Integer ZERO = new Integer(0);

  /**
   * 构造 BufferLineCollector 对象
   */
  public BufferLineCollector() {
    reinit();
  }

  /**
   * 重新初始化
   */
  public void reinit() {
    // 初始化
    lineStarts = new ArrayList(100);
    // Seeding the list with 0 means index 0 is the first line's start, even before any input
    // arrives.
    lineStarts.add(ZERO);
    empty = true;
    endsWithNewline = false;
  }

  /**
   * 分析行开始位置
   * 
   * @param buf 源
   * @param start 起始位置
   * @param length 长度
   * @param initialOffset 整体偏移量
   * @return int
   */
  public int addLines(char[] buf, int start, int length, int initialOffset) {
    Assert.assertNotNull(buf);
    Assert.assertArraySize(buf, start, length);  
    // 源文档为空，直接跳过
    if (0 == buf.length) {
      return initialOffset;
    }
    // A zero-length array returns before this line, so the collector stays empty and getResults
    // gives the empty array.
    empty = false;
    // 如果上一段以换行符结尾，增加行开始
    if (endsWithNewline && length > 0) {
      // A newline that ended the previous chunk starts a line only once more text follows. A
      // trailing newline with nothing after it adds no entry.
      lineStarts.add(new Integer(initialOffset));
      endsWithNewline = false;
    }
    // 扫描新源文档
    for (int i = start; i < start + length; i++)
      if (buf[i] == NEWLINE) {       
        if (i < start + length - 1) {         
          // A newline that is not the chunk's last character starts a line just after it. With
          // initialOffset 10, start 0 and a newline at i=3, the new line starts at 14.
          lineStarts.add(new Integer(initialOffset + (i - start) + 1));
        } else {          
          endsWithNewline = true;
        }
      }
    // The return value is where the next chunk begins, to be passed back as its initialOffset.
    return initialOffset + length;
  }

  /**
   * @return int[] 各行的开始位置
   */
  public int[] getResults() {
    // 没有则用 ObjectHelper.EMPTY_INT_ARRAY，否则转换
    if (empty) {
      return ObjectHelper.EMPTY_INT_ARRAY;
    } else {
      return TypeDataUtils.toIntegerArray(lineStarts);
    }
  }

  /**
   * Returns the position in absolute terms of the first character on the line
   * <code>line</code> (that is, relative to the 0th line of a given file
   * rather than relative to initialOffset in our buffer).
   * 
   * @param line 行号
   * @return int
   */
  public int getAbsoluteLinePosition(int line) {
    if (empty) {
      return -1;
    }
    // line is 1-based, so line 1 maps to index 0.
    line = line - 1;
    if (line < 0 || (line) >= lineStarts.size()) {
      return -1;
    }
    return lineStart(line);
  }

  /**
   * offset的找到行的索引
   * 
   * @param offset 偏移量
   * @return int
   */
  public int getLinePosition(int offset) {
    int last = -1;
    for (int i = 0; i < lineStarts.size(); i++) {
      int start = lineStart(i);
      // Returns the 0-based index of the line before the first start beyond offset. Negative
      // offsets, and offsets at or after the last line start, give -1.
      if (offset < start && offset > last) {
        return i - 1;
      }
    }
    return -1;
  }

  /**
   * Returns the position in absolute terms of the character <code>column</code>
   * of line <code>line</code> (that is, relative to the 0th line of a given
   * file rather than relative to initialOffset in our buffer).
   * 
   * @param line 行号
   * @param column 列号
   * @return int
   */
  public int getAbsolutePosition(int line, int column) {
    int linePosition = getAbsoluteLinePosition(line);
    // column is 1-based too: line 2 starting at 14 with column 3 gives 16.
    return (linePosition == -1) ? -1 : linePosition + column - 1;
  }

  private int lineStart(int i) {
    return ((Integer) lineStarts.get(i)).intValue();
  }
}
