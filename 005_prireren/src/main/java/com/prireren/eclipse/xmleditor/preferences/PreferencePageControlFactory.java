/*
 * Builds the SWT widgets shared by the XML editor's preference pages: tabs, a font field,
 * read-only highlighted preview viewers and separators. It also resolves colors and fonts from a
 * preference store. A previewer gets its coloring from an XmlTextTools built on the passed store,
 * whose partitioner is connected to the preview document. Colors and proxy fonts returned here are
 * newly allocated, so the receiver must dispose them.
 */
package com.prireren.eclipse.xmleditor.preferences;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.viewersupport.XmlSourceViewerConfiguration;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;
import com.prireren.xmlstudio.ide.preferences.TextFontFieldEditor;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Factory for the controls shared by the XML editor preference pages.
 */
public class PreferencePageControlFactory
{
    
    /**
     * tab_name_ref is a message key resolved by getPreferenceString, not the label itself.
     */
    static final TabItem addTab(TabFolder tabfolder,String tab_name_ref,Control control)
    {
        TabItem it = new TabItem(tabfolder,SWT.NONE);
        it.setText(XmlUIMessages.getPreferenceString(tab_name_ref));
        it.setControl(control);
        return it;
        
    }
    /**
     * Precondition: control is a Composite whose second child is a Text; otherwise the cast or the
     * index throws.
     */
    public static Text getTextFromControl(Control control)
    {
        Control[] children = ((Composite)control).getChildren();
        return (Text)children[1];
    }
    
   
    public static TextFontFieldEditor addTextFontEditor(Composite parent,String name,IPreferenceStore store,String key)
    {
        // The editor gets its own 3-column composite for its label, field and button. That
        // composite spans 2 columns of the parent, which must use a GridLayout. Loading and
        // storing the value are left to the caller.
        Composite composite = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns= 3;
        composite.setLayout(layout);
        TextFontFieldEditor tffe = new TextFontFieldEditor(key,name,composite);
        tffe.setChangeButtonText(XmlUIMessages.getString("XmlEditorPreferencePage.Change"));
        tffe.setPreferenceStore(store);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        composite.setLayoutData(gd);
        return tffe;
        
    }
    
