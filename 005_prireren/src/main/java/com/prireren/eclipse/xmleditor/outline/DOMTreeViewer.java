/*
 * Outline tree viewer that, on dispose, swaps in a private placeholder input and then skips
 * reading or clearing the tree while that placeholder is the input.
 */
package com.prireren.eclipse.xmleditor.outline;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;

public class DOMTreeViewer extends TreeViewer
{
  // Placeholder input set on dispose so the viewer no longer touches the tree widget.
  private static final Object EMPTY_INPUT = new Object();

  public DOMTreeViewer(Composite parent)
  {
    super(parent);
  }

  public DOMTreeViewer(Composite parent, int style)
  {
    super(parent, style);
  }

  public DOMTreeViewer(Tree tree)
  {
    super(tree);
  }

  protected void handleDispose(DisposeEvent event)
  {
    // Only when a content provider is set; an exception from the swap is printed and disposal
    // still continues in the superclass.
    if (getContentProvider() != null)
    {
      try
      {
        setInput(EMPTY_INPUT);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    super.handleDispose(event);
  }

  protected void inputChanged(Object input, Object oldInput)
  {
    // Ignoring the change for the placeholder keeps the superclass from reacting to it.
    if (input == EMPTY_INPUT)
      return;
    super.inputChanged(input, oldInput);
  }

  protected Item[] getSelection(Control widget)
  {
    // An empty array instead of asking a disposed or placeholder-backed tree for its items.
    if (widget == null || widget.isDisposed() || getInput() == EMPTY_INPUT)
      return(new Item[0]);
    return(super.getSelection(widget));
  }

  protected void removeAll(Control widget)
  {
    if (widget == null || widget.isDisposed() || getInput() == EMPTY_INPUT)
      return;
    super.removeAll(widget);
  }
}
