/*
 * Proposes enumerated values for the attribute under the caret. compile takes the attribute and
 * tag names from the CodeAssistantContext, wraps them in descriptors and resolves their
 * namespaces. It then asks SchemaForSchemaRequestor for the attribute's type. Each enumeration
 * entry with at least a value and a label becomes a proposal, and all proposals share one
 * replacement length measured forward from the caret.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.schema.XmlAttributeDescriptor;
import com.prireren.eclipse.xmleditor.schema.XmlElementDescriptor;
import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;
import com.prireren.eclipse.xmleditor.xerces.SchemaForSchemaRequestor;
import com.prireren.xml.xerces.validator.IXmlAttributeDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class AttributeValuesProposalGroup extends AbstractProposalGroup {
  /**
   * Create instance of proposal group.
   */
  public AttributeValuesProposalGroup() {
    image = XmlPluginImages.IMG_XML_VALUE;
  }

  /**
   * @see AbstractProposalGroup#compile(int,
   *      CodeAssistantContext)
   */
  public ICompletionProposal[] compile(int contextToken,
      CodeAssistantContext context) {
    String attrName = context.getAttributeName();
    String tagName = context.getTagName();
    if (attrName == null || tagName == null)
      return NO_PROPOSALS_ARRAY;

    // Both descriptors are built from the raw names only and are namespace-resolved before the
    // schema lookup.
    XmlAttributeDescriptor attrDesc = new XmlAttributeDescriptor(attrName, null);
    XmlElementDescriptor element = new XmlElementDescriptor(tagName, null);
    resolveElementNamespace(element);
    this.resolveElementNamespace(attrDesc);
    IXmlAttributeDescriptor att = SchemaForSchemaRequestor.getDefault()
        .getAttributeInfo(element,
            attrDesc, this.getContextNode());
    if (att != null && att.getTypeValueDescriptor() != null) {
      List /* Object[String,String*/values = att
          .getTypeValueDescriptor().getEnumeration(1);

      if (CollectionUtils.isEmpty(values))
        return NO_PROPOSALS_ARRAY;
      // The char just before the caret is taken as the opening quote. readChar yields -1 when that
      // position lies outside the document.
      int quoteChar = context
          .readChar(context.getCurrentPosition() - 1);

      int length = getValueReplacementLength(context);
      int endVal = context.readChar(length
          + context.getCurrentPosition());
      // extraLength is 1 only when the value opened with a quote and the char right after the
      // replacement range is not that same quote, as in an unclosed value.
      int extraLength = 0;
      if (TagTokensScanner.isXmlQuoteSymbol(quoteChar)) {
        extraLength = (endVal != quoteChar) ? 1
            : 0;
      }
      List proposals = new ArrayList(values.size());
      for (int i = 0; i < values.size(); i++) {
        String[] vec = StringUtils.convertToStringArray(values
            .get(i));
        // Entries that convert to fewer than two strings are skipped, because element 0 is the
        // inserted value and element 1 is its label.
        if (vec.length < 2)
          continue;
        ICompletionProposal p = createValueProposal(vec[0],
            vec[1], contextToken, length, extraLength,
            (char) quoteChar);
        if (p != null)
          proposals.add(p);
      }

      return toProposalArray(proposals);
    } else
      return NO_PROPOSALS_ARRAY;
  }

  public boolean validatePosition(int contextToken) {
    return hasNamespaceResolver();
  }

  protected ICompletionProposal createValueProposal(String value,
      String label, int contextToken, int length, int extraLength,
      char quoteChar) {
    // A null value yields no proposal, and compile drops null results.
    if (value == null)
      return null;
    String insertValue = value;
    String replacementString;
    String displayValue = (label == null) ? insertValue : label;
    StringBuffer buffer = new StringBuffer();
    int selection = 0;
    buffer.append(insertValue);
    // The selection equals the length of the inserted text, so for the value "true" it is 4 and
    // the caret lands right after the value.
    selection = buffer.length();
    replacementString = buffer.toString();

    return createXmlProposal(replacementString, contextToken,
        length, selection, image, displayValue);
  }

  /**
   * Calculate attribute value insertion range length.
   */
  private int getValueReplacementLength(CodeAssistantContext context) {
    int length = 0;
    length = context.searchForDelimeter(context
        .getCurrentPosition(), true)
        - context.getCurrentPosition();
    // The delimiter search counts identifier and ':' chars. For caret 20 and text abc" it returns
    // 23, which gives length 3. A -1 from a failed search is clamped to 0.
    if (length < 0)
      length = 0;
    return length;
  }
}
