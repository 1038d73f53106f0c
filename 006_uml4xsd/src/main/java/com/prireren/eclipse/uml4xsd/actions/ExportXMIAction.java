/*
 * Exports the diagram shown in a GEF editor as an XMI 2.1 file. run asks for a path with
 * chooseFile, adds the .xmi extension if it is missing and calls exportXmi, which opens a UTF-8
 * writer and lets writeXmi build a DOM tree from the viewer's edit parts and serialize it.
 * setEditorPart must be called before run, and isEnabled reports false until then. Any failure
 * ends in an error dialog.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.UmlPluginImages;
import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.model.ModelElement;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.providers.DiagramExportLabelProvider;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSSchema;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Export UML document to XMI.
 */
public class ExportXMIAction extends Action {

	/**
	 * Set by LogicActionBarContributor when an editor with an ActionRegistry becomes active; null
	 * until then.
	 */
	private IEditorPart editorPart;
	
	public ExportXMIAction() {
		setId("com.prireren.eclipse.uml4xsd.actions.xmi");
		setImageDescriptor(UmlPluginImages.getImageDescriptor("xmi_export.gif"));
		setDisabledImageDescriptor(UmlPluginImages.getImageDescriptor("xmi_export_d.gif"));
		setText(UmlMessages.getString("menu.export.title"));
		setToolTipText(UmlMessages.getString("menu.export.tooltip"));
	}

	void setEditorPart(IEditorPart part) {
		editorPart = part;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		GraphicalViewer gviewer = editorPart.getAdapter(GraphicalViewer.class);
		if (gviewer == null) {
			return;
		}
		String p = chooseFile();
		if (p==null) return;

		// The test is case-sensitive: "model" becomes "model.xmi", while "model.XMI" becomes
		// "model.XMI.xmi".
		if (!p.endsWith(".xmi")) p += ".xmi";

		try {
			// The viewer contents must be an edit part whose model is a UmlDiagram; any other
			// model fails with an IOException, which is shown in the dialog.
			exportXmi(gviewer.getContents(), p);
		}
		catch (Exception e) {
			UIUtils.showErrorMessage("Couldn't save the file\n" + e.getMessage());
		}
	}

	protected void exportXmi(EditPart root, String p) throws IOException {
		if (!(root.getModel() instanceof UmlDiagram)) {
			throw new IOException("Unknow model");
		}
		else {
			FileOutputStream fos = new FileOutputStream(p);
			try {
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				writeXmi(root, osw);
				// The writer buffers encoded text, so it is flushed before the underlying stream
				// is closed; the stream is closed even when writing fails.
				osw.flush();
			}
			finally {
				fos.close();
			}
		}
	}

	public static final String XMI_NS = "http://schema.omg.org/spec/XMI/2.1";

	public static final String UML_NS = "http://schema.omg.org/spec/UML/2.1";

