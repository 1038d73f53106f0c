/*
 * A composite that pairs a source viewer with a history strip: a label and Prev/Next buttons sit
 * above the text area. Callers push strings with add, which moves the cursor to the newest entry.
 * The buttons then step historyIndex through the list, and showHistoryEntry copies the chosen
 * entry into the viewer's document. historyIndex is -1 while nothing has been added, and the
 * button states are kept in step by add and the two listeners rather than recomputed from the
 * list.
 */
package com.prireren.xmlstudio.swtutils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * History text box viewer
 * 
 */
public class MultiTextBox extends Composite {

	private Label label;
	private StyledSourceViewerExt viewer;

	/**
	 * Raw list of String entries, oldest first; getHistoryEntry casts each element back to String.
	 */
	private List history;
	/**
	 * The constructor calls initHistory, which replaces this initial value with -1, so -1 means no
	 * entry has been added yet.
	 */
	int historyIndex = 0;

	private static final short BUTTON_SIZE = 20;
	public static final String PREV_HISTORY_LABEL = "Prev from History";
	public static final String NEXT_HISTORY_LABEL = "Next from History";

	/**
	 * History buttons: 0 - Prev. 1 - Next.
	 */
	private Control[] historyButtons = { null, null };

	/**
	 * Creates storage for history line entries.
	 */
	protected void initHistory() {
		history = new ArrayList();
		// isHistoryEmpty and showHistoryEntry test for -1 instead of checking the list size.
		historyIndex = -1;
	}

	public MultiTextBox(Composite parent, int style) {
		super(parent, SWT.NONE);
		// Must run before createHistoryButtons so that the listeners and add find a list and the
		// index -1.
		initHistory();

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 1;
		setLayout(gridLayout);

		// Header row holding the label and both buttons, stretched across the width above the
		// viewer.
		Composite placeBg = new Composite(this, SWT.NONE);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		placeBg.setLayoutData(gridData);
		createHistoryButtons(placeBg);

		viewer = new StyledSourceViewerExt(this, null, null, false,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		gridData = new GridData(GridData.FILL_BOTH);
		viewer.getControl().setLayoutData(gridData);
	}

	private void createHistoryButtons(Composite parent) {

		Label label = null;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 1;
		parent.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		this.label = new Label(parent, SWT.NULL);
		this.label.setLayoutData(gridData);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.heightHint = BUTTON_SIZE;
		gridData.widthHint = BUTTON_SIZE;

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.heightHint = BUTTON_SIZE;
		gridData.widthHint = BUTTON_SIZE;

		final Button btnPrev = new Button(parent, SWT.PUSH);
		btnPrev.setText(PREV_HISTORY_LABEL);
		btnPrev.setLayoutData(gridData);
		// Both buttons start disabled; add turns Prev on from the second entry onward.
		btnPrev.setEnabled(false);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalAlignment = GridData.END;
		gridData.heightHint = BUTTON_SIZE;
		gridData.widthHint = BUTTON_SIZE;

		btnPrev.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_TOOL_BACK));

		final Button btnNext = new Button(parent, SWT.PUSH);
		btnNext.setText(NEXT_HISTORY_LABEL);
		btnNext.setLayoutData(gridData);
		btnNext.setEnabled(false);

		btnNext.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_TOOL_FORWARD));

		btnPrev.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Prev is disabled once index 0 is reached, so this decrement never goes below 0.
				// Next is always enabled afterwards because a later entry now exists.
				historyIndex--;
				if (isFirstHistoryEntry()) {
					btnPrev.setEnabled(false);
				}
				btnNext.setEnabled(true);
				showHistoryEntry();
			}
		});

		btnNext.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Example: with three entries at index 1, Next moves to 2, which equals size-1, so
				// Next is disabled.
				historyIndex++;
				if (isLastHistoryEntry()) {
					btnNext.setEnabled(false);
				}
				btnPrev.setEnabled(true);
				showHistoryEntry();
			}
		});

		// Registers the buttons so that add can update their enabled state later.
		setHistoryButtons(btnPrev, btnNext);
	}

	public void setText(String text) {
		// Replaces only the viewer text; the history is unchanged until add is called.
		viewer.getDocument().set(text);
	}

	public String getText() {
		return viewer.getDocument().get();
	}

	/**
	 * Sets prev/next buttons in the history line
	 * 
	 * @param btnPrev
	 * @param btnNext
	 */
	protected void setHistoryButtons(Control btnPrev, Control btnNext) {
		this.historyButtons[0] = btnPrev;
		this.historyButtons[1] = btnNext;
	}

	/**
	 * Adds string to the history and updates the prev button state.
	 * 
	 * @param str
	 */
	public void add(String str) {
		if (this.historyButtons[0] != null) {
			// Uses the state before the new entry is stored. The first add sees index -1 and
			// leaves Prev off; the second sees 0 and turns Prev on.
			this.historyButtons[0].setEnabled(!isHistoryEmpty());
		}
		history.add(str);
		// Every add moves the cursor to the newest entry, so there is no later entry for Next.
		historyIndex = history.size() - 1;
		if (this.historyButtons[1] != null) {
			this.historyButtons[1].setEnabled(false);
		}
	}

	/**
	 * Returns true id we are at last history entry. False otherwise.
	 * 
	 * @return
	 */
	final boolean isLastHistoryEntry() {
		// With an empty history both the index and size-1 are -1, so the explicit -1 test keeps
		// that case false.
		if (historyIndex == -1 || historyIndex != history.size() - 1) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true if we are at first history entry. False otherwise.
	 * 
	 * @return
	 */
	final boolean isFirstHistoryEntry() {
		if (historyIndex == 0) {
			return true;
		}

		return false;
	}

	private boolean isHistoryEmpty() {
		if (historyIndex == -1) {
			return true;
		}
		return false;
	}

	protected void showHistoryEntry() {
		// An empty history clears the viewer instead of looking up an entry.
		if (historyIndex == -1) {
			viewer.getDocument().set("");
		} else {
			this.viewer.getDocument().set(getHistoryEntry(historyIndex));
		}
	}

	/**
	 * Returns entry string for the specified index.
	 * 
	 * @param index
	 * @return
	 */
	protected String getHistoryEntry(int index) {
		if (history == null || history.isEmpty())
			return "";

		// An out-of-range index yields an empty string rather than an exception.
		if (index < 0 || index >= history.size())
			return "";

		return (String) history.get(index);
	}

	/**
	 * Update label
	 * 
	 * @param msg
	 */
	public void setLabel(String msg) {
		label.setText(msg);
	}

	/**
	 * Adds keylistener to text widget.
	 * 
	 * @param listener
	 */
	public void addTextWidgetKeyListener(KeyListener listener) {
		viewer.getTextWidget().addKeyListener(listener);
	}

	/**
	 * Removes key listener to the text widget.
	 * 
	 * @param listener
	 */
	public void removeTextWidgetKeyListener(KeyListener listener) {
		viewer.getTextWidget().removeKeyListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setFocus()
	 */
	public boolean setFocus() {
		return viewer.getControl().setFocus();
	}

	/**
	 * Returns sourceViewer.
	 * 
	 * @return
	 */
	public SourceViewer getSourceViewer() {
		return viewer;
	}
}
