/*
 * Carries out the edit actions of a WSDL message page: adding, renaming, removing, cutting,
 * copying and pasting messages and their parts, and editing message documentation. Most actions
 * change the javax.wsdl Definition first and then push it back through the WSDL editor's
 * setNewDocument, usually followed by the page's setPageData and reselecting the message so its
 * parts and documentation are shown again. The constructor calls init, which takes every widget
 * and the definition from the MessagePage, so the page must have built them before this editor is
 * created. Documentation text is cached per message name as keyed data on the documentation text
 * widget, and copied part rows as keyed data on the part table. Messages named in the used vector
 * are not removed directly, and renames and removals of them are passed on to the port type page
 * editor.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.MessageDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.PartDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RemoveDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RenameDialog;

import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MessagePageEditor
{
    private MessagePage messagePage;
    private PortTypePage portTypePage;
    private PortTypePageEditor portTypePageEditor;
    private MessagePageViewer messagePageViewer;
    /**
     * Set as a side effect of getSelectedItem; resetDocumentation reads it right after calling
     * that method.
     */
    private String selectedItem;
    private Definition definition;
    private Document document;
    private org.eclipse.swt.widgets.List messageList;
    private Table partTable;
    private Button docEditButton;
    private Button docResetButton;
    private Text docText;
    /**
     * Read once in init; every message QName built or looked up here uses it, so lookups only
     * match messages in this namespace.
     */
    private String targetNamespace;
    /**
     * Parallel record of rows made by createTableItem; addTableItem inserts into it, starting from
     * the shared empty array.
     */
    private TableItem tableItems[] = EMPTY_ITEMS;
    static final TableItem EMPTY_ITEMS[] = new TableItem[0];
    /**
     * Names of messages that count as used: removeListItem will not remove them directly, and
     * renameMessage and removeUsedItem pass changes to them on to the port type page editor.
     */
    private Vector usedVector;
    /**
     * After a copy or cut it holds three entries: message name, documentation text and the Vector
     * of part rows.
     */
    private Vector messageClipboard = new Vector();
    /**
     * After a copy or cut it holds four entries: part name, element, type and documentation, in
     * table column order.
     */
    private Vector partClipboard = new Vector();

    public MessagePageEditor(MessagePage messagepage)
    {
        messagePage = messagepage;
        // Everything else is read from the page here, so the page must already hold its widgets
        // and definition.
        init();
    }

    public void init()
    {
        // Calling init again replaces every reference, so it picks up a new definition or new
        // widgets from the page.
        messagePageViewer = messagePage.getMessagePageViewer();
        definition = messagePage.getDefinition();
        // The port type page may not exist yet; renameMessage and removeUsedItem fetch it again
        // when they need it.
        portTypePage = messagePage.getWSDLEditor().getPortTypePage();
        document = messagePage.getDocument();
        messageList = messagePage.getMessageList();
        partTable = messagePage.getPartTable();
        docText = messagePage.getDocText();
        docEditButton = messagePage.getDocEdit();
        docResetButton = messagePage.getDocReset();
        targetNamespace = definition.getTargetNamespace();
        usedVector = messagePage.getUsedVector();
    }

    public void newListItem()
    {
        // Only opens the dialog; nothing in the definition changes here.
        new MessageDialog(messagePage);
    }

    public void renameListItem()
    {
        new RenameDialog(messagePage.getShell(), this);
    }

    public void removeListItem(boolean skipConfirmation)
    {
        // A true skipConfirmation skips the confirmation prompt.
        if(messageList.getSelectionIndex() < 0)
            return;
        int index = messageList.getSelectionIndex();
        if(messageList.getItem(index) == null)
            return;
        String messageName = messageList.getItem(index).toString();
        // A used message is handed to RemoveDialog, which gets this editor, instead of being
        // removed here.
        if(!isUsedMessage(messageName))
        {
            // The list row goes first, then removeMessage drops the message from the definition,
            // clears the page and refreshes it.
            if(skipConfirmation || messagePage.checkDeletable())
            {
                messageList.remove(index);
                removeMessage(messageName);
            }
            return;
        } else
        {
            new RemoveDialog(this, messagePage.getShell());
            return;
        }
    }

    public void removeTableItem(boolean skipConfirmation)
    {
        // Confirmation is checked first; with no message, or no such message in the definition,
        // the call then does nothing.
        if(skipConfirmation || messagePage.checkDeletable())
        {
            if(getSelectedItem() == null)
                return;
            String messageName = getSelectedItem();
            QName qname = new QName(targetNamespace, messageName);
            if(definition.getMessage(qname) == null)
                return;
            Message message = definition.getMessage(qname);
            String partName = "";
            // The part is identified by the text in the first column of the selected row, not by
            // its position.
            int index = partTable.getSelectionIndex();
            if(partTable.getItem(index) != null)
                partName = partTable.getItem(index).getText(0);
            removePartFromMessage(message, messageName, partName);
            return;
        } else
        {
            return;
        }
    }

    public void cutListItem()
    {
        // The clipboard is cleared before the checks, so cutting with nothing selected leaves it
        // empty.
        messageClipboard.clear();
        if(messageList.getSelectionIndex() < 0)
            return;
        if(messageList.getItem(messageList.getSelectionIndex()) == null)
            return;
        String messageName = messageList.getItem(messageList.getSelectionIndex());
        String documentation = "";
        // A message without cached documentation is stored with an empty string.
        if(docText.getData(messageName) != null)
            documentation = docText.getData(messageName).toString();
        Vector parts = new Vector();
        if(partTable.getData(messageName) != null)
            parts = (Vector)partTable.getData(messageName);
        messageClipboard.add(messageName);
        messageClipboard.add(documentation);
        messageClipboard.add(parts);
        // removeMessage drops it from the definition, clears the documentation and part rows and
        // refreshes the page.
        removeMessage(messageName);
    }

    public void renameMessage(String newName)
    {
        // The port type page may not have existed at init time, so it is fetched again; without
        // its editor the rename stops before anything changes.
        if(portTypePage == null)
            portTypePage = messagePage.getWSDLEditor().getPortTypePage();
        portTypePageEditor = portTypePage.getPortTypePageEditor();
        if(portTypePageEditor == null)
            return;
        int index = messageList.getSelectionIndex();
        if(index < 0)
            return;
        String oldName = messageList.getItem(index);
        if(oldName == null)
            return;
        QName qname = new QName(targetNamespace, oldName);
        Message message = definition.getMessage(qname);
        // The QName is changed on the existing Message object, then the whole definition is pushed
        // back to the editor and the message page is reopened.
        message.setQName(new QName(targetNamespace, newName));
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.gotoPage("wsdl.page.message", true, null, null);
        // Scans every row after the page reload; each row equal to the new name is selected and
        // scrolled to the top.
        int j = 0;
        do
        {
            if(j >= messageList.getItemCount())
                break;
            if(messageList.getItem(j).equals(newName))
            {
                messageList.select(j);
                messageList.setTopIndex(j);
            }
            j++;
        } while(true);
        if(docText.getData(newName) != null)
            docText.setText(docText.getData(newName).toString());
        else
            docText.setText("");
        messagePage.setButtonActivation();
        // References in port types are rewritten only when the old name is in the used vector.
        if(usedVector.contains(oldName))
            portTypePageEditor.changeReferingItems(oldName, newName);
        messagePageViewer.showPartTable();
    }

    public void cutTableItem()
    {
        partClipboard.clear();
        if(partTable.getSelectionIndex() < 0)
            return;
        if(partTable.getItem(partTable.getSelectionIndex()) == null)
            return;
        TableItem item = partTable.getItem(partTable.getSelectionIndex());
        // Columns 0 to 3 hold name, element, type and documentation, matching the order setNewPart
        // expects on paste.
        partClipboard.add(item.getText(0));
        partClipboard.add(item.getText(1));
        partClipboard.add(item.getText(2));
        partClipboard.add(item.getText(3));
        // The cut removes the part without asking for confirmation.
        removeTableItem(true);
    }

    public void copyListItem()
    {
        // Cleared before the checks, as in cutListItem; the message itself stays in place.
        messageClipboard.clear();
        if(messageList.getSelectionIndex() < 0)
            return;
        if(messageList.getItem(messageList.getSelectionIndex()) == null)
            return;
        String messageName = messageList.getItem(messageList.getSelectionIndex());
        String documentation = "";
        if(docText.getData(messageName) != null)
            documentation = docText.getData(messageName).toString();
        Vector parts = new Vector();
        if(partTable.getData(messageName) != null)
            parts = (Vector)partTable.getData(messageName);
        messageClipboard.add(messageName);
        messageClipboard.add(documentation);
        messageClipboard.add(parts);
    }

    public void copyTableItem()
    {
        partClipboard.clear();
        if(partTable.getSelectionIndex() < 0)
            return;
        if(partTable.getItem(partTable.getSelectionIndex()) == null)
            return;
        TableItem item = partTable.getItem(partTable.getSelectionIndex());
        partClipboard.add(item.getText(0));
        partClipboard.add(item.getText(1));
        partClipboard.add(item.getText(2));
        partClipboard.add(item.getText(3));
    }

    public void pasteListItem()
    {
        // Fewer than three entries means no message was copied or cut; a paste keeps the copied
        // documentation and parts.
        if(messageClipboard.size() < 3)
        {
            return;
        } else
        {
            String messageName = messageClipboard.get(0).toString();
            addMessageWithUniqueName(messageName, 0);
            return;
        }
    }

    // Appends "(n)" to the name until it no longer clashes with an existing message.
    private void addMessageWithUniqueName(String name, int clashCount)
    {
        if(hasItemNamed(messageList, name))
        {
            // The counter clashCount counts clashes. The first clash appends "(1)". Later clashes keep the
            // text up to and including the first "(" and put the new count after it, so "Msg"
            // becomes "Msg(1)", then "Msg(2)", until the name is free.
            if(++clashCount == 1)
            {
                String numberedName = name + "(" + clashCount + ")";
                addMessageWithUniqueName(numberedName, clashCount);
            } else
            {
                String prefix = name.substring(0, name.indexOf("(") + 1);
                String numberedName = prefix + clashCount + ")";
                addMessageWithUniqueName(numberedName, clashCount);
            }
            return;
        } else
        {
            // The message is created first so the parts added below have a message to join in the
            // definition.
            setNewMessage(name, messageClipboard.get(1).toString());
            if(messageClipboard.get(2) == null)
                return;
            Vector parts = (Vector)messageClipboard.get(2);
            // The clipboard Vector is stored under the new name, so the copied message and the
            // pasted one share one Vector object.
            partTable.setData(name, parts);
            addPartRows(name, parts);
            messagePage.getWSDLEditor().setNewDocument(definition);
            messagePageViewer.showPartTable();
            return;
        }
    }

    // The vector holds four consecutive entries per part: name, element, type, documentation.
    private void addPartRows(String messageName, Vector parts)
    {
        for(int i = 0; i < parts.size(); i++)
        {
            String partName = parts.get(i).toString();
            String element = parts.get(i + 1).toString();
            String type = parts.get(i + 2).toString();
            String documentation = parts.get(i + 3).toString();
            int j = 0;
            addPartToMessage(messageName, partName, element, type, documentation);
            // The SWT row is appended to the table and recorded in tableItems at the table's
            // current row count.
            createTableItem(partName, element, type, documentation, partTable.getItemCount());
            // Each pass reads four entries and the next starts four further on (the += 3 plus the
            // loop's ++); it stops when a full next group cannot fit, so 8 entries read 0-3 and
            // 4-7, and 7 entries read only 0-3.
            if(i + 7 >= parts.size())
                break;
            i += 3;
            j++;
        }

    }

    public void pasteTableItem()
    {
        // A part paste needs all four clipboard entries and a message to receive them;
        // getSelectedItem falls back to the first message when none is selected.
        if(partClipboard.size() < 4)
            return;
        if(getSelectedItem() == null)
        {
            return;
        } else
        {
            String partName = partClipboard.get(0).toString();
            addPartWithUniqueName(partName, 0);
            return;
        }
    }

    // Appends "(n)" to the name until it no longer clashes with an existing part.
    private void addPartWithUniqueName(String name, int clashCount)
    {
        String messageName = getSelectedItem();
        // Clashes are checked against the first column of the part table as it stands, not against
        // the parts in the definition.
        if(hasItemNamed(partTable, name))
        {
            // Same numbering as for messages: "p" clashes, so "p(1)" is tried, then "p(2)" and so
            // on.
            if(++clashCount == 1)
            {
                String numberedName = name + "(" + clashCount + ")";
                addPartWithUniqueName(numberedName, clashCount);
            } else
            {
                String prefix = name.substring(0, name.indexOf("(") + 1);
                String numberedName = prefix + clashCount + ")";
                addPartWithUniqueName(numberedName, clashCount);
            }
            return;
        } else
        {
            // setNewPart adds the part to the selected message in the definition and refreshes the
            // page.
            setNewPart(messageName, name, partClipboard.get(1).toString(), partClipboard.get(2).toString(), partClipboard.get(3).toString());
            return;
        }
    }

    private boolean hasItemNamed(Object widget, String name)
    {
        // The widget is matched by identity; any widget other than these two gives false.
        if(widget == messageList)
        {
            for(int i = 0; i < messageList.getItemCount(); i++)
                if(name.equals(messageList.getItem(i)))
                    return true;

            return false;
        }
        if(widget == partTable)
        {
            for(int j = 0; j < partTable.getItemCount(); j++)
                if(name.equals(partTable.getItem(j).getText(0)))
                    return true;

            return false;
        } else
        {
            return false;
        }
    }

    public void newTableItem()
    {
        String messageName = null;
        if(getSelectedItem() == null)
            return;
        messageName = getSelectedItem();
        // Index -1 marks an add; editTable passes the selected row index instead.
        new PartDialog(messagePage, messageName, DialogConstants.ADD_DIALOG, -1);
    }

    public void addTableItem(TableItem item, int index)
    {
        if(index < 0 || index > tableItems.length)
        {
            // Valid indexes run from 0 to the current length, so an index equal to the length
            // appends.
            throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);
        } else
        {
            // The array grows by exactly one, and items at and after index shift up by one. Inserting
            // at 1 into [a, b] gives [a, new, b].
            TableItem newItems[] = new TableItem[tableItems.length + 1];
            System.arraycopy(tableItems, 0, newItems, 0, index);
            newItems[index] = item;
            System.arraycopy(tableItems, index, newItems, index + 1, tableItems.length - index);
            tableItems = newItems;
            return;
        }
    }

    public void createTableItem(String name, String element, String type, String documentation, int index)
    {
        // The SWT constructor appends the row to the table; index only places it in tableItems and
        // must lie within 0 to tableItems.length or addTableItem throws.
        TableItem item = new TableItem(partTable, SWT.NONE);
        item.setText(0, name);
        item.setText(1, element);
        item.setText(2, type);
        item.setText(3, documentation);
        addTableItem(item, index);
    }

    public void editTable()
    {
        if(getSelectedItem() == null)
            return;
        int index = partTable.getSelectionIndex();
        String messageName = getSelectedItem();
        // The dialog gets the selected row index, which is -1 when no row is selected.
        new PartDialog(messagePage, messageName, DialogConstants.EDIT_DIALOG, index);
    }

    public void editTable(TableItem item, String oldPartName, int index)
    {
        if(partTable.getSelectionIndex() < 0)
            return;
        if(getSelectedItem() == null)
            return;
        String messageName = getSelectedItem();
        QName qname = new QName(targetNamespace, messageName);
        if(definition.getMessage(qname) == null)
            return;
        Message message = definition.getMessage(qname);
        int j = partTable.getSelectionIndex();
        String partName = item.getText(0);
        String element = item.getText(1);
        String type = item.getText(2);
        String documentation = item.getText(3);
        // oldPartName is the part's old name and the new values come from item, so an edit removes the
        // old part and adds a new one.
        removePartFromMessage(message, messageName, oldPartName);
        setNewPart(messageName, partName, element, type, documentation);
    }

    public boolean hasMessageSavedItem()
    {
        // Two entries are enough for this check, while pasteListItem needs three.
        if(messageClipboard.size() < 2)
            return false;
        else
            return true;
    }

    public boolean hasPartSavedItem()
    {
        // Matches the four entries pasteTableItem requires.
        if(partClipboard.size() < 4)
            return false;
        else
            return true;
    }

    private void setPartElementName(Part part, String qualifiedName)
    {
        String prefix = "";
        int colonIndex = -1;
        // Only a colon after at least one character marks a prefix. "xsd:string" resolves "xsd"
        // through the definition's namespaces and keeps "string" as the local part. With no
        // prefix, colonIndex stays -1, so the whole string becomes the local part in the empty namespace.
        if(qualifiedName.indexOf(":") > 0)
        {
            colonIndex = qualifiedName.indexOf(":");
            if(colonIndex > 0)
                prefix = qualifiedName.substring(0, colonIndex);
        }
        if(prefix.length() > 0)
        {
            String namespaceUri = definition.getNamespace(prefix);
            part.setElementName(new QName(namespaceUri, qualifiedName.substring(colonIndex + 1)));
        } else
        {
            part.setElementName(new QName("", qualifiedName.substring(colonIndex + 1)));
        }
    }

    private void setPartTypeName(Part part, String qualifiedName)
    {
        String prefix = "";
        int colonIndex = -1;
        // Same prefix handling as setPartElementName, applied to the part type: "xsd:int" gives
        // local part "int" in the namespace bound to "xsd".
        if(qualifiedName.indexOf(":") > 0)
        {
            colonIndex = qualifiedName.indexOf(":");
            if(colonIndex > 0)
                prefix = qualifiedName.substring(0, colonIndex);
        }
        if(prefix.length() > 0)
        {
            String namespaceUri = definition.getNamespace(prefix);
            part.setTypeName(new QName(namespaceUri, qualifiedName.substring(colonIndex + 1)));
        } else
        {
            part.setTypeName(new QName("", qualifiedName.substring(colonIndex + 1)));
        }
    }

    public String getSelectedItem()
    {
        // With no selection the first message is used, so null comes back only for an empty list:
        // three rows and no selection give row 0.
        int index = 0;
        if(messageList.getSelectionIndex() < 0)
            index = 0;
        else
            index = messageList.getSelectionIndex();
        // The found name is also cached in selectedItem.
        if(index < messageList.getItemCount())
            selectedItem = messageList.getItem(index);
        else
            return null;
        return selectedItem;
    }

    public void setNewMessage(String messageName, String documentation)
    {
        // The definition is updated before the list row is appended and before the refresh, so the
        // refresh sees the new message.
        addMessage(messageName, documentation);
        messageList.add(messageName, messageList.getItemCount());
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.setPageData();
        // Reselects the new message so the part table and documentation below refer to it.
        for(int i = 0; i < messageList.getItemCount(); i++)
            if(messageList.getItem(i).equals(messageName))
            {
                messageList.select(i);
                messageList.setTopIndex(i);
            }

        // setDocumentation cached the text under this name, so a new message with documentation
        // shows it at once.
        if(docText.getData(messageName) != null)
            docText.setText(docText.getData(messageName).toString());
        else
            docText.setText("");
        messagePageViewer.setPart(messageName);
        messagePage.setButtonActivation();
    }

    private void addMessage(String messageName, String documentation)
    {
        Message message = null;
        message = definition.createMessage();
        message.setQName(new QName(targetNamespace, messageName));
        setDocumentation(message, documentation);
        // Marks the message as defined in this document rather than only referenced.
        message.setUndefined(false);
        definition.addMessage(message);
    }

    public void setNewPart(String messageName, String partName, String element, String type, String documentation)
    {
        // Unlike setNewMessage no list row is added, since the message is already listed.
        addPartToMessage(messageName, partName, element, type, documentation);
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.setPageData();
        for(int i = 0; i < messageList.getItemCount(); i++)
            if(messageList.getItem(i).equals(messageName))
            {
                messageList.select(i);
                messageList.setTopIndex(i);
            }

        if(docText.getData(messageName) != null)
            docText.setText(docText.getData(messageName).toString());
        else
            docText.setText("");
        messagePageViewer.setPart(messageName);
        messagePage.setButtonActivation();
    }

    private void addPartToMessage(String messageName, String partName, String element, String type, String documentation)
    {
        QName qname = new QName(targetNamespace, messageName);
        // An unknown message name drops the part without any change.
        if(definition.getMessage(qname) == null)
            return;
        Message message = definition.getMessage(qname);
        Part part = null;
        part = definition.createPart();
        part.setName(partName);
        // Empty element or type strings leave that reference unset, so a part can carry one, both
        // or neither.
        if(element.length() > 0)
            setPartElementName(part, element);
        if(type.length() > 0)
            setPartTypeName(part, type);
        setDocumentation(part, documentation);
        message.addPart(part);
    }

    private void setDocumentation(Object target, String text)
    {
        // Empty text creates no element, so an existing documentation element is not cleared by
        // this method.
        if(text.length() <= 0)
            return;
        // The element has an empty namespace and a single text node.
        Element element = document.createElementNS("", "documentation");
        element.appendChild(document.createTextNode(text));
        if(target instanceof Message)
        {
            Message message = (Message)target;
            // The text is cached under the message's local name so later selections can show it
            // without reading the DOM.
            if(message.getQName() != null && message.getQName().getLocalPart() != null)
                docText.setData(message.getQName().getLocalPart(), text);
            message.setDocumentationElement(element);
        }
        if(target instanceof Part)
        {
            Part part = (Part)target;
            part.setDocumentationElement(element);
        }
    }

    public void resetDocumentation()
    {
        if(getSelectedItem() == null)
            return;
        // Uses the field getSelectedItem just set and restores the cached text, dropping unsaved
        // edits in the widget.
        if(docText.getData(selectedItem) == null)
            docText.setText("");
        else
            docText.setText(docText.getData(selectedItem).toString());
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
    }

    public void editDocumentation()
    {
        if(getSelectedItem() == null)
            return;
        String messageName = getSelectedItem();
        String documentation = docText.getText();
        // The cache is updated even when the message is missing from the definition.
        docText.setData(messageName, documentation);
        QName qname = new QName(targetNamespace, messageName);
        if(definition.getMessage(qname) != null)
        {
            Message message = definition.getMessage(qname);
            // A first edit creates the element and later edits rewrite it; empty text on a message
            // without an element adds nothing, since setDocumentation ignores empty text.
            if(message.getDocumentationElement() == null)
                setDocumentation(message, documentation);
            else
                setDocumentationText(message, documentation);
        }
        messagePage.getWSDLEditor().setNewDocument(definition);
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
    }

    private void setDocumentationText(Object target, String text)
    {
        if(target instanceof Message)
        {
            Message message = (Message)target;
            if(message.getDocumentationElement() == null)
                setDocumentation(message, text);
            else
            {
                Element element = message.getDocumentationElement();
                if(element.getChildNodes() != null)
                {
                    // Only the first child's value is replaced; any later children stay as they
                    // are.
                    if(element.getChildNodes().item(0) != null)
                        element.getChildNodes().item(0).setNodeValue(text);
                    else
                        element.appendChild(document.createTextNode(text));
                } else
                {
                    element.appendChild(document.createTextNode(text));
                }
            }
        }
        if(target instanceof Part)
        {
            Part part = (Part)target;
            if(part.getDocumentationElement() == null)
                setDocumentation(part, text);
            else
            {
                Element element = part.getDocumentationElement();
                if(element.getChildNodes() != null)
                {
                    if(element.getChildNodes().item(0) != null)
                        element.getChildNodes().item(0).setNodeValue(text);
                    else
                        element.appendChild(document.createTextNode(text));
                } else
                {
                    element.appendChild(document.createTextNode(text));
                }
            }
        }
        // Refreshes the editor itself, so on this path editDocumentation refreshes a second time.
        messagePage.getWSDLEditor().setNewDocument(definition);
    }

    public void editPart(String messageName, int partIndex, String oldPartName, String partName, String element, String type, String documentation)
    {
        QName qname = new QName(targetNamespace, messageName);
        if(definition.getMessage(qname) == null)
        {
            return;
        } else
        {
            // Editing is remove then add: oldPartName names the old part, and the other four are the new name,
            // element, type and documentation.
            removePartFromMessage(definition.getMessage(qname), messageName, oldPartName);
            setNewPart(messageName, partName, element, type, documentation);
            return;
        }
    }

    private void removeMessage(String messageName)
    {
        QName qname = new QName(targetNamespace, messageName);
        // An unknown name returns before any widget is touched.
        if(definition.getMessage(qname) == null)
            return;
        Element element = document.getDocumentElement();
        definition.removeMessage(qname);
        // Clears the selection, documentation and part rows so none of them refer to the removed
        // message, then refreshes.
        messageList.deselectAll();
        messagePage.setButtonActivation();
        docText.setText("");
        partTable.removeAll();
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.setPageData();
    }

    public void removeUsedItem()
    {
        // As in renameMessage, the port type page is fetched again and nothing is removed without
        // its editor.
        if(portTypePage == null)
            portTypePage = messagePage.getWSDLEditor().getPortTypePage();
        portTypePageEditor = portTypePage.getPortTypePageEditor();
        if(portTypePageEditor == null)
            return;
        if(getSelectedItem() == null)
            return;
        // getSelectedItem falls back to the first message when none is selected.
        String messageName = getSelectedItem();
        removeMessage(messageName);
        if(usedVector.contains(messageName))
            usedVector.remove(messageName);
        portTypePageEditor.removeReferingItems(messageName);
    }

    private void removePartFromMessage(Message message, String messageName, String partName)
    {
        int index = 0;
        // Nothing happens without a selected row in the part table, even though the part itself is
        // named by partName.
        if(partTable.getSelectionIndex() < 0)
        {
            return;
        } else
        {
            index = partTable.getSelectionIndex();
            Map parts = message.getParts();
            // The part is removed by name from the map getParts returns, and updateMessageParts
            // rebuilds the message from what is left.
            parts.get(partName);
            parts.remove(partName);
            updateMessageParts(message, messageName, parts);
            messagePage.getWSDLEditor().setNewDocument(definition);
            // Both editor refreshes run before setPageData and the reselection below.
            messagePage.getWSDLEditor().refreshDocument(true);
            messagePage.setPageData();
            for(int j = 0; j < messageList.getItemCount(); j++)
                if(messageList.getItem(j).equals(messageName))
                {
                    messageList.select(j);
                    messageList.setTopIndex(j);
                }

            if(docText.getData(messageName) != null)
                docText.setText(docText.getData(messageName).toString());
            messagePageViewer.setPart(messageName);
            return;
        }
    }

    // Replaces the message with a new one that holds only the parts left in the map.
    private void updateMessageParts(Message message, String messageName, Map parts)
    {
        if(docText.getData(messageName) != null)
            docText.getData(messageName).toString();
        QName qname = new QName(targetNamespace, messageName);
        Message newMessage = definition.createMessage();
        // An empty map returns before the old message is removed, so the definition keeps the
        // original Message object as it is.
        if(parts.isEmpty())
            return;
        // Each remaining part is taken from the old message by its key and added in the map's
        // iteration order.
        for(Object key : parts.keySet())
        {
            if(key != null)
                newMessage.addPart(message.getPart(key.toString()));
        }

        // The old message is removed before the new one is added under the same QName; its
        // documentation element is carried over as the same object.
        definition.removeMessage(qname);
        newMessage.setQName(qname);
        newMessage.setUndefined(false);
        newMessage.setDocumentationElement(message.getDocumentationElement());
        definition.addMessage(newMessage);
    }

    private boolean isUsedMessage(String messageName)
    {
        // A missing vector counts as no message being used.
        if(usedVector == null)
            return false;
        // Exact, case-sensitive comparison of names.
        for(int i = 0; i < usedVector.size(); i++)
            if(messageName.equals(usedVector.get(i)))
                return true;

        return false;
    }

    public org.eclipse.swt.widgets.List getMessageList()
    {
        // Returns the list widget this editor reads its selection from.
        return messageList;
    }
}