	/**
	 * Writes what the diagram shows as XMI 2.1 (UML 2): a uml:Class per element part with its
	 * attributes from DiagramExportLabelProvider, a generalization per generalization link, a
	 * uml:Dependency or uml:Realization per dependency or realization link, and a two-ended
	 * uml:Association per other link. Attribute types are set when they are classes of the diagram.
	 */
	protected void writeXmi(EditPart root, Writer out) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
			Element xmi = (Element) doc.appendChild(doc.createElementNS(XMI_NS, "xmi:XMI"));
			xmi.setAttributeNS(XMI_NS, "xmi:version", "2.1");
			xmi.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:uml", UML_NS);
			// The uml:Model name is the schema's target namespace, or "schema" when the diagram's
			// model is not an XSSchema or has no target namespace.
			Object schema = ((UmlDiagram) root.getModel()).getModel();
			String ns = (schema instanceof XSSchema) ? ((XSSchema) schema).getTargetNamespace() : null;
			Element model = addElement(xmi, UML_NS, "uml:Model", null, "model", ns == null ? "schema" : ns);
			List parts = root.getChildren();
			// Maps each part's underlying model object to the class id "c" plus the part index, so
			// attribute types and link ends can refer to classes by id; objects outside the
			// diagram have no entry, and if two parts share a model object the later id wins.
			Map ids = new HashMap();
			for (int i = 0; i < parts.size(); i++)
				ids.put(((ModelElement) ((EditPart) parts.get(i)).getModel()).getModel(), "c" + i);
			DiagramExportLabelProvider attributes = new DiagramExportLabelProvider();
			for (int i = 0; i < parts.size(); i++) {
				EditPart part = (EditPart) parts.get(i);
				Object obj = ((ModelElement) part.getModel()).getModel();
				Element cls = addElement(model, null, "packagedElement", "uml:Class", "c" + i,
					XSProviderFactory.getComponentLabelProvider().getObjectName(obj));
				List descs = attributes.getAttributeDescriptions(obj);
				for (int j = 0; j < descs.size(); j++) {
					// Each description is an Object[] whose slot 0 is the attribute name and slot
					// 2 its type object; null entries are skipped but still use up their index, so
					// ids c2a0 and c2a2 can appear without c2a1.
					Object[] d = (Object[]) descs.get(j);
					if (d == null) continue;
					Element attr = addElement(cls, null, "ownedAttribute", "uml:Property", "c" + i + "a" + j, (String) d[0]);
					if (ids.get(d[2]) != null) attr.setAttribute("type", (String) ids.get(d[2]));
				}
			}
			// n counts every source connection, skipped ones included, so the link ids "l" plus n
			// are unique but can have gaps.
			int n = 0;
			for (int i = 0; i < parts.size(); i++) {
				List conns = ((GraphicalEditPart) parts.get(i)).getSourceConnections();
				for (int j = 0; j < conns.size(); j++, n++) {
					ConnectionEditPart conn = (ConnectionEditPart) conns.get(j);
					String src = (String) ids.get(((ModelElement) conn.getSource().getModel()).getModel());
					String tgt = (String) ids.get(((ModelElement) conn.getTarget().getModel()).getModel());
					// A link whose source or target part is not in the map is left out.
					if (src == null || tgt == null) continue;
					int type = ((IModelAssociation) ((ModelElement) conn.getModel()).getModel()).getType();
					if (type == XSProviderFactory.CLASS_GENERALIZATION) {
						// Child i of the model element is class i, because all classes are
						// appended before any dependency or association; the generalization
						// therefore goes inside the source class, with the target as its general.
						Element cls = (Element) model.getChildNodes().item(i);
						addElement(cls, null, "generalization", "uml:Generalization", "l" + n, null).setAttribute("general", tgt);
					} else if (type == XSProviderFactory.CLASS_DEPENDENCY || type == XSProviderFactory.CLASS_REALIZATION) {
						Element dep = addElement(model, null, "packagedElement",
							type == XSProviderFactory.CLASS_DEPENDENCY ? "uml:Dependency" : "uml:Realization", "l" + n, null);
						dep.setAttribute("client", src);
						dep.setAttribute("supplier", tgt);
					} else {
						Element assoc = addElement(model, null, "packagedElement", "uml:Association", "l" + n, null);
						// memberEnd lists both owned ends by id, for example "l3s l3t" when n is
						// 3; the two ends are typed by the source and target classes.
						assoc.setAttribute("memberEnd", "l" + n + "s l" + n + "t");
						addElement(assoc, null, "ownedEnd", "uml:Property", "l" + n + "s", null).setAttribute("type", src);
						addElement(assoc, null, "ownedEnd", "uml:Property", "l" + n + "t", null).setAttribute("type", tgt);
					}
				}
			}
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (Exception e) {
			// Parser, DOM and transformer errors are rethrown as an IOException with the cause
			// kept, so callers handle a single exception type.
			throw new IOException(e.getMessage(), e);
		}
	}

	private static Element addElement(Element parent, String nsUri, String tag, String xmiType, String id, String name) {
		// A null nsUri gives an element with no namespace, as used for packagedElement and
		// ownedAttribute; xmi:type and name are added only when they are given.
		Element e = parent.getOwnerDocument().createElementNS(nsUri, tag);
		if (xmiType != null) e.setAttributeNS(XMI_NS, "xmi:type", xmiType);
		e.setAttributeNS(XMI_NS, "xmi:id", id);
		if (name != null) e.setAttribute("name", name);
		parent.appendChild(e);
		return e;
	}

	private String chooseFile() {
		FileDialog dialog = new FileDialog(UIUtils.getActiveWorkbenchShell(), SWT.SAVE);
		dialog.setFilterNames(new String[] { UmlMessages.getString("file.save.XMI") });
		dialog.setFilterExtensions(new String[] { "*.xmi" });
		String path = dialog.open();
		if (ObjectHelper.isEmptyString(path)) {
			return null;
		}
		return path;
	}
	/**
	 * @see org.eclipse.jface.action.Action#isEnabled()
	 */
	public boolean isEnabled() {
		// Keeps the action disabled before setEditorPart, since run reads editorPart without a
		// check.
		if (editorPart==null) return false;
		return super.isEnabled();
	}

}
