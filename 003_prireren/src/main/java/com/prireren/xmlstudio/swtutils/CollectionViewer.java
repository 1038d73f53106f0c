/*
 * A TableViewer subclass that adds no behaviour of its own; each of its constructors passes its
 * arguments straight to the matching TableViewer constructor.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class CollectionViewer extends TableViewer
{
  
  public CollectionViewer(Composite composite)
  {  
    super(composite);
  }
  
  public CollectionViewer(Composite parent, int style)
  {    
    super(parent, style);
  }

  public CollectionViewer(Table parent)
  {    
    super(parent);
  }
  
}
