package com.prireren.xmlstudio.ide.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Workbench preference page whose content is a single two-column grid container.
 */
public class XmlBasePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private SelectionListener selectionListener;
	private ModifyListener modifyListener;
	
	private Label label1;
	private Label label2;
	private Label label3;
	private Label label4;
	private Label label5;
	private Label label6;
	private Text text1;
	private Text text2;
	private Text text3;
	private Text text4;
	private Text text5;
	private Text text6;
	
	/**
	 * Zero margins leave the page's own margins as the only spacing. The container is returned
	 * with no children.
	 */
	protected Control createContents(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		result.setLayout(layout);
		

		
		return result;
	}
	
	/**
	 * Building this page needs no workbench state.
	 */
	public void init(IWorkbench workbench) {
	}
	
	public void createControl(Composite parent) 
	{
		super.createControl(parent);
	}
	
}
