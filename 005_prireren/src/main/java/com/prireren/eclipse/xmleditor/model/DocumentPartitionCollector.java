/*
 * Scans the document partitions covering a range once, at construction, and turns each into a
 * NodeInfo holding offset, length and kind, plus a name for tag partitions; the list is read later
 * through getTagInfoList. A failure during the scan is logged and leaves whatever was collected
 * before it. extractText reads a node's text back from the same document, and the two column
 * methods measure how far the start position sits from the start of its line, the second counting
 * a tab as a given width.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;

/**
 * collect the node info (positions and types) asked by the parser and
 * this collector uses the document partitions to find these elements
 */
public class DocumentPartitionCollector  {

	private List nodeInfos = new ArrayList();
	
	private int endPosition;
	private int startPosition;
	private IDocument document;
	
	/**
	 * constructor for DocumentPartitionCollector.
	 * the partitions between the given positions are collected immediately
	 * @param document
	 * @param startPosition
	 * @param endPosition
	 */
	public DocumentPartitionCollector(IDocument document, int startPosition,int endPosition)
	{
		super();
		Assert.assertNotNull(document);
		this.document = document;		
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		
		try
		{
			collectPartitions(startPosition,endPosition);
		}catch (Exception e)
		{
			EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
		}
	}

	public int getStartPosition()
	{
		return startPosition;
	}
	
	public int getEndPosition()
	{
		return endPosition;
	}
	
	protected void collectPartitions(int startPosition, int endPosition) throws BadLocationException {
		
		NodeInfo nodeInfo;
		
		ITypedRegion tr;
		String content, type;
		
		int p, offset;
		
		// start at the beginning of the partition containing the start position
		offset = document.getPartition(startPosition).getOffset();
		// A partition that begins exactly at endPosition is still collected, even when it extends
		// past it.
		while (offset <= endPosition) {
			tr = document.getPartition(offset);
			type = tr.getType();
			
			if ("__dftl_partition_content_type".equals(type))
			{
				nodeInfo = new NodeInfo(tr.getOffset(), tr.getLength(), NodeInfo.TYPE_TEXT);
				nodeInfos.add(nodeInfo);
				offset += tr.getLength();
				continue;
			}else if ("__xml_processor".equals(type))
			{
				nodeInfo = new NodeInfo(tr.getOffset(), tr.getLength(), NodeInfo.TYPE_PI);
				nodeInfos.add(nodeInfo);
				offset += tr.getLength();
				continue;
			}else if ("__xml_dtd".equals(type))
			{
				nodeInfo = new NodeInfo(tr.getOffset(), tr.getLength(), NodeInfo.TYPE_DTD);
				nodeInfos.add(nodeInfo);
				offset += tr.getLength();
				continue;
			}else if ("__xml_comment".equals(type))
			{
				nodeInfo = new NodeInfo(tr.getOffset(), tr.getLength(), NodeInfo.TYPE_COMMENT);
				nodeInfos.add(nodeInfo);
				offset += tr.getLength();
				continue;
			}else if ("__xml_tag".equals(type)) //tag region
			{
				p = 0;
				content = document.get(tr.getOffset(), tr.getLength());
				int actualType = NodeInfo.TYPE_TAG;
				// Index 1 skips the leading '<'; for an end tag it moves to 2 to skip "</".
				int startXmlIdent = 1;
				int endXmlIdent = content.length();
				// "<>" and "</>" hold no name, so they are marked broken and no name scan is done.
				if ("</>".equals(content) || "<>".equals(content))
				{
					actualType = NodeInfo.TYPE_TAG_BROKEN;
				}else if (content.startsWith("</"))
				{
					actualType = NodeInfo.TYPE_END_TAG;
					startXmlIdent++;
				}else if (content.endsWith("/>"))
				{
					actualType = NodeInfo.TYPE_EMPTY_ELEMENT;
					endXmlIdent -= 2;
				}
				String name = null;
				if (actualType != NodeInfo.TYPE_TAG_BROKEN)
				{
					// p is used as the index of the last identifier character: for "</item>"
					// scanning from 2, p = 5 yields "item". When p is -1 the name stays null.
					p = TagTokensScanner.scanXmlIdentifier(content, startXmlIdent);
					if (p != -1)
					{
						name = content.substring(startXmlIdent, p+1);
					}
				}
				// A tag partition with empty content adds no node.
				if (content.length()>0)
				{
					nodeInfo = new NodeInfo(tr.getOffset(), tr.getLength(), name,actualType);
					nodeInfos.add(nodeInfo);
				}		
			}
			// Tag partitions reach this step; a zero-length partition advances by one so the loop
			// always makes progress.
			offset += tr.getLength()==0  ? 1 : tr.getLength();	
		}
	}

	public List getTagInfoList()
	{
		return nodeInfos;
	}
	
	public IDocument getDocument()
	{
		return document;
	}
	
	public String extractText(NodeInfo info)
	{
		int offset = info.getOffset();
		int length = info.getLength();
		try
		{
			return getDocument().get(offset,length);
		}catch (BadLocationException e)
		{
			return null;
		}		
	}
	
	public int getStartedColumn()
	{
		try {
			int start = getStartPosition();
			int lineOffset = getDocument().getLineOfOffset(start);
			int lineStartOffset = getDocument().getLineOffset(lineOffset);
			// Zero-based column of the start position: a start of 14 on a line beginning at offset
			// 10 gives 4. A BadLocationException falls through to -1.
			return (start - lineStartOffset) < 0 ? 0 : start - lineStartOffset; 
		} catch (BadLocationException e) {
		}		
		return -1;
	}

	public int getStartedColumnOffset(int tabulation)
	{
		try
		{
			int lineOffset = getDocument().getLineOfOffset(getStartPosition());
			int lineStartOffset = getDocument().getLineOffset(lineOffset);
			if ((getStartPosition() - lineStartOffset) <= 0) 
			{
				return 0;
			}
			String textOnLineToStartPos = getDocument().get(lineStartOffset,getStartPosition() - lineStartOffset);
			int column = 0;
			// With tabulation 4, the text "\t  " before the start gives 4 + 1 + 1 = 6.
			for (int i = 0;i<textOnLineToStartPos.length();i++)
			{
				char curChar = textOnLineToStartPos.charAt(i);
				switch (curChar)
				{
					//a tabulation counts as the given number of columns
					case '\t': 
						column += tabulation;
						break;
					default:
						column++;
				}
			}
			return column;
		} catch (BadLocationException e) {
		}		
		return -1;		
	}
}
