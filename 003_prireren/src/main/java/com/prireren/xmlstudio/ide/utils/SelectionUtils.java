package com.prireren.xmlstudio.ide.utils;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Helpers to build, convert and inspect selections */
public class SelectionUtils
{

  /**
   * Get the selection as a list of (model) elements which match targetClass
   * 
   * @param selection
   * @param targetClass
   * @param allOrNothing
   *          true = return an empty list as soon as one element does not match
   * @return List.
   */
  public static List toList(ISelection selection, Class targetClass, boolean allOrNothing)
  {
    // Keeps the selection's order. Example: [String, Integer, String] with String.class gives the
    // two Strings when allOrNothing is false, and an empty list when it is true.
    List list;
    List answer;
    Object element;
    int index;

    list = toList(selection);
    if (list.isEmpty())
    {
      // Collections.EMPTY_LIST is a shared immutable list, so callers must not add to any result
      // of this method.
      return Collections.EMPTY_LIST;
    }

    answer = new ArrayList(list.size());
    for (index = 0; index < list.size(); index += 1)
    {
      element = list.get(index);

      if (targetClass.isInstance(element))
      {
        answer.add(element);
      }
      else
      { // Not valid, check for allornothing
        // One mismatch discards every match found so far, not just the mismatching element.
        if (allOrNothing)
        {
          return Collections.EMPTY_LIST;
        }
      }
    }

    return answer;
  }

  /**
   * @param provider
   * @param label
   * @return SelectionChangedEvent
   */
  public static SelectionChangedEvent createSelectionEvent(ISelectionProvider provider, Object label)
  {
    return new SelectionChangedEvent(provider, createSelection(label));
  }

  /**
   * @param model
   *          could be null
   * @return IStructuredSelection == StructuredSelection.EMPTY in case model
   *         is null
   */
  public static IStructuredSelection createStructuredSelection(Object model)
  {
    if (model == null)
    {
      return StructuredSelection.EMPTY;
    }

    return new StructuredSelection(model);
  }

  /**
   * @param model
   *          could be null
   * @return ISelection == StructuredSelection.EMPTY in case model is null
   */
  public static ISelection createSelection(Object model)
  {
    if (model == null)
    {
      return StructuredSelection.EMPTY;
    }

    return new StructuredSelection(model);
  }

  /**
   * Create a selection
   * 
   * @param text
   *          can be null
   * @param removeSpace
   *          if true trim the string
   * @return a not null selection
   */
  public static ISelection createSelection(String text, boolean removeSpace)
  {
    // With removeSpace, a blank text such as "   " gives an empty selection. Without it, the blank
    // text is kept as a one-element selection.
    if (text == null || text.length() == 0 || removeSpace && text.trim().length() == 0)
    {
      return StructuredSelection.EMPTY;
    }

    // Example: "  a " becomes "a" only when removeSpace is true.
    text = removeSpace ? text.trim() : text;

    return new StructuredSelection(text);
  }

  /**
   * Copy a selection. At this time only structured selection is compatible.
   * 
   * @param selection
   * @return selection
   */
  public static ISelection copySelection(ISelection selection)
  {
    // selection must not be null; isEmpty() is called before any type check.
    if (selection.isEmpty())
    {
      return StructuredSelection.EMPTY;
    }

    if (selection instanceof IStructuredSelection)
    {
      // Copies the container only; the new selection holds the same element objects.
      return new StructuredSelection(((IStructuredSelection) selection).toArray());
    }

    // A non-empty selection that is not structured is returned as the same instance.
    return selection;
  }

  public static IStructuredSelection toStructuredSelection(ISelection selection)
  {
    if (!(selection instanceof IStructuredSelection))
    {
      return StructuredSelection.EMPTY;
    }

    return (IStructuredSelection) selection;
  }

  /**
   * @param selection
   * @param targetClass
   * @return IStructuredSelection
   */
  public static IStructuredSelection toStructuredSelection(Object selection, Class targetClass)
  {

    // This check runs before unpacking, so a selection object that is itself a targetClass
    // instance is wrapped as a single element. targetClass must not be null.
    if (targetClass.isInstance(selection))
    {
      return new StructuredSelection(selection);
    }

    if (selection instanceof IStructuredSelection)
    {
      IStructuredSelection sel = (IStructuredSelection) selection;

      // Resolves to the ISelection overload, which is false for an empty selection, so an empty
      // input yields EMPTY.
      if (hasHomogenousSelection(sel, targetClass))
      {
        return sel;
      }
    }

    return StructuredSelection.EMPTY;
  }

