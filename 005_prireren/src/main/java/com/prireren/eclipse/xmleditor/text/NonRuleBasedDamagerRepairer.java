/*
 * Damages and repairs a partition drawn in a single text attribute. Damage is narrowed to the
 * lines an edit touches and clipped to the partition, while repair paints the whole given
 * partition with the one attribute. setDocument must be called before getDamageRegion, which reads
 * the document.
 */
package com.prireren.eclipse.xmleditor.text;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.custom.StyleRange;

/**
 * 循环侦测及重现渲染XML结构
 */
public class NonRuleBasedDamagerRepairer implements IPresentationDamager, IPresentationRepairer {

  // 源文档
  protected IDocument document;

  // 源数据
  protected TextAttribute attribute;

  /**
   * 构造 NonRuleBasedDamagerRepairer 对象
   * 
   * @param attribute source
   */
  public NonRuleBasedDamagerRepairer(TextAttribute attribute) {
    // A null attribute is rejected here, and Eclipse's Assert throws on it.
    Assert.isNotNull(attribute);
    this.attribute = attribute;
  }

  public void setDocument(IDocument doc) {
    document = doc;
  }

  /**
   * 得到整行
   * 
   * @param offset 偏移量
   * @return int
   * @throws BadLocationException
   */
  protected int getLineEnd(int offset) throws BadLocationException {
    IRegion startPosition = document.getLineInformationOfOffset(offset);

    // An offset inside its line's text returns that line's end; past it, in the line delimiter,
    // the next line's end is used, or the document length when there is no next line.
    if (offset <= startPosition.getOffset() + startPosition.getLength())
      return startPosition.getOffset() + startPosition.getLength();

    int line = document.getLineOfOffset(offset);
    try {
      IRegion thisLine = document.getLineInformation(line + 1);
      return thisLine.getOffset() + thisLine.getLength();
    } catch (BadLocationException e) {
      return document.getLength();
    }
  }

  /**
   * @see IPresentationDamager#getDamageRegion(ITypedRegion, DocumentEvent,
   *      boolean)
   */
  public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e, boolean documentPartitioningChanged) {
    if (!documentPartitioningChanged) {
      try {
        IRegion line = document.getLineInformationOfOffset(e.getOffset());
        int start = Math.max(partition.getOffset(), line.getOffset());

        // End of the edit in the new text: offset plus inserted length, or the replaced length
        // when the text is null.
        int endOffset = e.getOffset() + (e.getText() == null ? e.getLength() : e.getText().length());
        int end;
        // Example: line at 10 with length 10, partition 5 to 45, typing "ab" at 12 gives endOffset
        // 14, end 20 and region (10,10).
        if (line.getOffset() <= endOffset && endOffset <= line.getOffset() + line.getLength()) {
          end = line.getOffset() + line.getLength();
        } else {
          end = getLineEnd(endOffset);
        }
        end = Math.min(partition.getOffset() + partition.getLength(), end);
        return new Region(start, end - start);
      } catch (BadLocationException x) {
      }
    }
    // When partitioning changed or a location was bad, the whole partition is redrawn.
    return partition;
  }

  /**
   * 重新渲染partition
   * 
   * @param presentation 
   * @param partition partition
   * @see IPresentationRepairer#createPresentation(TextPresentation, ITypedRegion)
   */
  public void createPresentation(TextPresentation presentation, ITypedRegion partition) {

    addRange(presentation, partition.getOffset(), partition.getLength(), attribute);
  }

  /**
   * 增加RANGE
   * 
   * @param presentation 
   * @param offset 偏移量
   * @param length 长度
   * @param attr 渲染器
   */
  protected void addRange(TextPresentation presentation, int offset, int length, TextAttribute attr) {
    // A null attribute adds no style range.
    if (attr != null)
      presentation.addStyleRange(new StyleRange(offset, length, attr.getForeground(),
        attr.getBackground(), attr.getStyle()));
  }
}
