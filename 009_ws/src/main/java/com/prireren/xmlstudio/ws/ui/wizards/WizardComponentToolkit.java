/*
 * Provides a shared factory for the SWT widgets and grid layout data used by the wizard pages:
 * labels, texts and combos, push or check buttons, separators and button-bar buttons. A zero style
 * is replaced by a default for each widget type, so callers passing SWT.NULL get a bordered text
 * or combo and a push button. Layout data is attached only when the sizing arguments ask for it.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WizardComponentToolkit {
    private static WizardComponentToolkit instance = null;

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static WizardComponentToolkit getDefault() {
        if (instance == null)
            instance = new WizardComponentToolkit();
        return instance;
    }

    public GridData createGridData(int gridStyle, int numSpan) {
        GridData gd = new GridData(gridStyle);
        gd.horizontalSpan = numSpan;
        return gd;
    }

    /**
     * The separator spans numSpan columns, fills horizontally and has a 4-pixel height hint.
     */
    public void createSeparator(Composite composite, int numSpan) {
        Label label = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.BEGINNING;
        data.heightHint = 4;
        data.horizontalSpan = numSpan;
        label.setLayoutData(data);
    }

    public Label createLabel(Composite parent, int style, String textLabel) {
        if (style == 0)
            style = SWT.NONE;
        Label label = new Label(parent, style);
        label.setText(textLabel);
        return label;
    }

    /**
     * gridStyle only acts as a switch. Any nonzero gridStyle or gridHit gives FILL_HORIZONTAL data
     * with gridHit as the width hint, so (0, 250) yields a 250-pixel hint, while (0, 0) attaches
     * no layout data.
     */
    public Text createText(Composite parent, int style, int gridStyle, int gridHit) {
        if (style == 0)
            style = SWT.BORDER;
        Text text = new Text(parent, style);
        if ((gridStyle | gridHit) != 0) {
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.widthHint = gridHit;
            text.setLayoutData(gd);
        }
        return text;
    }

    public Button createButton(Composite parent, int style, int gridStyle,
                               String textButton) {
        if (style == 0)
            style = SWT.PUSH;
        Button button = new Button(parent, style);
        button.setText(textButton);
        // Check boxes in the options group pass SWT.CHECK with a zero gridStyle, so they get no
        // layout data.
        if (gridStyle != 0)
            button.setLayoutData(new GridData(gridStyle));
        return button;
    }

    /**
     * Follows the same rule as createText: layout data with width hint gridHit is attached only
     * when gridStyle or gridHit is nonzero.
     */
    public Combo createCombo(Composite parent, int style, int gridStyle, int gridHit) {
        if (style == 0)
            style = SWT.BORDER;
        Combo combo = new Combo(parent, style);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        if ((gridStyle | gridHit) != 0) {
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.widthHint = gridHit;
            combo.setLayoutData(gd);
        }
        return combo;
    }

    /**
     * Widens the parent's GridLayout by one column before adding the button, so the parent must
     * use a GridLayout. The id is stored as the button's data, and a default button also takes the
     * keyboard focus.
     */
    public Button createButton(Composite parent, int id, String label,
                               boolean defaultButton) {
        // increment the number of columns in the button bar
        ((GridLayout) parent.getLayout()).numColumns++;
        Button button = new Button(parent, SWT.PUSH);
        GridData buttonData = new GridData(GridData.FILL_HORIZONTAL);
        button.setLayoutData(buttonData);
        button.setData(new Integer(id));
        button.setText(label);
        if (defaultButton) {
            Shell shell = parent.getShell();
            if (shell != null)
                shell.setDefaultButton(button);
            button.setFocus();
        }
        return button;
    }
}
