package com.prireren.xmlstudio.xdb.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * User locale radio handler. Enables or disables the locale combo to match the button.
 */
class DBConnectionPage$2 extends SelectionAdapter
{
  private final DBConnectionPage page;

  DBConnectionPage$2(DBConnectionPage page)
  {
    this.page = page;
  }

  public void widgetSelected(SelectionEvent selectionEvent)
  {
    page.updateLocaleCombo();
  }
}
