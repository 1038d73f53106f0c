package com.prireren.xmlstudio.xdb.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Table selection button handler. Opens the table dialog through the page.
 */
class DBConnectionPage$1 extends SelectionAdapter
{
  private final DBConnectionPage page;

  DBConnectionPage$1(DBConnectionPage page)
  {
    this.page = page;
  }

  public void widgetSelected(SelectionEvent selectionEvent)
  {
    page.selectTable();
  }
}
