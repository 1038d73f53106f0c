/*
 * Fills the definition page's widgets from the loaded WSDL definition. init caches the page's
 * editor, page editor, definition, document and widgets, then loadHeader writes the name and
 * target namespace, the documentation text and the namespace table, in that order. Namespace
 * prefixes come from the definition's map; the empty prefix is shown as "Default_Namespace". The
 * editor sorts the prefixes, and each row is added through the page editor's createTableItem.
 * Prefixes bound to the target namespace or the WSDL namespace are reported to the page as in use.
 * Every other method reads the fields set by init, so init must run first.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.actions.CheckXML;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DefinitionPageViewer fills the widgets of the definition page with the
 * values of the wsdl:definition element.
 * 
 */

public class DefinitionPageViewer
{
    private WsdlEditor wsdlEditor;

    private DefinitionPage page;

    private DefinitionPageEditor pageEditor;

    private Definition definition;

    private Document document;

    private Text nameText;

    private Text docText;

    private Text tnsText;

    private Table nsTable;

    private String sourceString;

    /**
     * Only stores the page; every other field stays null until init runs.
     */
    public DefinitionPageViewer( final DefinitionPage p )
    {
        page = p;
    }

    public void init()
    {
        wsdlEditor = page.getWSDLEditor();
        pageEditor = page.getDefinitionPageEditor();

        definition = page.getDefinition();
        document = page.getDocument();

        nameText = page.getNameText();
        docText = page.getDocText();
        tnsText = page.getTnsText();
        nsTable = page.getNSTable();

        // Cached here, but findPrefixLine reads a fresh copy from the editor instead of this
        // field.
        sourceString = wsdlEditor.getSourceString();

        loadHeader();
    }

    /**
     * Display a header including name, targetnamespace, documentation.
     */

    private void loadHeader()
    {
        final QName qn = definition.getQName();
        String name;
        String tns;

        nameText.setText( "" );
        tnsText.setText( "" );

        // A missing QName or local part falls back to "", so the text field never receives null.
        if ( qn == null ) {
            name = "";
        }
        else {
            if ( qn.getLocalPart() == null ) {
                name = "";
            }
            else {
                name = qn.getLocalPart();
            }
        }

        if ( definition.getTargetNamespace() == null ) {
            tns = "";
        }
        else {
            tns = definition.getTargetNamespace();
        }

        nameText.setText( name );
        tnsText.setText( tns );
        // The widget data keeps the target namespace as loaded, apart from the editable text.
        // DefinitionPageEditor.replaceDefinitionValues reads it back as the old value to search
        // for in the DOM.
        tnsText.setData( tns );

        loadDocumentation();
        loadNamespaces();
    }

    // load Documentation
    private void loadDocumentation()
    {
        docText.setText( "" );

        if ( definition.getDocumentationElement() != null ) {
            final Element documentationElement = definition.getDocumentationElement();
            if ( documentationElement.getChildNodes() != null ) {
                // Only the first child node is shown. If that child is an element, its node value
                // is null under DOM rules, so the field stays empty.
                if ( documentationElement.getChildNodes().item( 0 ) != null && documentationElement.getChildNodes().item( 0 ).getNodeValue() != null ) {
                    docText.setText( documentationElement.getChildNodes().item( 0 ).getNodeValue() );
                }
            }

        }
    }

    /**
     * Fills the Namespace table with prefixes and URLs that used in the WSDL file.
     */