  /**
   * @param ss
   * @param targetElement
   * @return IStructuredSelection
   */
  public static IStructuredSelection copyNodeSelection(IStructuredSelection ss, Node targetElement)
  {
    if (ss.isEmpty())
    {
      return StructuredSelection.EMPTY;
    }

    // targetElement is used only for its owner document and must belong to one.
    Document targetDocument = targetElement.getOwnerDocument();
    Object[] selArray = toList(ss).toArray();
    List nList = new ArrayList(selArray.length);

    for (int i = 0; i < selArray.length; i += 1)
    {
      // Non-Node elements are dropped without notice, so the result can be smaller than ss.
      if (selArray[i] instanceof Node)
      {
        Node curElement = (Node) selArray[i];

        if (curElement.getOwnerDocument() != targetDocument)
        {
          // A node from another document cannot be used in targetDocument directly, so it is
          // deep-imported. The copy has no parent.
          nList.add(targetDocument.importNode(curElement, true));
        }
        else
        { // it's in the sameDocment, let's copy using clone
          // Deep clone with the same owner document and no parent.
          nList.add(curElement.cloneNode(true));
        }
      }
    }
    return new StructuredSelection(nList);
  }

  /**
   * @param selection
   * @return List
   */
  public static List toList(ISelection selection)
  {
    if (selection == null)
    {
      return Collections.EMPTY_LIST;
    }

    if (!(selection instanceof IStructuredSelection))
    {
      return Collections.EMPTY_LIST;
    }

    return ((IStructuredSelection) selection).toList();
  }

  /**
   * @param selection
   * @return Object[]
   */
  public static Object[] toArray(ISelection selection)
  {
    if (selection == null || selection.isEmpty())
    {
      return EMPTY_ARRAY;
    }

    if (!(selection instanceof IStructuredSelection))
    {
      return EMPTY_ARRAY;
    }

    return ((IStructuredSelection) selection).toArray();
  }

  /**
   * Check if selection contains element of the target class
   * 
   * @param selection
   * @param targetClass
   * @return boolean true if every element is an instance of targetClass
   */
  public static boolean hasHomogenousSelection(ISelection selection, Class targetClass)
  {
    if (targetClass == null)
    {
      return false;
    }

    // Unlike the List overload, an empty selection counts as not homogeneous.
    if (selection == null || selection.isEmpty())
    {
      return false;
    }

    if (!(selection instanceof IStructuredSelection))
    {
      return false;
    }

    return hasHomogenousSelection(((IStructuredSelection) selection).toList(), targetClass);
  }

  /**
   * An empty list returns true, and cl must not be null.
   */
  public static boolean hasHomogenousSelection(List list, Class cl)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Object obj = list.get(i);
      if (cl.isInstance(obj) == false)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * For debug purpose
   * 
   * @param selection
   */
  public static void printSelection(ISelection selection)
  {
    Debug.print("Print Selection "  +  selection);
  }

  /**
   * Concatenate 2 selections in a structured selection. Duplicates are removed
   * 
   * @param firstSelection
   * @param secondSelection
   * @return ISelection
   */
  public static ISelection concatenateSelection(ISelection firstSelection, ISelection secondSelection)
  {
    List firstList = toList(firstSelection);
    List secondList = toList(secondSelection);

    // When one side is empty, the other selection is returned as the same instance, even if it is
    // not structured.
    if (secondList.isEmpty())
    {
      return firstSelection;
    }

    if (firstList.isEmpty())
    {
      return secondSelection;
    }

    List result = new ArrayList(firstList.size() + secondList.size());

    result.addAll(firstList);

    // remove duplicate
    result.removeAll(secondList);

    result.addAll(secondList);

    return new StructuredSelection(result);
  }

  /**
   * @param selection
   * @return Object
   */
  public static Object toSingletonSelection(ISelection selection)
  {
    if (!(selection instanceof IStructuredSelection))
    {
      return null;
    }

    IStructuredSelection sel = (IStructuredSelection) selection;
    if (sel.size() != 1)
    {
      return null;
    }

    return sel.getFirstElement();
  }

  /**
   * @param selection
   *          could be Struct selection or Object[] or List
   * @return Object null if not singleton selection
   */
  public static Object toSingletonSelection(Object selection)
  {
    if (selection == null)
    {
      return null;
    }

    // An array or List of any other size is not an ISelection and falls through to null. A single
    // null element also gives null, so it cannot be told apart from "not a singleton".
    if (selection instanceof Object[] && ((Object[]) selection).length == 1)
    {
      return ((Object[]) selection)[0];
    }

    if (selection instanceof List && ((List) selection).size() == 1)
    {
      return ((List) selection).get(0);
    }

    if (selection instanceof ISelection)
    {
      return toSingletonSelection((ISelection) selection);
    }

    return null;
  }

  /**
   * @param selection
   * @return boolean
   */
  public static boolean isRootElementSelected(ISelection selection)
  {
    Element element = (Element) toSingletonSelection(selection,
        Element.class);

    // A root is an element whose parent is its owner Document. A detached element with no parent
    // also counts.
    return element != null && (element.getParentNode() == null || element.getParentNode() == element.getOwnerDocument());
  }

  /**
   * @param selection
   * @param targetClass
   * @return Object returns null if selection is not an instance of targetClass
   */
  public static Object toSingletonSelection(ISelection selection, Class targetClass)
  {
    Object sel;

    sel = toSingletonSelection(selection);
    if (sel == null)
    {
      return null;
    }
    if (targetClass.isInstance(sel))
    {
      return sel;
    }

    return null;
  }

