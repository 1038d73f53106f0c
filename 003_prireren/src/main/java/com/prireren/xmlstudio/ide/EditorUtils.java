/*
 * Static helpers for opening a workspace file in the workbench and for reaching the active editor
 * and its text document. Each helper checks for a missing workbench, window, page or editor and
 * returns null or does nothing rather than throwing.
 */
package com.prireren.xmlstudio.ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class EditorUtils {
  
  /**
   * Opens the file with the first editor registered for its name. It does nothing for a null file,
   * a missing workbench or no matching editor, and it shows an open failure in an error message
   * instead of throwing.
   */
  public static void openEditor(IFile f) {
    if (f==null) return;
    if (PlatformUI.getWorkbench()==null) return;
    IEditorDescriptor[] ds=PlatformUI.getWorkbench().getEditorRegistry().getEditors(f.getName());
    if (ds==null) return;
    if (ds.length==0) return;
    FileEditorInput fei=new FileEditorInput(f);
    try {
      XmlIDEUtils.getActiveWorkbenchWindow().getActivePage().openEditor(fei,ds[0].getId());
    } catch(PartInitException e){
      MessageManager.getDefault().showErrorMessage(MessageManager.PRODUCT_TITLE,e.getMessage()); 
    }
  }
  
  public static IWorkbenchPage getActivePage() {
    if (PlatformUI.getWorkbench()==null) return null;
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()==null) return null;
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }
  public static IEditorPart getActiveEditor() {
    IWorkbenchPage p=getActivePage();
    return p==null?null:p.getActiveEditor();
  }
  /**
   * Safe for a null editor because getDocumentProvider then returns null, so getEditorInput is
   * reached only for a non-null editor.
   */
  public static IDocument getEditorDocument(IEditorPart editor) {
    IDocumentProvider p=getDocumentProvider(editor);
    if (p!=null) return p.getDocument(editor.getEditorInput());
    else return null;
  }
  /**
   * An editor that is not itself an ITextEditor can still yield a provider through its ITextEditor
   * adapter; without either, the result is null.
   */
  public static IDocumentProvider getDocumentProvider(IEditorPart editor) {
    if (editor==null) return null;
    if (editor instanceof ITextEditor) return ((ITextEditor)editor).getDocumentProvider();
    ITextEditor tEditor=(ITextEditor)editor.getAdapter(ITextEditor.class);
    return tEditor==null?null:tEditor.getDocumentProvider();
  }
}
