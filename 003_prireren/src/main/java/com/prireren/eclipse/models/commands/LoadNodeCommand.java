/*
 * Loads XML from a stream, parses it into the owner document of the related node, and hands the
 * parsed node to an update command that inserts it under that node. setRelatedNode must be called
 * before load, and reset clears it and resets that update command. The update command is created
 * on first use and reused, so the parameters insertNode sets on it carry over between loads.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.xml.sax.SAXDocumentBuilder;
import com.prireren.xmlstudio.ide.IDEUserResources;

import java.io.InputStream;

import org.eclipse.swt.custom.BusyIndicator;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Execute load operation
 */
public class LoadNodeCommand extends AbstractDataLoadCommand
{
	private DOMDocumentUpdateCommand updateCommand = null;
	private Node relatedNode;
	
	/**
	 * get the document update command used to update the document
	 * </br> Note that the first call of this method
	 * creates and assigns the requested update command
	 * @return DocumentUpdateCommand an document update command
	 */
	public DOMDocumentUpdateCommand getDocumentUpdateCommand()
	{
		if (updateCommand == null) {
			updateCommand = new AppendElementCommand();
		}
		return updateCommand;
	}

	protected void load(String systemId, String mimeType, InputStream inputStream) throws Exception
	{
		if (this.accepts(systemId, mimeType) == false) {
			throw new CommandRuntimeException(DOMCommandException.MSG_INVALID_LOADED_XML);
		}
			
		try {
			SAXDocumentBuilder domBuilder = new SAXDocumentBuilder();
			InputSource inputSource = new InputSource(inputStream);
			inputSource.setSystemId(systemId);
			// A one-slot array lets the parse runnable hand back its node; it stays null when
			// parsing yields nothing.
			Node[] nodeResult = new Node[] { null };
			
			Runnable parseCommand = domBuilder.parseNodeAsync(inputSource, relatedNode.getOwnerDocument(), nodeResult);
			
			// showWhile runs the runnable with a busy cursor, and the check below reads nodeResult
			// after it returns.
			BusyIndicator.showWhile(null, parseCommand);
			
			// no result
			if (nodeResult[0] == null) {
				throw new CommandRuntimeException(DOMCommandException.MSG_INVALID_LOADED_XML);
			}
			
			// insert and throw
			try { insertNode(relatedNode, nodeResult[0]); }
			catch (Exception x) {
				throw x;
			}
		}
		catch (Exception x) {
			// Every failure here, including the missing result and insert errors thrown above,
			// leaves as a CommandRuntimeException wrapping it.
			throw new CommandRuntimeException(x);
		}
	}
	
	protected void insertNode(Node target, Node insertNode) throws Exception
	{
		// Marks the update command as a sub command, then sets the parsed node as its context and
		// the related node as its target before validating it.
		getDocumentUpdateCommand().setSubCommand(true);
		getDocumentUpdateCommand().setContext(insertNode);
		getDocumentUpdateCommand().setParameter("cmd.prop.target", target);
		
		// The selection dialog is used in every mode except MODE_CLIPBOARD_DELETE_NODE; for
		// example, copy mode (0x0102) gives true.
		boolean useSelectionDialog = (getLoadMode() != DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE);
		getDocumentUpdateCommand().setParameter("cmd.prop.useselection", Boolean.valueOf(useSelectionDialog));
		
		if (getDocumentUpdateCommand().isValid() == false)
			throw new DOMCommandException(DOMCommandException.MSG_COMMAND_INVALID, insertNode);
			
		getDocumentUpdateCommand().execute();
	}
	
	public String getTitle()
	{
		switch (getLoadMode()) {
                	case DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE: return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_node"), 1);
                	case DocumentUpdateCommand.MODE_CLIPBOARD_COPY_NODE  : return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_node"), 0);
                	default                                              : return IDEUserResources.extractStringElement(IDEUserResources.getDialogTitle("import_node"), 2);
		}
	}

	public void setRelatedNode(Node node)
	{
		this.relatedNode = node;
	}
	
	public boolean isValid()
	{
		return (relatedNode != null && (relatedNode.getNodeType() == Node.ELEMENT_NODE));
	}
	
	public void reset()
	{
                relatedNode = null;
                getDocumentUpdateCommand().reset();
	}
	
}