  /**
   * @param list
   * @return ISelection containing no duplicated Element or an empty structured
   *         selection
   */
  public static ISelection toElementSelection(List list)
  {
    Node currentNode;
    Element ownerElement;

    List elementList = new ArrayList();
    for (int i = 0; i < list.size(); i++)
    {
      Object node = list.get(i);

      // Selection is not a DOM selection.
      if (!(node instanceof Node))
      {
        return StructuredSelection.EMPTY;
      }

      currentNode = (Node) node;

      // Any non-Node object, non-element, non-attribute node, or attribute without an owner
      // empties the whole result. Example: [elemA, attr of elemA, elemB] gives [elemA, elemB].
      switch (currentNode.getNodeType()) {
      case Node.ELEMENT_NODE:

        if (!elementList.contains(currentNode))
        {
          elementList.add(currentNode);
        }
        break;

      case Node.ATTRIBUTE_NODE:

        ownerElement = ((Attr) currentNode).getOwnerElement();
        if (ownerElement == null)
        {
          return StructuredSelection.EMPTY;
        }
        if (!elementList.contains(ownerElement))
        {
          elementList.add(ownerElement);
        }
        break;

      default:
        return StructuredSelection.EMPTY;
      }
    }

    return new StructuredSelection(elementList);
  }

  /**
   * @param selection
   * @return ISelection of the parent if selection is a compatible node.
   */
  public static ISelection toContentNodeParentSelection(ISelection selection)
  {
    Node node = DOMOperations.toTypedNode((Node) toSingletonSelection(selection, Node.class));

    // createSelection maps a null node to an empty selection.
    return createSelection(node);
  }

  /**
   * Get the content for selection
   * 
   * @param selection
   * @return String string is null if selection is empty
   */
  public static String getTextSelectionContent(ISelection selection)
  {
    String result;

    if (selection == null || selection.isEmpty())
    {
      return null;
    }

    if (!(selection instanceof ITextSelection))
    {
      // A structured selection contributes only when every element is a String, because
      // allOrNothing is true.
      result = StringUtils.getListContent(toList(selection, String.class, true), "");
      // Here only an empty result becomes null. A text selection below also returns null for
      // whitespace-only text, but it returns non-blank text untrimmed.
      return result == null || result.length() == 0 ? null : result;
    }

    result = ((ITextSelection) selection).getText();

    return result == null || result.trim().length() == 0 ? null : result;
  }

  /**
   * @param selection
   * @return Object null on empty selection
   */
  public static Object getFirstSelectedObject(ISelection selection)
  {
    if (selection == null || selection.isEmpty())
    {
      return null;
    }

    if (!(selection instanceof IStructuredSelection))
    {
      return null;
    }

    return ((IStructuredSelection) selection).getFirstElement();
  }

  /**
   * @param list
   * @param targetClass
   * @return Object null if no objet match the class
   */
  public static Object getLastSelectedObject(Object[] list, Class targetClass)
  {
    if (list == null || list.length == 0)
    {
      return null;
    }

    // A null targetClass means "last element of any type". Otherwise the array is scanned from the
    // end.
    if (targetClass == null)
    {
      return list[list.length - 1];
    }

    for (int i = list.length - 1; i >= 0; i -= 1)
    {
      if (targetClass.isInstance(list[i]))
      {
        return list[i];
      }
    }
    return null;
  }

  /**
   * @param container
   * @param object
   * @return boolean true if object exist in container
   */
  public static boolean contains(Object container, Object object)
  {
    // Identity is tested first, so contains(null, null) and contains(x, x) are true. Other
    // containers compare with equals.
    if (container == object)
    {
      return true;
    }

    if (object == null)
    {
      return false;
    }

    if (container instanceof Collection)
    {
      return ((Collection) container).contains(object);
    }

    if (container instanceof Object[])
    {
      return Arrays.asList((Object[]) container).contains(object);
    }

    return false;
  }

  /**
   * @param selection
   * @return IResource null if no resource match
   */
  public static IResource toSelectedFolder(ISelection selection)
  {
    Object sel = SelectionUtils.toSingletonSelection(selection);

    if (!(sel instanceof IResource))
    {
      return null;
    }

    IResource resource = (IResource) sel;

    // A file is replaced by its parent. Folders and projects are returned as they are.
    if (resource.getType() == IResource.FILE)
    {
      resource = resource.getParent();
    }
    return resource;
  }

  /**
   * Create a valid selection
   * 
   * @param document
   * @param offset
   * @param length
   * @return ITextSelection never null
   */
  public static ITextSelection createTextSelection(IDocument document, int offset, int length)
  {
    // Only negative values are rejected. offset + length is not checked against the document
    // length.
    if (document == null || offset < 0 || length < 0)
    {
      return TextSelection.emptySelection();
    }

    // Ok create it
    return new TextSelection(document, offset, length);
  }

  /** Constant used to avoid creation of empty array everywhere in the code */
  public static final Object[] EMPTY_ARRAY = new Object[0];

}