    public static SourceViewer createPreviewer(Composite parent,IPreferenceStore store,Font f)
    {
        
        XmlTextTools tool = new XmlTextTools(store);
        SourceViewer preview_viewer = new SourceViewer(parent,null,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        preview_viewer.configure(new XmlSourceViewerConfiguration(tool,null));
        preview_viewer.getTextWidget().setFont(f);
        preview_viewer.setEditable(false);
        // The sample comes from a resource next to this class. The partitioner is connected and
        // set before setDocument, so the viewer highlights partitions from the start.
        String preview_content = loadPreviewContentFromFile("ColorSettingPreviewCode.txt");
        IDocument document = new Document(preview_content);
        IDocumentPartitioner p = tool.createDocumentPartitioner();
        p.connect(document);
        document.setDocumentPartitioner(p);
        preview_viewer.setDocument(document);
        return preview_viewer;
        
    }
    
    public static SourceViewer createPreviewer( Composite parent, int widthHint, int heightHint, IPreferenceStore store)
    {
        
        XmlTextTools tool = new XmlTextTools(store);
        SourceViewer viewer = new SourceViewer( parent, null,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
        GridData data = new GridData(GridData.GRAB_HORIZONTAL |GridData.GRAB_VERTICAL |GridData.HORIZONTAL_ALIGN_FILL |GridData.VERTICAL_ALIGN_FILL);
        data.grabExcessVerticalSpace = true;
        data.widthHint = widthHint;
        data.heightHint = heightHint;
        data.grabExcessHorizontalSpace = true;
        viewer.getControl().setLayoutData(data);
        viewer.configure(new XmlSourceViewerConfiguration(tool,null));
        viewer.setEditable(false);
        // This previewer is wired the same way but starts with an empty document and explicit size
        // hints, so the caller supplies the text later.
        IDocument document = new Document();
        IDocumentPartitioner p = tool.createDocumentPartitioner();
        p.connect(document);
        document.setDocumentPartitioner(p);
        viewer.setDocument(document);
        return viewer;
        
    }
    
    /**
     * Returns the content of a preview text resource, one line separator after each line.
     */
    public static String loadPreviewContentFromFile(String filename)
    {
        BufferedReader reader = null;
        String line;
        // Each line gets the platform separator: lines "a" and "b" on a system using "\n" give
        // "a\nb\n", with a trailing separator even when the file has none.
        String thisLine = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer(512);
        try
        {
            reader = new BufferedReader(
                    new InputStreamReader( PreferencePageControlFactory.class.getResourceAsStream(filename)));
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
                buffer.append(thisLine);
            }
        }
        catch (IOException e)
        {
            // On a read error the exception is logged, and whatever was read so far is returned.
            EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
        }
        finally
        {
            try
            {
                if (reader != null)
                    reader.close();
            }
            catch (IOException e)
            {
                // nothing to do
            }
        }
        return buffer.toString();
    }
    
    public static void initializeViewerColors(ISourceViewer viewer,IPreferenceStore preference_store)
    {
        if (preference_store != null)
        {
            StyledText styledText = viewer.getTextWidget();
            // A null background makes the widget use the system color. Otherwise a new Color is
            // created, which is also null if the key is absent.
            final org.eclipse.swt.graphics.Color bgColor = preference_store.getBoolean(AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT)
            ? null: createColor(preference_store, AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND, styledText.getDisplay());
            styledText.setBackground(bgColor);
            if (bgColor != null)
            {
                // The Color holds an OS resource that the widget does not free, so it is disposed
                // along with the StyledText.
                styledText.addDisposeListener(new DisposeListener()
                {
                    public void widgetDisposed(DisposeEvent e)
                    {
                        bgColor.dispose();
                    }
                });
            }
        }
    }
    
    public static Color createColor( IPreferenceStore store, String key, Display display)
    {
        // Uses the default when the key has no user value, and the current value otherwise.
        // Returns null if the store lacks the key; the caller owns any returned Color.
        RGB rgb = null;
        if (store.contains(key))
        {
            if (store.isDefault(key))
            {
                rgb = PreferenceConverter.getDefaultColor(store, key);
            }
            else
            {
                rgb = PreferenceConverter.getColor(store, key);
            }
            if (rgb != null)
            {
                return new Color(display, rgb);
            }
        }
        return null;
    }
    
    /**
     * Returns the proxy font if requested and set, otherwise the editor text font.
     */
    public static org.eclipse.swt.graphics.Font initializeViewerFont(IPreferenceStore preference_store,boolean proxy)
    {
        // Only this proxy font is newly allocated and needs disposing by the caller; the registry
        // and text fonts belong to JFace.
        if(proxy){
            FontData data = PreferenceConverter.getFontData(preference_store,PreferenceConstants.EDITOR_TEXT_FONT_PROXY);
            if (data != null)
            {
                return new org.eclipse.swt.graphics.Font(Display.getDefault(), data);
            }
        }
        org.eclipse.swt.graphics.Font f = JFaceResources.getFont(PreferenceConstants.EDITOR_TEXT_FONT);
        if (f == null)
        {
            f = JFaceResources.getTextFont();
        }
        return f;
    }
    
    /**
     * Sets the control first and then each descendant depth first, so one call greys out a whole
     * group.
     */
    static void setEnabledRecursively(Control c, boolean enabled)
    {
        c.setEnabled(enabled);
        if (c instanceof Composite)
        {
            Control[] cc = ((Composite)c).getChildren();
            for (int i = 0; i < cc.length; i++)
            {
                setEnabledRecursively(cc[i], enabled);
            }
        }
    }
    
//  ----------------------------------------------------------------------------
    static void addSeparator(Composite page)
    {
        // Three labels take three consecutive cells: empty, separator, empty. The first assignment
        // is overwritten, but its label stays in the page. The GridData requires a GridLayout
        // parent.
        Label label = new Label(page,SWT.NONE);
        label = new Label(page,SWT.SEPARATOR| SWT.HORIZONTAL);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        label = new Label(page,SWT.NONE);
    }
    
    
}