    private void loadNamespaces()
    {
        nsTable.removeAll();

        final Set nsKeys = definition.getNamespaces().keySet();
        final Iterator keys = nsKeys.iterator();
        int index = -1;
        Object tmp;

        Vector displayVector = new Vector();

        try {
            while ( keys.hasNext() ) {
                index++;
                tmp = keys.next();
                if ( tmp != null ) {
                    // The empty key is the default namespace. It is stored under a visible label,
                    // and fillNamespaceTable maps that label back to "" for the URI lookup.
                    if ( !tmp.toString().equals( "" ) ) {
                        displayVector.add( tmp );
                    }
                    else {
                        displayVector.add( "Default_Namespace" );
                    }
                }
            }

            // Row order is whatever wsdlEditor.sort produces; the position i in this sorted list
            // becomes the table index.
            wsdlEditor.sort( displayVector );

            fillNamespaceTable( displayVector );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Fill table with namespace prefixes and urls
     * 
     * @param vector
     */

    private void fillNamespaceTable( Vector vector )
    {
        nsTable.removeAll();

        if ( vector == null ) {
            return;
        }

        for ( int i = 0; i < vector.size(); i++ ) {
            final String prefix = vector.get( i ).toString();

            // Default Namespace
            if ( prefix.equals( "Default_Namespace" ) ) {
                // The label is not a real key, so the lookup uses "", which is how the definition
                // stores the default namespace.
                final String namespaceUri = getNamespaceUri( "" );
                if ( namespaceUri != null ) {
                    // Check used url namespaces
                    if ( namespaceUri.equals( definition.getTargetNamespace() ) ) {
                        page.setNSUse( prefix );
                    }
                    if ( namespaceUri.equals( "http://schemas.xmlsoap.org/wsdl/" ) ) {
                        page.setNSUse( prefix );
                    }
                    pageEditor.createTableItem( prefix, namespaceUri, i );

                }

                continue;
            }

            // All other namespaces
            final String namespaceUri = getNamespaceUri( prefix );
            // A prefix with an invalid first character is reported as an error at its declaration
            // line. findPrefixLine counts from 0, so a declaration on the third line gives 2,
            // reported as 3.
            if ( !CheckXML.isPrefixStartValid( prefix ) ) {
                final int line = findPrefixLine( prefix );
                if ( line >= 0 ) {
                    wsdlEditor.appendError( ErrorConstants.INVALID_START, line + 1 );
                }
            }

            // A prefix without a URI gets no row and is not marked as used.
            if ( namespaceUri != null ) {
                // Check used url namespaces
                if ( namespaceUri.equals( definition.getTargetNamespace() ) ) {
                    page.setNSUse( prefix );
                }
                if ( namespaceUri.equals( "http://schemas.xmlsoap.org/wsdl/" ) ) {
                    page.setNSUse( prefix );
                }
                pageEditor.createTableItem( prefix, namespaceUri, i );
            }
        } // end for
    }

    /**
     * returns the namespace uri which is associated with the prefix from definition
     */

    private String getNamespaceUri( Object prefix )
    {
        return definition.getNamespace( prefix.toString() );
    }

    /**
     * returns all prefixes of the namespace table
     */

    public Vector getPrefixes()
    {
        Vector vector = new Vector();
        for ( int i = 0; i < nsTable.getItemCount(); i++ ) {
            TableItem item = nsTable.getItem( i );
            // The default row's text is the label, not "", so it is included here.
            if ( !item.getText( 0 ).equals( "" ) ) {
                vector.add( item.getText( 0 ) );
            }
        }

        return vector;
    }

    /**
     * returns the prefix of the target namespace from the namespace table, or null.
     * 
     * @return String prefix
     */

    public String getTnsPrefix()
    {
        if ( nsTable == null ) {
            return null;
        }

        // Returns the prefix of the first row in sorted order whose URI equals the target
        // namespace. If that row is the default namespace, the result is "Default_Namespace".
        String ns = definition.getTargetNamespace();

        for ( int i = 0; i < nsTable.getItemCount(); i++ ) {
            TableItem item = nsTable.getItem( i );
            if ( item.getText( 1 ).equals( ns ) ) {
                return item.getText( 0 );
            }
        }

        return null;
    }

    /**
     * fills the warning vector
     * 
     * @param name
     */

    private void showWarning( String name )
    {
        // The warning is tagged with the page key so the editor can group it with this page.
        wsdlEditor.appendWarning( name, "wsdl.page.definition" );
    }

    /**
     * calculates the line found of the prefix
     * 
     * @param prefix
     * @return int(line)
     */

    private int findPrefixLine( String prefix )
    {
        int line = -1;
        int count = 0;

        // Read fresh on each call, so any changes to the source text since init are counted.
        String sourceString = wsdlEditor.getSourceString();

        if ( sourceString == null ) {
            return -1;
        }

        // snippet with prefix declaration
        String snippet = sourceString.substring( 0,
                                                 sourceString.indexOf( "xmlns:" + prefix ) );

        // Counts newlines before the first "xmlns:" plus prefix, starting from 0. For example,
        // two newlines before it give 2.
        for ( int i = 0; i < snippet.length(); i++ ) {
            if ( snippet.charAt( i ) == '\n' ) {
                count++;
            }
        }

        // The count is a zero-based line index; callers add one for display.
        line = count;

        return line;
    }
}
