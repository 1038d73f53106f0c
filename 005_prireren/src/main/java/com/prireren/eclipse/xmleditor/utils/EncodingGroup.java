/*
 * Composite with two read-only combos: one picks a group of encodings, the other lists that
 * group's encodings by friendly name. Entries come from the default EncodingSet loaded in the
 * constructor. The group combo lists "All" first, then the group names sorted, and choosing a
 * group refills the encoding combo. The EncodingInfo array behind the encoding combo is stored on
 * it under the key "infos", in the same order as its items, so getEncoding can map the selected
 * index back to an IANA name.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.eclipse.xmleditor.XmlUIMessages;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class EncodingGroup extends Composite {

	
	public EncodingGroup(Composite parent) {
		super(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		
		layout.numColumns = 2;
		
		setLayout(layout);
		
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		layout.marginWidth = 0; 

		localeLabel = new Label(this, SWT.NONE);
		
		groupCombo = new Combo(this, SWT.READ_ONLY);

		encodingLabel = new Label(this, SWT.NONE);
		
		encodingCombo = new Combo(this, SWT.READ_ONLY);
		
		
		GridData encodingData = createComboData();
		
		encodingCombo.setLayoutData(encodingData);

		GridData localeData = createComboData();
		
		groupCombo.setLayoutData(localeData);
		
		// The set must be loaded before setLabels, because its call to initCombos fills both
		// combos from it.
		encodingSet = EncodingSet.getDefaultEncodingSet();
		
		groupCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				fillEncodings(groupCombo.getText(), true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		setLabels();
	}
	
	private GridData createComboData() {
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		
		data.widthHint = WIDTH_HINT;
		data.heightHint = HEIGHT_HINT;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		
		return data;
	}

	/**
	 * Selects group 0, which is "All", so the encoding combo starts out listing every encoding in
	 * the set with the first one chosen.
	 */
	private void initCombos() {
		
		fillGroups();
		
		if(groupCombo.getItemCount() > 0) {
			groupCombo.select(0);
			fillEncodings(groupCombo.getText(), true);
			
			if(encodingCombo.getItems().length > 0) {
				encodingCombo.select(0);
			}
		}
	}
	
	
	

	protected void setLabels() {
		
		localeLabel.setText(XmlUIMessages.getDialogString("encoding.locale"));
		encodingLabel.setText(XmlUIMessages.getDialogString("encoding.encoding"));
		
		initCombos();
	}
	
	
	public String getEncoding() {

		int index = encodingCombo.getSelectionIndex();
		
		// Returns null when nothing is selected, or when the stored array is missing or shorter
		// than the selected index.
		if(index == -1) return null;
		
		EncodingInfo[] infos = (EncodingInfo[]) encodingCombo.getData("infos");

		if(infos == null || infos.length <= index) return null;
		
		return infos[index].getIANAEncoding();
	}
	
	
	public void	setEncoding(String encoding) {
		
		// Looks the name up by IANA name, then by Java name, ignoring case. An unknown name falls
		// back to UTF-8, and if that is absent too, both combos are left as they were.
		EncodingInfo info = encodingSet.findEncodingInfo(encoding, false);
		
		if(info == null) {
			info = encodingSet.findEncodingInfo("UTF-8", false);
			
			if(info == null) {
				return;
			}
		}

		List groups = Arrays.asList(groupCombo.getItems());
		
		int groupIndex = groups.indexOf(info.getGroup());
		
		// When the entry's group is not in the combo, "All" is selected, but the encoding list is
		// neither refilled nor reselected.
		if(groupIndex == -1) {
			
			groupCombo.select(0);
		}
		else {
			groupCombo.select(groupIndex);
			
			// selectFirst is false, so the matching entry rather than the first ends up selected.
			// For example, an entry in group Unicode selects that group, lists its encodings and
			// picks the item equal to its friendly name.
			fillEncodings(info.getGroup(), false);

			List infos = Arrays.asList(encodingCombo.getItems());
			
			int infoIndex = infos.indexOf(info.getFriendlyName());
			
			if(infoIndex == -1) {
				encodingCombo.setText(encoding);
			}
			else {
				encodingCombo.select(infoIndex);
			}
		}
		
		encodingCombo.setFocus();
	}

	/* (non-Javadoc)
	 * Method declared on Control.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		encodingCombo.setEnabled(enabled);

	}

	private void fillGroups() {
		
		String[] groups = encodingSet.getAvailableGroups();
		
		groupCombo.add("All");
		
		// Sorting happens after "All" is added, so "All" stays first whatever the group names are.
		Arrays.sort(groups);
		
		for(int q = 0; q < groups.length; q ++) {
			
			groupCombo.add(groups[q]);
		}
	}
	
	protected Comparator createComparator() {
		
		return new Comparator() {
			public int compare(Object obj1, Object obj2) {

				EncodingInfo info1 = (EncodingInfo)obj1;
				
				EncodingInfo info2 = (EncodingInfo)obj2;
				
				// Collator.getInstance follows the default locale, so the order follows that
				// locale's rules rather than raw character codes.
				return Collator.getInstance().compare(info1.getFriendlyName(), info2.getFriendlyName());
			}
		};
	}

	private void	fillEncodings(String group, boolean selectFirst) {
		
		// "All" maps to the empty string, which getGroupList treats as no filter.
		String realGroup = "All".equals(group) ? "" : group;
		
		EncodingInfo[] infos = encodingSet.getGroupList(realGroup);
		
		Arrays.sort(infos, createComparator());
		
		encodingCombo.removeAll();
		
		// The array is stored before the items are added, and items are added in array order, so
		// combo index i stays paired with infos[i].
		encodingCombo.setData("infos", infos);
		
		for(int q = 0; q < infos.length; q ++) {
			encodingCombo.add(infos[q].getFriendlyName());
		}
		
		if(selectFirst && encodingCombo.getItemCount() > 0) {
			encodingCombo.select(0);
		}
	}

	public void addSelectionListener(final SelectionListener listener) {
		
		encodingCombo.addSelectionListener(listener);
		// The wrapper also reports text changes made by code, such as select or removeAll, by
		// calling widgetSelected with a null event, so listeners must not rely on the event.
		ModifyListener modifyWrapper = new ModifyListener() {
			
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
			 */
			public void modifyText(ModifyEvent e) {
				listener.widgetSelected(null);
			}
		};
		// Keeps each wrapper keyed by its listener, so removeSelectionListener can find the
		// wrapper and detach it.
		modifyWrappers.put(listener, modifyWrapper);
		encodingCombo.addModifyListener(modifyWrapper);
	}

	public void removeSelectionListener(SelectionListener listener) {
		
		// Removes the selection listener and the modify wrapper added in addSelectionListener.
		encodingCombo.removeSelectionListener(listener);
		ModifyListener modifyWrapper = (ModifyListener) modifyWrappers.remove(listener);
		if(modifyWrapper != null) {
			encodingCombo.removeModifyListener(modifyWrapper);
		}
	}
	
	
	/**
	 * Size hints applied to both combos through createComboData.
	 */
	private final static int	WIDTH_HINT = 150;
	
	private final static int	HEIGHT_HINT = 50;
	
	private Combo				groupCombo;
	
	private Combo				encodingCombo;
	
	private Label				encodingLabel;
	
	private Label				localeLabel;
	
	private EncodingSet			encodingSet;
	
	private Map					modifyWrappers = new HashMap();

}
