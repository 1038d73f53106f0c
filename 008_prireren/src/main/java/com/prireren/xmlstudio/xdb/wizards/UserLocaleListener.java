/*
 * Forwards selection changes of the user-locale radio to DBConnectionPage.updateLocaleCombo, which
 * enables or disables the locale combo.
 */
package com.prireren.xmlstudio.xdb.wizards;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UserLocaleListener extends SelectionAdapter
{
  private final DBConnectionPage page;

  UserLocaleListener(DBConnectionPage page)
  {
    this.page = page;
  }

  public void widgetSelected(SelectionEvent selectionEvent)
  {
    page.updateLocaleCombo();
  }
}
