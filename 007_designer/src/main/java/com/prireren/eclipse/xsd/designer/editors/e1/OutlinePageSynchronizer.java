/*
 * Keeps the open outline pages and pushes each view-mode change to all of them. A page is removed
 * before it is added, so it is listed at most once. A page with a disposed control is skipped, and
 * an exception from one page is swallowed so the others still update.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import java.util.Enumeration;
import java.util.Vector;

public class OutlinePageSynchronizer
{
    protected Vector outlines;

    public OutlinePageSynchronizer()
    {
        outlines = new Vector();
    }

    public void registerOutline(OutlinePage hook)
    {
        unregisterOutline(hook);
        outlines.addElement(hook);
    }

    public void unregisterOutline(OutlinePage hook)
    {
        outlines.remove(hook);
    }

    public void showPages()
    {
        Enumeration pages = outlines.elements();
        while (pages.hasMoreElements())
        {
            OutlinePage hook = (OutlinePage) pages.nextElement();
            try
            {
                if (!hook.getControl().isDisposed())
                    hook.updatePage();
            }
            catch (Exception e)
            {
            }
        }
    }
}
