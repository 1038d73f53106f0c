/*
 * Forwards a press of the table-select button to DBConnectionPage.selectTable, which opens the
 * table chooser.
 */
package com.prireren.xmlstudio.xdb.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectTableListener extends SelectionAdapter
{
  private final DBConnectionPage page;

  SelectTableListener(DBConnectionPage page)
  {
    this.page = page;
  }

  public void widgetSelected(SelectionEvent selectionEvent)
  {
    page.selectTable();
  }
}
