/*
 * Builds a read-only summary page for the WSDL editor. It shows the definition's name and target
 * namespace, plus the names of its port types, services, imports, messages and bindings, each
 * group with a button that opens a detail page. The constructor first builds every widget and only
 * then fills them from the editor's Definition through setPageData, which can be called again
 * later to refresh the page. Clicks on the buttons and lists all pass through one shared selection
 * listener into onSelected, which calls gotoPage with a page id and, for a list click, the
 * selected entry's text.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.PluginImages;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Page showing a summary of the WSDL information.
 */
public class OverviewPage extends WSDLFormPage {

	// Widgets
	private Composite contentComposite;
	/**
	 * Read-only fields written by fillNames; the user cannot type into them.
	 */
	private Text nameText;
	private Text targetNamespaceText;
	/**
	 * The five lists hold display names only; each is cleared and refilled by its fill method, so
	 * repeated refreshes do not pile up entries.
	 */
	private List portTypeList;
	private List importList;
	private List bindingList;
	private List messageList;
	private List serviceList;

	/**
	 * The "more" buttons are told apart in onSelected by widget identity, so each must stay a
	 * distinct instance that is registered in addButtonListeners.
	 */
	private Button gotoDefinitionButton;
	private Button gotoImportButton;
	private Button gotoMessageButton;
	private Button gotoBindingButton;
	private Button gotoServiceButton;
	private Button gotoPortTypeButton;

	/**
	 * Cached by setPageData and read by every fill method; it is only dereferenced after the null
	 * check in setPageData.
	 */
	private Definition definition;

	/**
	 * Both images must be loaded before the banner labels are built, because layoutLeftColumn and
	 * layoutRightColumn read these fields.
	 */
	private Image barImage;

	private Image ballImage;

	/**
	 * Expects an empty ScrolledComposite; the page becomes its single content control.
	 */
	public OverviewPage(ScrolledComposite sc, WsdlEditor wsdlEditor) {
		super(sc, wsdlEditor);

		sc.setLayout(new GridLayout());
		sc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		// With both expand flags set, the content stretches to fill the viewport, and scroll bars
		// only appear once the viewport is smaller than the minimum size set in layoutPage.
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		contentComposite = new Composite(sc, SWT.NONE);
		sc.setContent(contentComposite);

		// Order matters: setPageData writes into nameText and the lists, which exist only after
		// layoutPage has run.
		layoutPage(sc, contentComposite);
		setPageData();
	}

	/**
	 * The parameter composite is the contentComposite field; the local variable of the same name
	 * declared below is a separate inner composite that holds the two columns.
	 */
	private void layoutPage(ScrolledComposite sc, Composite composite) {
		this.barImage = PluginImages.getDefault().getImage("page/bar.gif");
		this.ballImage = PluginImages.getDefault().getImage("page/ball.gif");

		GridLayout pageGL = new GridLayout();
		GridData pageGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);

		// Zero margins and spacing let the header and the column area sit flush against the page
		// edges.
		pageGL.marginHeight = 0;
		pageGL.marginWidth = 0;
		pageGL.numColumns = 2;
		pageGL.verticalSpacing = 0;
		composite.setLayout(pageGL);
		composite.setBackground(getToolkit().getWhite());
		composite.setLayoutData(pageGD);

		// The header is added before the column area, so it occupies the first grid cells of the
		// outer composite.
		createHeader(composite, PageConstants.PAGE_OVERVIEW, ToolTipConstants.OVER_VIEW_TIP);

		// Create composite
		Composite contentComposite = new Composite(composite, SWT.NONE);

		GridLayout contentGL = new GridLayout();
		GridData contentGD = new GridData(GridData.FILL_BOTH);
		contentGD.horizontalSpan = 3;

		// The column area has four equal-width columns, and each side column spans two of them, so
		// the left and right halves share the width evenly.
		contentGL.marginHeight = 2;
		contentGL.marginWidth = 12;
		contentGL.numColumns = 4;
		contentGL.verticalSpacing = 5;
		contentGL.makeColumnsEqualWidth = true;

