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
    private String selectedItem;
    private Definition definition;
    private Document document;
    private org.eclipse.swt.widgets.List messageList;
    private Table partTable;
    private Button docEditButton;
    private Button docResetButton;
    private Text docText;
    private String targetNamespace;
    /**
     * Starts as the shared empty array. addTableItem always replaces it with a fresh array, so the
     * shared one is never written to.
     */
    private TableItem tableItems[] = EMPTY_ITEMS;
    static final TableItem EMPTY_ITEMS[] = new TableItem[0];
    private Vector usedVector;
    private Vector messageClipboard = new Vector();
    private Vector partClipboard = new Vector();

    public MessagePageEditor(MessagePage messagepage)
    {
        messagePage = messagepage;
        init();
    }

    public void init()
    {
        messagePageViewer = messagePage.getMessagePageViewer();
        definition = messagePage.getDefinition();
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
        new MessageDialog(messagePage);
    }

    public void renameListItem()
    {
        new RenameDialog(messagePage.getShell(), this);
    }

    public void removeListItem(boolean flag1)
    {
        // A true flag1 skips the confirmation prompt.
        if(messageList.getSelectionIndex() < 0)
            return;
        int i = messageList.getSelectionIndex();
        if(messageList.getItem(i) == null)
            return;
        String s = messageList.getItem(i).toString();
        // A message that is still referred to is not removed here; RemoveDialog takes over
        // instead.
        if(!isUsedMessage(s))
        {
            if(flag1 || messagePage.checkDeletable())
            {
                messageList.remove(i);
                removeMessage(s);
            }
            return;
        } else
        {
            new RemoveDialog(this, messagePage.getShell());
            return;
        }
    }

    public void removeTableItem(boolean flag1)
    {
        if(flag1 || messagePage.checkDeletable())
        {
            if(getSelectedItem() == null)
                return;
            String s = getSelectedItem();
            QName qname = new QName(targetNamespace, s);
            if(definition.getMessage(qname) == null)
                return;
            Message message = definition.getMessage(qname);
            String s1 = "";
            int i = partTable.getSelectionIndex();
            if(partTable.getItem(i) != null)
                s1 = partTable.getItem(i).getText(0);
            removePartFromMessage(message, s, s1);
            return;
        } else
        {
            return;
        }
    }

    public void cutListItem()
    {
        // Cleared first, so a cut with no selection leaves the clipboard empty and a later paste
        // does nothing.
        messageClipboard.clear();
        if(messageList.getSelectionIndex() < 0)
            return;
        if(messageList.getItem(messageList.getSelectionIndex()) == null)
            return;
        String s = messageList.getItem(messageList.getSelectionIndex());
        String s1 = "";
        Object obj = null;
        if(docText.getData(s) != null)
            s1 = docText.getData(s).toString();
        Vector vector = new Vector();
        // The vector kept in the table's data under this name goes onto the clipboard itself, not
        // a copy, so changes made to it before pasting show up in the paste.
        if(partTable.getData(s) != null)
            vector = (Vector)partTable.getData(s);
        messageClipboard.add(s);
        messageClipboard.add(s1);
        messageClipboard.add(vector);
        // Removal runs directly, with no confirmation prompt and no used-message check.
        removeMessage(s);
    }

    public void renameMessage(String s)
    {
        if(portTypePage == null)
            portTypePage = messagePage.getWSDLEditor().getPortTypePage();
        portTypePageEditor = portTypePage.getPortTypePageEditor();
        if(portTypePageEditor == null)
            return;
        int i = messageList.getSelectionIndex();
        if(i < 0)
            return;
        String s1 = messageList.getItem(i);
        if(s1 == null)
            return;
        QName qname = new QName(targetNamespace, s1);
        // The message is looked up by the old name before its QName is changed in place.
        Message message = definition.getMessage(qname);
        message.setQName(new QName(targetNamespace, s));
        // The document is regenerated from the definition and the page reopened before the renamed
        // entry is looked up in the list and selected.
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.gotoPage("wsdl.page.message", true, null, null);
        int j = 0;
        do
        {
            if(j >= messageList.getItemCount())
                break;
            if(messageList.getItem(j).equals(s))
            {
                messageList.select(j);
                messageList.setTopIndex(j);
            }
            j++;
        } while(true);
        if(docText.getData(s) != null)
            docText.setText(docText.getData(s).toString());
        else
            docText.setText("");
        messagePage.setButtonActivation();
        // Port types are updated only when the old name is recorded as used.
        if(usedVector.contains(s1))
            portTypePageEditor.changeReferingItems(s1, s);
        messagePageViewer.showPartTable();
    }

    public void cutTableItem()
    {
        partClipboard.clear();
        if(partTable.getSelectionIndex() < 0)
            return;
        if(partTable.getItem(partTable.getSelectionIndex()) == null)
            return;
        TableItem tableitem = partTable.getItem(partTable.getSelectionIndex());
        // Columns 0 to 3 are stored in the order setNewPart takes them after the message name:
        // name, element, type, documentation.
        partClipboard.add(tableitem.getText(0));
        partClipboard.add(tableitem.getText(1));
        partClipboard.add(tableitem.getText(2));
        partClipboard.add(tableitem.getText(3));
        // Passing true skips the confirmation prompt.
        removeTableItem(true);
    }

    public void copyListItem()
    {
        messageClipboard.clear();
        if(messageList.getSelectionIndex() < 0)
            return;
        if(messageList.getItem(messageList.getSelectionIndex()) == null)
            return;
        String s = messageList.getItem(messageList.getSelectionIndex());
        String s1 = "";
        Object obj = null;
        if(docText.getData(s) != null)
            s1 = docText.getData(s).toString();
        Vector vector = new Vector();
        if(partTable.getData(s) != null)
            vector = (Vector)partTable.getData(s);
        messageClipboard.add(s);
        messageClipboard.add(s1);
        messageClipboard.add(vector);
    }

    public void copyTableItem()
    {
        partClipboard.clear();
        if(partTable.getSelectionIndex() < 0)
            return;
        if(partTable.getItem(partTable.getSelectionIndex()) == null)
            return;
        TableItem tableitem = partTable.getItem(partTable.getSelectionIndex());
        partClipboard.add(tableitem.getText(0));
        partClipboard.add(tableitem.getText(1));
        partClipboard.add(tableitem.getText(2));
        partClipboard.add(tableitem.getText(3));
    }

    public void pasteListItem()
    {
        if(messageClipboard.size() < 3)
        {
            return;
        } else
        {
            String s = messageClipboard.get(0).toString();
            int i = 0;
            addMessageWithUniqueName(s, i);
            return;
        }
    }

    // Appends "(n)" to the name until it no longer clashes with an existing message.
    private void addMessageWithUniqueName(String s, int i)
    {
        if(hasItemNamed(messageList, s))
        {
            // The counter i counts clashes. The first clash appends "(1)". Later clashes keep the
            // text up to and including the first "(" and put the new count after it, so "Msg"
            // becomes "Msg(1)", then "Msg(2)", until the name is free.
            if(++i == 1)
            {
                String s1 = s + "(" + i + ")";
                addMessageWithUniqueName(s1, i);
            } else
            {
                String s2 = s.substring(0, s.indexOf("(") + 1);
                String s3 = s2 + i + ")";
                addMessageWithUniqueName(s3, i);
            }
            return;
        } else
        {
            // The clipboard holds name, documentation and parts vector in that order. The name
            // used here is the unique one, not the one on the clipboard.
            setNewMessage(s, messageClipboard.get(1).toString());
            if(messageClipboard.get(2) == null)
                return;
            Vector vector = (Vector)messageClipboard.get(2);
            // The parts vector is stored under the new name, so a later copy of this message picks
            // up the same parts.
            partTable.setData(s, vector);
            addPartRows(s, vector);
            messagePage.getWSDLEditor().setNewDocument(definition);
            messagePageViewer.showPartTable();
            return;
        }
    }

    // The vector holds four consecutive entries per part: name, element, type, documentation.
    private void addPartRows(String s, Vector vector)
    {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        String s4 = "";
        // Each part takes four consecutive entries (name, element, type, documentation), so the
        // index moves on by four per pass: the loop's i++ plus the i += 3 below. An empty vector
        // adds nothing.
        for(int i = 0; i < vector.size(); i++)
        {
            String s5 = vector.get(i).toString();
            String s6 = vector.get(i + 1).toString();
            String s7 = vector.get(i + 2).toString();
            String s8 = vector.get(i + 3).toString();
            int j = 0;
            addPartToMessage(s, s5, s6, s7, s8);
            createTableItem(s5, s6, s7, s8, partTable.getItemCount());
            // Stops when no full group of four follows. With 8 entries, the pass at 0 goes on to 4
            // since 7 < 8, and the pass at 4 stops since 11 >= 8. Trailing entries short of a full
            // group are never read; with 6 entries only the first four are used.
            if(i + 7 >= vector.size())
                break;
            i += 3;
            j++;
        }

    }

    public void pasteTableItem()
    {
        if(partClipboard.size() < 4)
            return;
        if(getSelectedItem() == null)
        {
            return;
        } else
        {
            String s = partClipboard.get(0).toString();
            int i = 0;
            addPartWithUniqueName(s, i);
            return;
        }
    }

    // Appends "(n)" to the name until it no longer clashes with an existing part.
    private void addPartWithUniqueName(String s, int i)
    {
        String s1 = getSelectedItem();
        if(hasItemNamed(partTable, s))
        {
            // Same naming scheme as for messages. Clashes are checked against column 0 of the part
            // table.
            if(++i == 1)
            {
                String s2 = s + "(" + i + ")";
                addPartWithUniqueName(s2, i);
            } else
            {
                String s3 = s.substring(0, s.indexOf("(") + 1);
                String s4 = s3 + i + ")";
                addPartWithUniqueName(s4, i);
            }
            return;
        } else
        {
            setNewPart(s1, s, partClipboard.get(1).toString(), partClipboard.get(2).toString(), partClipboard.get(3).toString());
            return;
        }
    }

    private boolean hasItemNamed(Object obj, String s)
    {
        // Dispatches by identity on the widget. Any other object gives false.
        if(obj == messageList)
        {
            for(int i = 0; i < messageList.getItemCount(); i++)
                if(s.equals(messageList.getItem(i)))
                    return true;

            return false;
        }
        if(obj == partTable)
        {
            for(int j = 0; j < partTable.getItemCount(); j++)
                if(s.equals(partTable.getItem(j).getText(0)))
                    return true;

            return false;
        } else
        {
            return false;
        }
    }

    public void newTableItem()
    {
        String s = null;
        if(getSelectedItem() == null)
            return;
        s = getSelectedItem();
        new PartDialog(messagePage, s, DialogConstants.ADD_DIALOG, -1);
    }

    public void addTableItem(TableItem tableitem, int i)
    {
        // The index may equal the length, which appends. Anything outside 0..length throws an
        // SWTError and leaves the array as it was.
        if(i < 0 || i > tableItems.length)
        {
            throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);
        } else
        {
            // The array grows by exactly one, and items at and after i shift up by one. Inserting
            // at 1 into [a, b] gives [a, new, b].
            TableItem atableitem[] = new TableItem[tableItems.length + 1];
            System.arraycopy(tableItems, 0, atableitem, 0, i);
            atableitem[i] = tableitem;
            System.arraycopy(tableItems, i, atableitem, i + 1, tableItems.length - i);
            tableItems = atableitem;
            return;
        }
    }

    public void createTableItem(String s, String s1, String s2, String s3, int i)
    {
        TableItem tableitem = new TableItem(partTable, 0);
        tableitem.setText(0, s);
        tableitem.setText(1, s1);
        tableitem.setText(2, s2);
        tableitem.setText(3, s3);
        addTableItem(tableitem, i);
    }

    public void editTable()
    {
        if(getSelectedItem() == null)
            return;
        int i = partTable.getSelectionIndex();
        String s = getSelectedItem();
        new PartDialog(messagePage, s, DialogConstants.EDIT_DIALOG, i);
    }

    public void editTable(TableItem tableitem, String s, int i)
    {
        if(partTable.getSelectionIndex() < 0)
            return;
        if(getSelectedItem() == null)
            return;
        String s1 = getSelectedItem();
        QName qname = new QName(targetNamespace, s1);
        if(definition.getMessage(qname) == null)
            return;
        Message message = definition.getMessage(qname);
        int j = partTable.getSelectionIndex();
        String s2 = tableitem.getText(0);
        String s3 = tableitem.getText(1);
        String s4 = tableitem.getText(2);
        String s5 = tableitem.getText(3);
        // s is the part's old name and the new values come from tableitem, so an edit removes the
        // old part and adds a new one.
        removePartFromMessage(message, s1, s);
        setNewPart(s1, s2, s3, s4, s5);
    }

    public boolean hasMessageSavedItem()
    {
        if(messageClipboard.size() < 2)
            return false;
        else
            return true;
    }

    public boolean hasPartSavedItem()
    {
        if(partClipboard.size() < 4)
            return false;
        else
            return true;
    }

    private void setPartElementName(Part part, String s)
    {
        String s1 = "";
        int i = -1;
        // Only a colon after at least one character marks a prefix. "xsd:string" resolves "xsd"
        // through the definition's namespaces and keeps "string" as the local part. With no
        // prefix, i stays -1, so the whole string becomes the local part in the empty namespace.
        if(s.indexOf(":") > 0)
        {
            i = s.indexOf(":");
            if(i > 0)
                s1 = s.substring(0, i);
        }
        if(s1.length() > 0)
        {
            String s2 = definition.getNamespace(s1);
            part.setElementName(new QName(s2, s.substring(i + 1)));
        } else
        {
            part.setElementName(new QName("", s.substring(i + 1)));
        }
    }

    private void setPartTypeName(Part part, String s)
    {
        String s1 = "";
        int i = -1;
        // Same prefix rules as setPartElementName.
        if(s.indexOf(":") > 0)
        {
            i = s.indexOf(":");
            if(i > 0)
                s1 = s.substring(0, i);
        }
        if(s1.length() > 0)
        {
            String s2 = definition.getNamespace(s1);
            part.setTypeName(new QName(s2, s.substring(i + 1)));
        } else
        {
            part.setTypeName(new QName("", s.substring(i + 1)));
        }
    }

    /**
     * With nothing selected this falls back to the first message, and null is returned only when
     * the list is empty. The result is also cached in selectedItem, which resetDocumentation reads
     * right after calling this.
     */
    public String getSelectedItem()
    {
        int i = 0;
        if(messageList.getSelectionIndex() < 0)
            i = 0;
        else
            i = messageList.getSelectionIndex();
        if(i < messageList.getItemCount())
            selectedItem = messageList.getItem(i);
        else
            return null;
        return selectedItem;
    }

    public void setNewMessage(String s, String s1)
    {
        addMessage(s, s1);
        // New messages are appended at the end of the list.
        messageList.add(s, messageList.getItemCount());
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.setPageData();
        for(int i = 0; i < messageList.getItemCount(); i++)
            if(messageList.getItem(i).equals(s))
            {
                messageList.select(i);
                messageList.setTopIndex(i);
            }

        if(docText.getData(s) != null)
            docText.setText(docText.getData(s).toString());
        else
            docText.setText("");
        messagePageViewer.setPart(s);
        messagePage.setButtonActivation();
    }

    private void addMessage(String s, String s1)
    {
        Message message = null;
        message = definition.createMessage();
        message.setQName(new QName(targetNamespace, s));
        setDocumentation(message, s1);
        message.setUndefined(false);
        definition.addMessage(message);
    }

    public void setNewPart(String s, String s1, String s2, String s3, String s4)
    {
        String s5 = "";
        addPartToMessage(s, s1, s2, s3, s4);
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.setPageData();
        for(int i = 0; i < messageList.getItemCount(); i++)
            if(messageList.getItem(i).equals(s))
            {
                messageList.select(i);
                messageList.setTopIndex(i);
            }

        if(docText.getData(s) != null)
            docText.setText(docText.getData(s).toString());
        else
            docText.setText("");
        messagePageViewer.setPart(s);
        messagePage.setButtonActivation();
    }

    private void addPartToMessage(String s, String s1, String s2, String s3, String s4)
    {
        QName qname = new QName(targetNamespace, s);
        String s5 = "";
        String s6 = "";
        int i = -1;
        String s7 = "";
        if(definition.getMessage(qname) == null)
            return;
        Message message = definition.getMessage(qname);
        Part part = null;
        part = definition.createPart();
        part.setName(s1);
        if(s2.length() > 0)
            setPartElementName(part, s2);
        if(s3.length() > 0)
            setPartTypeName(part, s3);
        setDocumentation(part, s4);
        message.addPart(part);
    }

    private void setDocumentation(Object obj, String s)
    {
        // An empty text adds no documentation element at all.
        if(s.length() <= 0)
            return;
        Element element = document.createElementNS("", "documentation");
        element.appendChild(document.createTextNode(s));
        if(obj instanceof Message)
        {
            Message message = (Message)obj;
            if(message.getQName() != null && message.getQName().getLocalPart() != null)
                docText.setData(message.getQName().getLocalPart(), s);
            message.setDocumentationElement(element);
        }
        if(obj instanceof Part)
        {
            Part part = (Part)obj;
            part.setDocumentationElement(element);
        }
    }

    public void resetDocumentation()
    {
        if(getSelectedItem() == null)
            return;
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
        String s = getSelectedItem();
        String s1 = docText.getText();
        // The text is cached under the message name before the documentation element is created or
        // updated.
        docText.setData(s, s1);
        QName qname = new QName(targetNamespace, s);
        if(definition.getMessage(qname) != null)
        {
            Message message = definition.getMessage(qname);
            if(message.getDocumentationElement() == null)
                setDocumentation(message, s1);
            else
                setDocumentationText(message, s1);
        }
        messagePage.getWSDLEditor().setNewDocument(definition);
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
    }

    private void setDocumentationText(Object obj, String s)
    {
        if(obj instanceof Message)
        {
            Message message = (Message)obj;
            if(message.getDocumentationElement() == null)
                setDocumentation(message, s);
            else
            {
                Element element = message.getDocumentationElement();
                if(element.getChildNodes() != null)
                {
                    // Only the first child node is rewritten. If there is none, a text node is
                    // appended.
                    if(element.getChildNodes().item(0) != null)
                        element.getChildNodes().item(0).setNodeValue(s);
                    else
                        element.appendChild(document.createTextNode(s));
                } else
                {
                    element.appendChild(document.createTextNode(s));
                }
            }
        }
        if(obj instanceof Part)
        {
            Part part = (Part)obj;
            if(part.getDocumentationElement() == null)
                setDocumentation(part, s);
            else
            {
                Element element1 = part.getDocumentationElement();
                if(element1.getChildNodes() != null)
                {
                    if(element1.getChildNodes().item(0) != null)
                        element1.getChildNodes().item(0).setNodeValue(s);
                    else
                        element1.appendChild(document.createTextNode(s));
                } else
                {
                    element1.appendChild(document.createTextNode(s));
                }
            }
        }
        messagePage.getWSDLEditor().setNewDocument(definition);
    }

    public void editPart(String s, int i, String s1, String s2, String s3, String s4, String s5)
    {
        QName qname = new QName(targetNamespace, s);
        if(definition.getMessage(qname) == null)
        {
            return;
        } else
        {
            // Editing is remove then add: s1 names the old part, and s2 to s5 are the new name,
            // element, type and documentation.
            removePartFromMessage(definition.getMessage(qname), s, s1);
            setNewPart(s, s2, s3, s4, s5);
            return;
        }
    }

    private void removeMessage(String s)
    {
        // A name with no message in the definition leaves the page untouched.
        QName qname = new QName(targetNamespace, s);
        if(definition.getMessage(qname) == null)
            return;
        Element element = document.getDocumentElement();
        definition.removeMessage(qname);
        messageList.deselectAll();
        messagePage.setButtonActivation();
        docText.setText("");
        partTable.removeAll();
        messagePage.getWSDLEditor().setNewDocument(definition);
        messagePage.setPageData();
    }

    public void removeUsedItem()
    {
        if(portTypePage == null)
            portTypePage = messagePage.getWSDLEditor().getPortTypePage();
        portTypePageEditor = portTypePage.getPortTypePageEditor();
        if(portTypePageEditor == null)
            return;
        if(getSelectedItem() == null)
            return;
        String s = getSelectedItem();
        // The message is removed before its name leaves usedVector and before port types drop
        // their references to it.
        removeMessage(s);
        if(usedVector.contains(s))
            usedVector.remove(s);
        portTypePageEditor.removeReferingItems(s);
    }

    private void removePartFromMessage(Message message, String s, String s1)
    {
        int i = 0;
        // Without a part selection nothing is removed, even when a part name is given.
        if(partTable.getSelectionIndex() < 0)
        {
            return;
        } else
        {
            i = partTable.getSelectionIndex();
            Map map = message.getParts();
            map.get(s1);
            Object obj = null;
            // The part is dropped by name from the parts map, then the message is rebuilt from
            // what remains.
            map.remove(s1);
            updateMessageParts(message, s, map);
            messagePage.getWSDLEditor().setNewDocument(definition);
            messagePage.getWSDLEditor().refreshDocument(true);
            messagePage.setPageData();
            for(int j = 0; j < messageList.getItemCount(); j++)
                if(messageList.getItem(j).equals(s))
                {
                    messageList.select(j);
                    messageList.setTopIndex(j);
                }

            if(docText.getData(s) != null)
                docText.setText(docText.getData(s).toString());
            messagePageViewer.setPart(s);
            return;
        }
    }

    // Replaces the message with a new one that holds only the parts left in the map.
    private void updateMessageParts(Message message, String s, Map map)
    {
        String s1 = "";
        if(docText.getData(s) != null)
            docText.getData(s).toString();
        QName qname = new QName(targetNamespace, s);
        Message message1 = definition.createMessage();
        // With an empty map this returns before touching the definition, so the existing message
        // is kept.
        if(map.isEmpty())
            return;
        for(Object obj2 : map.keySet())
        {
            // Part objects are taken from the old message, so each keeps its element, type and
            // documentation.
            if(obj2 != null)
                message1.addPart(message.getPart(obj2.toString()));
        }

        // The old message is removed and the new one added under the same QName.
        definition.removeMessage(qname);
        message1.setQName(qname);
        message1.setUndefined(false);
        message1.setDocumentationElement(message.getDocumentationElement());
        definition.addMessage(message1);
    }

    private boolean isUsedMessage(String s)
    {
        if(usedVector == null)
            return false;
        for(int i = 0; i < usedVector.size(); i++)
            if(s.equals(usedVector.get(i)))
                return true;

        return false;
    }

    public org.eclipse.swt.widgets.List getMessageList()
    {
        return messageList;
    }
}
