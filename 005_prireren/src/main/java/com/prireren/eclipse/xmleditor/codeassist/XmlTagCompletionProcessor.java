package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorPart;

/**
 * This contributes xml tag/content identifiers.
 *
 */
public class XmlTagCompletionProcessor extends AbstractXmlCompletionProcessor {
		
	private AbstractProposalGroup namespaceGroup;
	private AbstractProposalGroup elementGroup;
	private AbstractProposalGroup attributeGroup;
	private AbstractProposalGroup attributeValuesGroup;
	private AbstractProposalGroup nodesGroup;
	private AbstractProposalGroup tagCompletionGroup;
	private AbstractProposalGroup[] allGroups;
	private AbstractProposalGroup generalGroup;
	
	public XmlTagCompletionProcessor(IEditorPart editor) {
		super(editor);
		this.elementGroup = new ElementProposalGroup();
		this.attributeGroup = new AttributeProposalGroup();
		this.namespaceGroup = new NamespaceProposalGroup();
		this.attributeValuesGroup = new AttributeValuesProposalGroup();
		this.nodesGroup = new XmlNodesProposalGroup();
		this.tagCompletionGroup = new TagCompletionProposalGroup();
		this.generalGroup = new GeneralProposalGroup();
		// Order of this array is the order the groups are registered and reset.
		this.allGroups = new AbstractProposalGroup[] {
			namespaceGroup, elementGroup, this.attributeGroup, this.attributeValuesGroup,
			nodesGroup, this.tagCompletionGroup, this.generalGroup
		};
		// Every group is registered with true here; each request passes the same array with false.
		configureGroups(allGroups, true);
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.AbstractXmlCompletionProcessor#computeProposals(com.prireren.eclipse.xmleditor.codeassist.CodeAssistantContext)
	 */
	protected List computeProposals(CodeAssistantContext context) {
		Assert.assertNotNull(context);
		
		configureGroups(allGroups, false);
		// Results may be immutable (EMPTY_LIST) or fixed-size (Arrays.asList), so callers must not
		// add to them. Case TOKEN_TAG_NAME_END has no return and falls through into the TOKEN_ATTRIBUTE_VALUE_END handling.
		switch (context.getContextToken()) {
			case TagTokensScanner.TOKEN_TAG_START : {
				return forTagStart(context);
			}
			case TagTokensScanner.TOKEN_TAG_PREFIX_END : {
				return forTagNameStart(context);
			}
			case TagTokensScanner.TOKEN_TAG_NAME_INCOMPLETED : {
				trace("/****/ TOKEN: TAGNAME CONTINUE ");
				return Arrays.asList(computeGroupProposals(elementGroup, context));
			}
			case TagTokensScanner.TOKEN_TAG_NAME_END : {
				trace("/****/ TOKEN: TAGNAME END ");
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_END : {
				return forAttributeValueEnd(context);
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_START : {					
				return forTagContent(context);
			}
			case TagTokensScanner.TOKEN_EMPTY : {
				return Collections.EMPTY_LIST;
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_BEFORE_VALUE :
				return Collections.EMPTY_LIST;
			default :
				// Token -1, forced in createContext, always lands here.
				return forUnknownToken(context);
		}
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.XmlCompletionProposal#setCompletionProposalAutoActivationCharacters(char[])
	 */
	public void setCompletionProposalAutoActivationCharacters(char[] activationSet) {
		// The argument is ignored; activation is always on '<', ':' and space.
		super.setCompletionProposalAutoActivationCharacters("<: ".toCharArray());
	}

	/* Tracing is disabled. */
	protected void trace(String message) {
	}
	
	protected List forTagContent(CodeAssistantContext context) {
		if (context.isReverseTag()) {
			return Collections.EMPTY_LIST;
		}
		// When auto-activated, values are offered only if getTriggerChar() returns a space.
		if (isAutoActivated()) {
			if (getTriggerChar() != ' ')
				return Collections.EMPTY_LIST;
		}
		
		List completions = new ArrayList();
		completions.addAll(Arrays.asList(computeGroupProposals(attributeValuesGroup, context)));
		return completions;
	}

	protected List forTagStart(CodeAssistantContext context) {
		trace("/****/ TOKEN: TAG STARTED ");
					
		List completions = new ArrayList();
		// Namespaces, then elements, then nodes, in that order in the result.
		completions.addAll(Arrays.asList(computeGroupProposals(namespaceGroup, context)));
		completions.addAll(Arrays.asList(computeGroupProposals(elementGroup, context)));
		completions.addAll(Arrays.asList(computeGroupProposals(nodesGroup, context)));	
		return completions;
	}
	
	protected List forAttributeValueEnd(CodeAssistantContext context) {
		trace("/****/ TOKEN: ATTRIBUTE VALUE END ");

		
		if (context.isReverseTag()) {
			return Collections.EMPTY_LIST;
		} else {
			List completions = new ArrayList();
			completions.addAll(Arrays.asList(computeGroupProposals(attributeGroup, context)));
			completions.addAll(Arrays.asList(computeGroupProposals(tagCompletionGroup, context)));
			return completions;
		}
	}

	protected List forTagNameStart(CodeAssistantContext context) {
		List completions = new ArrayList();

		trace("/****/ TOKEN: TAGNAME START ");
		completions.addAll(Arrays.asList(computeGroupProposals(elementGroup, context)));
		return completions;
	}

	protected List forUnknownToken(CodeAssistantContext context) {
		trace("/****/ HANDLE UNKNOWN TOKEN ");
		
		// special check for self closing tag
		if ((getTriggerChar() == '>') && 
				context.readChar(CodeAssistantContext.POSITION_PREV) == '/') {
			context.forceSetToken(TagTokensScanner.TOKEN_EMPTY);
			return Collections.EMPTY_LIST;
		}
		
		// Without a tag name or prefix, only general proposals apply; otherwise only attributes.
		if ((context.getTagName() == null) && (context.getTagPrefix() == null)) {
			return Arrays.asList(computeGroupProposals(generalGroup, context));
		} else {
			List completions = new ArrayList();
			completions.addAll(Arrays.asList(computeGroupProposals(attributeGroup, context)));					
			return completions;
		}
	}
	
	/* 
	 * @see com.prireren.eclipse.xmleditor.codeassist.AbstractXmlCompletionProcessor#createContext(org.eclipse.jface.text.ITextViewer, int)
	 */
	protected CodeAssistantContext createContext(ITextViewer viewer, int offset) {
		// Moves the context position, and sometimes the token, according to the token and the
		// character just typed. '<' is handled before the tag start correction.
		CodeAssistantContext context = super.createContext(viewer, offset);
		char justTyped = context.getPositionChar();
		
		if (justTyped == '<') {
			return handleLessThan(context);
		}
		
		context.setPosition(context.correctTagStartOffset(offset));

		switch (context.getContextToken()) {
			case TagTokensScanner.TOKEN_TAG_START : {
				// TOKEN_TAG_START survives only when the position is exactly the tag start; otherwise -1
				// routes computeProposals to forUnknownToken.
				if (context.getCurrentPosition() != context.getTagStartPosition()) {
					System.out.println("SPECIAL  CASE TOKEN_START");
					context.forceSetToken(-1);
				}
				break;
			}
			case TagTokensScanner.TOKEN_TAG_NAME_INCOMPLETED : {
				// slide back to beginning of tag
				moveToTagStart(context);
				break;
			}
			case TagTokensScanner.TOKEN_TAG_PREFIX_END : {
				if (context.readChar(CodeAssistantContext.POSITION_PREV) != ':') {
					// Slide back to beginning of tag
					moveToTagStart(context);
				}
				break;
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_BEFORE_VALUE : {
				// Fall through - will rewind to after an equals
				if (context.readChar(CodeAssistantContext.POSITION_CURRENT) != '=') {
					break;
				}
				//$FALL-THROUGH$
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_PREFIX_END :
			case TagTokensScanner.TOKEN_ATTRIBUTE_STATE3 : {
				// Step back to the start of the previous word
				int start = context.searchForDelimeter(context.getCurrentPosition() -1, false);
				// -1 means no delimiter was found; otherwise the position goes just past it, e.g.
				// delimiter at 10 gives 11.
				if (start != -1) {
					context.setPosition(start + 1);
				}
				break;
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_NAME_INCOMPLETED : {
				// Start of the word
				if (context.getTokenStartPosition() > -1) {
					context.setPosition(context.getTokenStartPosition());
				}
				break;
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_START : {
				// based on what we typed, we may already be out of this token
				moveToTokenStart(context);
				break;
			}
			case TagTokensScanner.TOKEN_TAG_NAME_END : {
				// slide back to beginning of tag
				if (context.checkNextAfterToken(context.getCurrentPosition())) {
					moveToTagStart(context);
				}
				break;
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_END : {
				// This token may have been fudged
				if (context.checkOnTokenEdge(context.getCurrentPosition())) {
					context.setPosition(context.getCurrentPosition() -1);
					moveToTokenStart(context);
				}
				break;				
			}
			case TagTokensScanner.TOKEN_ATTRIBUTE_STATE_BROKEN : {
				if ((justTyped == '>') || (justTyped == '/')) {
					handleSpecialKey(justTyped, context);
				}
				break;
			}
			default :
				break;
		}
		return context;
	}
	
	private void moveToTagStart(CodeAssistantContext context) {
		// Position is always set to the tag start, even when that lies after the current position.
		int tagStart = context.getTagStartPosition();
		int diff = (context.getCurrentPosition() - tagStart);
		if (diff < 0) {
			diff = 0;
		}
		context.setPosition(context.getTagStartPosition());
	}
	
	private void handleSpecialKey(char justTyped, CodeAssistantContext context) {
		System.out.println("SPECIAL KEYS SHOULD BE DELETED: NOW IT DOES NOTHING");
		
		// a > typed after / closes a self closing tag
		if (justTyped == '>') {
			if (context.readChar(CodeAssistantContext.POSITION_PREV) == '/') {
				context.forceSetToken(TagTokensScanner.TOKEN_EMPTY);
			}
		}
	}
	
	private CodeAssistantContext handleLessThan(CodeAssistantContext context) {
		// a tag may have been autoinserted
		String partitionType = context.getPartitionType(context.getCurrentPosition() -1);
		// in this case, there must be whitespace after, or we can allow full
		if (isAutoActivated()) {
			if (!"__xml_tag".equals(partitionType)) {
				if (TagTokensScanner.isXmlWhitespace(getTriggerChar())) {
					 context.forceSetToken(TagTokensScanner.TOKEN_EMPTY);
					 return context;
				}
			}
		}
		// if this is second < ignore them
		if (context.readChar(CodeAssistantContext.POSITION_PREV) == '<') {
			context.forceSetToken(TagTokensScanner.TOKEN_TAG_START);
			return context;
		}			
		
		// < at the end of a tag will cause an auto > insert
		int next = context.readChar(CodeAssistantContext.POSITION_PREV);
		if ("__xml_tag".equals(partitionType)) {
			if (next != '>') {
				// Inside a tag not followed by '>': step back one; on TOKEN_TAG_NAME_INCOMPLETED go to the tag start,
				// otherwise restore the original position.
				context.setPosition(context.getCurrentPosition() - 1);
				if (TagTokensScanner.TOKEN_TAG_NAME_INCOMPLETED == context.getContextToken()) {
					moveToTagStart(context);
				} else {
					context.forceSetPosition(context.getCurrentPosition() + 1);
				}
				return context;
			}
		}
		
		// otherwise the token is unknown
		context.forceSetToken(-1);
		return context;
	}

	/* Moves just past the token start and marks the token as tag content. */
	protected void moveToTokenStart(CodeAssistantContext context) {
		int startFrom = context.getTokenStartPosition();
		if (startFrom != -1) {
			// Ignored when there is no start (-1) or the start lies past the current position. For
			// example, start 7 and current 9 gives position 8 and token TOKEN_ATTRIBUTE_VALUE_START.
			if (startFrom <= context.getCurrentPosition()) {
				context.setPosition(startFrom + 1);
				context.forceSetToken(TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_START);
			}
		}
	}
}