		contentComposite.setLayout(contentGL);
		contentComposite.setBackground(getToolkit().getWhite());
		contentComposite.setLayoutData(contentGD);

		layoutColumns(contentComposite);
		// Must run after layoutColumns, because the preferred size is measured from the widgets
		// that exist at this point; the ScrolledComposite uses it to decide when to show scroll
		// bars.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Listeners are attached here, after every button and list has been created, because
		// addButtonListeners reads all eleven fields.
		addButtonListeners();

		// Attaches a context help id to the page composite for the workbench help system.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.prireren.xstudio.help.pdf.wsdl_overview");
	}

	/**
	 * Creates the two side panels and hands each to its own layout method; the left one uses a
	 * four-column grid and the right one a two-column grid.
	 */
	private void layoutColumns(Composite composite) {
		// Left Column
		Composite leftComposite = new Composite(composite, SWT.NONE);

		GridLayout leftGL = new GridLayout();
		GridData leftGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);

		leftGL.marginHeight = 3;
		leftGL.marginWidth = 3;
		// Four cells per row: a title label, a text that spans two cells, and the "more" button;
		// banner and tip rows span all four.
		leftGL.numColumns = 4;
		leftGL.verticalSpacing = 7;
		leftGL.makeColumnsEqualWidth = false;
		leftGD.horizontalSpan = 2;

		leftComposite.setLayout(leftGL);
		leftComposite.setBackground(getToolkit().getWhite());
		leftComposite.setLayoutData(leftGD);

		// Right Column
		Composite rightComposite = new Composite(composite, SWT.NONE);

		GridLayout rightGL = new GridLayout();
		GridData rightGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);

		rightGL.marginHeight = 3;
		rightGL.marginWidth = 3;
		rightGL.numColumns = 2;
		rightGL.verticalSpacing = 7;
		rightGL.makeColumnsEqualWidth = false;
		rightGD.horizontalSpan = 2;

		rightComposite.setLayout(rightGL);
		rightComposite.setBackground(getToolkit().getWhite());
		rightComposite.setLayoutData(rightGD);

		layoutLeftColumn(leftComposite);
		layoutRightColumn(rightComposite);
	}

	/**
	 * Fills the left panel top to bottom with general information (name, target namespace), then
	 * port types, then services, each section led by a banner and a tip line.
	 */
	private void layoutLeftColumn(Composite composite) {
		CLabel infoLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, barImage, ToolTipConstants.GEN_INFO);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.horizontalSpan = 4;

		infoLabel.setLayoutData(gd);
		infoLabel.setImage(ballImage);

		Label infoTipLabel = getToolkit().createLabel(composite, SWT.NONE, ToolTipConstants.GEN_INFO_TIP);
		GridData infoTipGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		infoTipGD.horizontalSpan = 4;

		infoTipLabel.setLayoutData(infoTipGD);
		getToolkit().createLabel(composite, SWT.NONE, CommonConstants.WSDL_MODEL_NAME_TITLE).setLayoutData(
			new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL));

		nameText = getToolkit().createText(composite, SWT.BORDER);
		// grabExcessHorizontalSpace makes this text absorb the free width of the row, which pushes
		// the button to the right edge.
		GridData nameTextGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL);
		nameTextGD.grabExcessHorizontalSpace = true;
		nameTextGD.horizontalSpan = 2;

		nameText.setLayoutData(nameTextGD);
		nameText.setEditable(false);

		gotoDefinitionButton = getToolkit().createButton(composite, SWT.PUSH, PageConstants.MORE_BUTTON);
		GridData nameGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		// The definition button spans two rows, so it also occupies the fourth cell of the target
		// namespace row; that row therefore supplies only a label and a two-cell text, three cells
		// in all.
		nameGD.verticalSpan = 2;
		nameGD.widthHint = 47;

		gotoDefinitionButton.setLayoutData(nameGD);
		gotoDefinitionButton.setToolTipText(ToolTipConstants.GO_TO_DEF);

		getToolkit().createLabel(composite, SWT.NONE, CommonConstants.WSDL_MODEL_TARGET_NAMESPACE_TITLE).setLayoutData(
			new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		targetNamespaceText = getToolkit().createText(composite, SWT.BORDER);

		GridData targetNamespaceTextGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		targetNamespaceTextGD.grabExcessHorizontalSpace = true;
		targetNamespaceTextGD.horizontalSpan = 2;

		targetNamespaceText.setLayoutData(targetNamespaceTextGD);
		targetNamespaceText.setEditable(false);
		targetNamespaceText.setToolTipText(ToolTipConstants.TNS_TIP);

		CLabel pTypeLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, barImage, PageConstants.PTYPE_TITLE);
		GridData ptypeLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		ptypeLabelGD.horizontalSpan = 4;

		pTypeLabel.setLayoutData(ptypeLabelGD);
		pTypeLabel.setImage(ballImage);

		Label ptypeTipLabel = getToolkit().createLabel(composite, SWT.NONE, ToolTipConstants.PTYPE_VIEW_TIP);
		GridData ptypeTipLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		ptypeTipLabelGD.horizontalSpan = 4;

		ptypeTipLabel.setLayoutData(ptypeTipLabelGD);

		portTypeList = new List(composite, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gdL = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// The list heights are sized to show four rows before scrolling.
		int listItemCount = 4;
		// For example, an item height of 15 pixels gives 60, and computeTrim then adds the border
		// and scroll bar space so that four full rows fit.
		int listHeight = portTypeList.getItemHeight() * listItemCount;

		Rectangle trim = portTypeList.computeTrim(0, 0, 0, listHeight);
		gdL.heightHint = trim.height;
		gdL.grabExcessHorizontalSpace = true;
		gdL.grabExcessVerticalSpace = true;
		// Three cells for the list plus one for the button fill the four-column row.
		gdL.horizontalSpan = 3;

		portTypeList.setLayoutData(gdL);
		portTypeList.setForeground(getToolkit().getBlue());

		gotoPortTypeButton = getToolkit().createButton(composite, SWT.PUSH, PageConstants.MORE_BUTTON);
		GridData gdP = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		gdP.horizontalSpan = 1;
		gdP.widthHint = 47;

		gotoPortTypeButton.setLayoutData(gdP);
		gotoPortTypeButton.setToolTipText(ToolTipConstants.GO_TO_PTYPE);

		// Packing gives the button its preferred size at once; the grid still applies widthHint
		// when it lays out.
		gotoPortTypeButton.pack(true);

		CLabel serviceLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, barImage, PageConstants.SERVICE_TITLE);
		GridData serviceLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		serviceLabelGD.horizontalSpan = 4;

		serviceLabel.setLayoutData(serviceLabelGD);
		serviceLabel.setImage(ballImage);

		Label serviceTipLabel = getToolkit().createLabel(composite, SWT.NONE, ToolTipConstants.SERVICE_VIEW_TIP);
		GridData serviceTipGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		serviceTipGD.horizontalSpan = 4;

		serviceTipLabel.setLayoutData(serviceTipGD);

		// Unlike portTypeList, this list has no READ_ONLY style flag.
		serviceList = new List(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData servicesGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// The height uses the port type list's trim
		serviceList.computeTrim(0, 0, 0, listHeight);
		servicesGD.heightHint = trim.height;
		servicesGD.grabExcessHorizontalSpace = true;
		servicesGD.grabExcessVerticalSpace = true;
		servicesGD.horizontalSpan = 3;

		serviceList.setLayoutData(servicesGD);
		serviceList.setForeground(getToolkit().getBlue());

		gotoServiceButton = getToolkit().createButton(composite, SWT.PUSH, PageConstants.MORE_BUTTON);
		GridData serviceGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		serviceGD.horizontalSpan = 1;
		serviceGD.widthHint = 47;

		gotoServiceButton.setLayoutData(serviceGD);
		gotoServiceButton.setToolTipText(ToolTipConstants.GO_TO_SERVICE);

		gotoServiceButton.pack(true);
	}

	/**
	 * Fills the right panel with imports, messages and bindings; each row holds a list and its
	 * button across the two grid columns.
	 */
	private void layoutRightColumn(Composite composite) {
		CLabel importLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, barImage, PageConstants.IMPORT_TITLE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.verticalAlignment = 10;

		importLabel.setLayoutData(gd);
		importLabel.setImage(ballImage);

		Label importTipLabel = getToolkit().createLabel(composite, SWT.NONE, ToolTipConstants.IMP_VIEW_TIP);
		GridData importTipGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		importTipGD.horizontalSpan = 2;

		importTipLabel.setLayoutData(importTipGD);

		importList = new List(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData importListGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		int listItemCount = 4;
		// Recomputed from importList's own item height, so it does not reuse the left panel's
		// value.
		int listHeight = importList.getItemHeight() * listItemCount;

		Rectangle trim = importList.computeTrim(0, 0, 0, listHeight);
		importListGD.heightHint = trim.height;
		importListGD.grabExcessHorizontalSpace = true;
		importListGD.grabExcessVerticalSpace = true;
		importListGD.grabExcessHorizontalSpace = true;
		importListGD.grabExcessVerticalSpace = true;

		importList.setLayoutData(importListGD);
		importList.setForeground(getToolkit().getBlue());

		gotoImportButton = getToolkit().createButton(composite, SWT.PUSH | SWT.CHECK, PageConstants.MORE_BUTTON);
		GridData importButtonGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		importButtonGD.horizontalSpan = 1;
		importButtonGD.widthHint = 47;

		gotoImportButton.setLayoutData(importButtonGD);
		gotoImportButton.setToolTipText(ToolTipConstants.GO_TO_IMP);

		CLabel messageLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, barImage, PageConstants.MESSAGE_TITLE);
		GridData messageLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		messageLabelGD.horizontalSpan = 2;

		messageLabel.setLayoutData(messageLabelGD);
		messageLabel.setImage(ballImage);

		Label messageTipLabel = getToolkit().createLabel(composite, SWT.NONE, ToolTipConstants.MSG_VIEW_TIP);
		GridData messageTipGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		messageTipGD.horizontalSpan = 2;

		messageTipLabel.setLayoutData(messageTipGD);

		messageList = new List(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData messageListGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		trim = messageList.computeTrim(0, 0, 0, 0);
		listHeight = messageList.getItemHeight() * listItemCount;
		// The height is trimmed for four rows of messageList's item height, in the same way as the
		// other lists.
		messageListGD.heightHint = messageList.computeTrim(0, 0, 0, listHeight).height;
		messageListGD.grabExcessHorizontalSpace = true;

		messageList.setLayoutData(messageListGD);
		messageList.setForeground(getToolkit().getBlue());

		gotoMessageButton = getToolkit().createButton(composite, SWT.PUSH, PageConstants.MORE_BUTTON);
		GridData messageGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		messageGD.horizontalSpan = 1;
		messageGD.widthHint = 47;

		gotoMessageButton.setLayoutData(messageGD);
		gotoMessageButton.setToolTipText(ToolTipConstants.GO_TO_MESSAGE);

		CLabel bindingLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, barImage, PageConstants.BINDING_TITLE);
		GridData bindingLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		bindingLabelGD.horizontalSpan = 2;

		bindingLabel.setLayoutData(bindingLabelGD);
		bindingLabel.setImage(ballImage);

		Label bindingTipLabel = getToolkit().createLabel(composite, SWT.NONE, ToolTipConstants.BND_VIEW_TIP);
		GridData bindingTipGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		bindingTipGD.horizontalSpan = 2;

		bindingTipLabel.setLayoutData(bindingTipGD);

		bindingList = new List(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData bindingGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		listItemCount = 4;
		// bindingList takes its height from messageList's item height and trim, so the two lists
		// come out the same height.
		listHeight = messageList.getItemHeight() * listItemCount;

		bindingGD.heightHint = messageList.computeTrim(0, 0, 0, listHeight).height;
		bindingGD.grabExcessHorizontalSpace = true;
		bindingGD.grabExcessVerticalSpace = true;

		bindingList.setLayoutData(bindingGD);
		bindingList.setForeground(getToolkit().getBlue());

		gotoBindingButton = getToolkit().createButton(composite, SWT.PUSH, PageConstants.MORE_BUTTON);
		GridData bindingButtonGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		bindingButtonGD.horizontalSpan = 1;
		bindingButtonGD.widthHint = 47;

		gotoBindingButton.setLayoutData(bindingButtonGD);
		gotoBindingButton.setToolTipText(ToolTipConstants.GO_TO_BINDING);
	}

	@Override
	protected void onSelected(SelectionEvent e) {
		if (e.widget == gotoDefinitionButton) {
			// Button clicks open the target page with no item, while list clicks below pass the
			// selected entry's text as the third argument.
			gotoPage("wsdl.page.definition", true, null, null);
		} else if (e.widget == gotoImportButton) {
			gotoPage("wsdl.page.import", true, null, null);
		} else if (e.widget == gotoMessageButton) {
			gotoPage("wsdl.page.message", true, null, null);
		} else if (e.widget == gotoPortTypeButton) {
			gotoPage("wsdl.page.porttype", true, null, null);
		} else if (e.widget == gotoBindingButton) {
			gotoPage("wsdl.page.binding", true, null, null);
		} else if (e.widget == gotoServiceButton) {
			gotoPage("wsdl.page.service", true, null, null);
		} else if (e.widget == importList) {
			// The text passed on is the entry as shown; for imports that is a namespace URI, and
			// for the other lists it is the local part of a QName.
			gotoPage("wsdl.page.import", true, importList.getItem(importList.getSelectionIndex()), null);
		}
		if (e.widget == messageList) {
			gotoPage("wsdl.page.message", true, messageList.getItem(messageList.getSelectionIndex()), null);
		}

		if (e.widget == portTypeList) {
			gotoPage("wsdl.page.porttype", true, portTypeList.getItem(portTypeList.getSelectionIndex()), null);
		}

		if (e.widget == bindingList) {
			gotoPage("wsdl.page.binding", true, bindingList.getItem(bindingList.getSelectionIndex()), null);
		}

		if (e.widget == serviceList) {
			gotoPage("wsdl.page.service", true, serviceList.getItem(serviceList.getSelectionIndex()), null);
		}
	}

	/**
	 * All eleven widgets use the listener from getSelectionListener; onSelected tells them apart
	 * through e.widget.
	 */
	private void addButtonListeners() {
		gotoDefinitionButton.addSelectionListener(getSelectionListener());
		gotoImportButton.addSelectionListener(getSelectionListener());
		gotoMessageButton.addSelectionListener(getSelectionListener());
		gotoPortTypeButton.addSelectionListener(getSelectionListener());
		gotoBindingButton.addSelectionListener(getSelectionListener());
		gotoServiceButton.addSelectionListener(getSelectionListener());

		importList.addSelectionListener(getSelectionListener());
		messageList.addSelectionListener(getSelectionListener());
		portTypeList.addSelectionListener(getSelectionListener());
		bindingList.addSelectionListener(getSelectionListener());
		serviceList.addSelectionListener(getSelectionListener());
	}

	/**
	 * Public so the editor can refresh the page after the model changes; each fill method clears
	 * its widget first, so calling it again replaces the content instead of adding to it.
	 */
	public void setPageData() {
		this.definition = getWSDLEditor().getDefinition();
		// Taking care of user delete 'Definition' tag
		if (this.definition == null) {
			// On a null definition the widgets are left untouched, so they keep showing whatever
			// the previous call put in them.
			return;
		}

		// Each fill method reads the definition field set just above.
		fillNames();
		fillImports();
		fillMessages();
		fillBindings();
		fillPortTypes();
		fillServices();
	}

	private void fillNames() {
		QName name = definition.getQName();
		nameText.setText("");
		targetNamespaceText.setText("");

		// The current widget size is saved before the text changes so it can be restored
		// afterwards.
		int nameTextWidth = nameText.getSize().x;
		int nameTextHeight = nameText.getSize().y;
		String nameString;
		// A missing QName or a missing local part both show as an empty field instead of failing.
		if (name == null) {
			nameString = "";
		}
		else {
			if (name.getLocalPart() == null) {
				nameString = "";
			}
			else {
				nameString = name.getLocalPart();
			}
		}
		String targetNamespaceString;
		if (definition.getTargetNamespace() == null) {
			targetNamespaceString = "";
		}
		else {
			targetNamespaceString = definition.getTargetNamespace();
		}

		nameText.setText(nameString);
		targetNamespaceText.setText(targetNamespaceString);

		// Both fields get the name field's saved size, so the target namespace field ends up the
		// same size as the name field.
		nameText.setSize(nameTextWidth, nameTextHeight);
		targetNamespaceText.setSize(nameTextWidth, nameTextHeight);
	}

	private void fillImports() {
		importList.removeAll();
		// With no import map the list simply stays empty after removeAll.
		if (definition.getImports() == null) {
			return;
		}
		// The import map is keyed by namespace; each key's list is fetched again by its string
		// form, and every Import in that list is shown.
		for (Iterator iter2 = definition.getImports().keySet().iterator(); iter2.hasNext();) {
			Object namespaceURI = iter2.next();
			if (namespaceURI != null) {
				for (Iterator iter = definition.getImports(namespaceURI.toString()).iterator(); iter.hasNext();) {
					Object item = iter.next();
					if (item != null && item instanceof Import) {
						Import anImport = (Import)item;
						// The import's namespace URI is shown, so a namespace imported twice, for
						// example from two locations, appears as two identical entries.
						importList.add(anImport.getNamespaceURI());
					}
				}
			}
		}
	}

	private void fillMessages() {
		messageList.removeAll();
		// Only messages that isUndefined reports as defined are listed; a QName that is only
		// referenced, with no matching message element, is skipped.
		if (definition.getMessages() == null) {
			return;
		}
		QName messageName;
		for (Iterator iter = definition.getMessages().keySet().iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (item != null) {
				// Map keys are cast to QName; each key is looked up again through getMessage to
				// check whether it is defined.
				messageName = (QName)item;
				if (!definition.getMessage(messageName).isUndefined()) {
					if (messageName.getLocalPart() != null) {
						// Only the local part is shown, so two messages with the same local name
						// in different namespaces appear as two identical entries.
						messageList.add(messageName.getLocalPart());
					}
				}
			}
		}
	}

	/**
	 * Works like fillMessages, but on the binding map: null keys, undefined bindings and null
	 * local parts are all skipped.
	 */
	private void fillBindings() {
		bindingList.removeAll();
		if (definition.getBindings() == null) {
			return;
		}
		// Despite its name, this variable holds binding QNames here.
		QName messageName;
		for (Iterator iter = definition.getBindings().keySet().iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (item != null) {
				messageName = (QName)item;
				if (!definition.getBinding(messageName).isUndefined()) {
					if (messageName.getLocalPart() != null) {
						bindingList.add(messageName.getLocalPart());
					}
				}
			}
		}
	}

	/**
	 * Works like fillMessages on the port type map; getPortType is looked up for each key to
	 * filter out undefined port types.
	 */
	private void fillPortTypes() {
		portTypeList.removeAll();
		if (definition.getPortTypes() == null) {
			return;
		}
		QName messageName;
		for (Iterator iter = definition.getPortTypes().keySet().iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (item != null) {
				messageName = (QName)item;
				if (!definition.getPortType(messageName).isUndefined()) {
					if (messageName.getLocalPart() != null) {
						portTypeList.add(messageName.getLocalPart());
					}
				}
			}
		}
	}

	/**
	 * Unlike the other three QName-keyed fills, this one makes no isUndefined check, so every
	 * non-null key with a non-null local part is listed.
	 */
	private void fillServices() {
		serviceList.removeAll();
		if (definition.getServices() == null) {
			return;
		}
		QName messageName;
		for (Iterator iter = definition.getServices().keySet().iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (item != null) {
				messageName = (QName)item;
				// Only the local part is added, matching the other lists, so a list click passes
				// gotoPage the local name and not the namespace.
				if (messageName.getLocalPart() != null) {
					serviceList.add(messageName.getLocalPart());
				}
			}
		}
	}
}
