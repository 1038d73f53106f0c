/*
 * Runs an XML transformation from a wizard and writes its output into a new workspace file. The
 * source comes either from the constructor or, when none was given, from the first selected file
 * in init, and the mime type worked out there seeds the target page. performTransformation queues
 * performTransformationAsync on the UI thread. That method creates the file through the target
 * page, runs a DocumentTransformerOperation in the wizard container, and either stores the
 * StreamResult or clears it on failure. performFinish then maps that result's system id back to a
 * workspace resource, refreshes its folder and may open it in an editor.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.actions.resources.DocumentTransformerOperation;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;
import org.xml.sax.InputSource;

/**
 * Wizard that transforms a Source into a new workspace file, then refreshes that file's folder and,
 * when the result page's box asks for it, opens the file in an editor on finish.
 */
public class XmlTransformerWizard extends BasicNewFileResourceWizard implements  ITransformerComponent
{
  private TransformerMimeTargetPage mimeTargetPage;
  private TransformerResultPage resultPage;
  /**
   * Set only after a transformation that ends without a critical error, and null otherwise; when
   * it is null, performFinish closes the wizard without touching any file.
   */
  private Result transformerResult;  
  private Source transformerSource;
  private TransformerFactory transformerFactory;  
  /**
   * Stays null unless the constructor received a DOMSource or init picked a selected file;
   * addPages hands it to the target page as is.
   */
  private String mimeType = null;
  
  /**
   * Used from File > New: the document to transform is the file selected in the workbench (see
   * init).
   */
  public XmlTransformerWizard()
  {
    this(null);
  }

  /**
   * Without a source given to the constructor, the first selected file becomes the source.
   */
  public void init(IWorkbench workbench, IStructuredSelection currentSelection)
  {
    super.init(workbench, currentSelection);
    Object selected = currentSelection == null ? null : currentSelection.getFirstElement();
    // A source passed to the constructor wins over the selection. A selection whose first element
    // is not an IFile leaves the source null, which keeps canFinish false.
    if (this.getTransformerSource() != null || !(selected instanceof IFile))
      return;
    this.setTransformerSource(new SAXSource(new InputSource(EclipseResourceUtils.resolveResourceURI((IFile) selected))));
    this.mimeType = "text/xml";
  }

  public XmlTransformerWizard(Source source)  
  {
    this.setTransformerSource(source);
    
    if (source instanceof DOMSource)
    {
      DOMSource domSource = (DOMSource)source;
      
      this.mimeType = NodeLocationUtils.getDocumentMimeType(domSource.getNode());
      
      if (this.mimeType == null)
        this.mimeType = "text/xml";
      
      // Worked case: a document reporting text/html ends up as text/html;text/xml, while a null or
      // text/xml type ends up as plain text/xml.
      if (this.mimeType.equals("text/xml") == false)
        this.mimeType += ";text/xml";
    }
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.IWizard#addPages()
   */
  public void addPages()
  {
    this.setWindowTitle(IDEUserResources.getDialogTitle("transform")); //$NON-NLS-1$
    // The target page must exist before setTransformerResult or performTransformationAsync is
    // called, since both dereference it.
    this.mimeTargetPage = new TransformerMimeTargetPage("transform",this.mimeType,this.getSelection()); //$NON-NLS-1$
    this.mimeTargetPage.setTitle(IDEUserResources.getDialogTitle("transform") ); //$NON-NLS-1$
    this.mimeTargetPage.setDescription(IDEUserResources.getDialogHeader("transform") ); //$NON-NLS-1$

    this.resultPage = new TransformerResultPage("transform-result"); //$NON-NLS-1$    
    this.resultPage.setTitle(IDEUserResources.getDialogTitle("transform-result")); //$NON-NLS-1$
    this.resultPage.setDescription(IDEUserResources.getDialogHeader("transform-result")); //$NON-NLS-1$
    
    this.addPage(this.mimeTargetPage);            
    this.addPage(this.resultPage);    
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.IWizard#performFinish()
   */
  public boolean performFinish()
  {
    String resultId = null;
    
    if (this.getTransformerResult() != null)
      resultId = this.getTransformerResult().getSystemId();
    
    // If there is no result, or its id maps to no workspace resource, finishing succeeds with
    // nothing to refresh or open.
    IResource resource = EclipseResourceUtils.toResource(resultId);
    
    if (resource == null)
      return true;   
    
    IWorkbenchWindow w = this.getWorkbench().getActiveWorkbenchWindow();
        
    try {
      // The output was written with java.io streams rather than the workspace API, so the parent
      // folder is refreshed one level deep for the new file to show up.
      resource.getParent().refreshLocal(IResource.DEPTH_ONE, null);
     
      if (w != null)
      {
        IWorkbenchPage page = w.getActivePage();
        
        if (page != null && this.resultPage.isOpenEditorOnExit()) 
        {
          IDE.openEditor(page, (IFile) resource, true);
        }      
      }
    }
    
    catch (PartInitException e)
    {
      DialogUtil.openError(w.getShell(), IDEErrorMessages.getErrorMessage(101),e.getMessage(), e);
      
      // Returning false keeps the wizard open after the editor failed to open.
      return false;
    }
   
    catch (CoreException e) // I can safely ignore this 
    {    
    }
    
    return true;
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.IWizard#canFinish()
   */
  public boolean canFinish()
  {
    if (this.getTransformerFactory() == null)
      return false;
    
    if (this.getTransformerSource() == null)
      return false;
    
    // Wait for error the page to finish its validation before validating...
    
    if (this.getContainer() == null || this.getContainer().getCurrentPage() == this.mimeTargetPage)
      return false;
    
    // This line is reached only when the user is off the target page, and the result page's
    // completeness then decides.
    return this.resultPage != null && this.resultPage.isPageComplete();
  }

  /* (non-Javadoc)
   * @see com.prireren.xmlstudio.ide.wizards.ITransformerComponent#createResultForTransformer(javax.xml.transform.TransformerFactory)
   */
  public Result createResultForTransformer(TransformerFactory factory)
  {
    this.transformerResult = null;
    
    return (this.transformerResult);
  }

  /* (non-Javadoc)
   * @see com.prireren.xmlstudio.ide.wizards.ITransformerComponent#getTransformerFactory()
   */
  public TransformerFactory getTransformerFactory()
  {
    return (this.transformerFactory);
  }

  /* (non-Javadoc)
   * @see com.prireren.xmlstudio.ide.wizards.ITransformerComponent#setTransformerFactory(javax.xml.transform.TransformerFactory)
   */
  public void setTransformerFactory(TransformerFactory factory)
  {
    this.transformerFactory = factory;
    // A new factory invalidates any earlier output, so finishing cannot pick up a result made with
    // the old factory.
    this.transformerResult = null;    
  }
  
  /* (non-Javadoc)
   * @see com.prireren.xmlstudio.ide.wizards.ITransformerComponent#getTransformerSource()
   */
  public Source getTransformerSource()
  {
    return (this.transformerSource);
  }


  /**
   * Transformation result
   * @param result
   */
  public void setTransformerResult(Result result)
  {
    this.transformerResult = result;
    // Revalidating the target page lets it react to the new result or to its absence.
    this.mimeTargetPage.validatePage();    
  }

  /* (non-Javadoc)
   * @see com.prireren.xmlstudio.ide.wizards.ITransformerComponent#getTransformerResult()
   */
  public Result getTransformerResult()
  {
    return (this.transformerResult);
  }

  /* (non-Javadoc)
   * @see com.prireren.xmlstudio.ide.wizards.ITransformerComponent#setTransformerSource(javax.xml.transform.Source)
   */
  public void setTransformerSource(Source source)
  {
    this.transformerSource = source;
  }

  /**
    * Perform transformation
    */
  public void performTransformation() 
  {
    // Deferred with asyncExec so the transformation starts after the current UI event has been
    // handled, while still running on the UI thread.
    this.getShell().getDisplay().asyncExec(new Runnable(){
      public void run()
      {
        XmlTransformerWizard.this.performTransformationAsync(); 
      }
    });
  }

  public void performTransformationAsync() 
  {
    final IFile location = this.mimeTargetPage.createNewFile();    
    String systemId = EclipseResourceUtils.resolveResourceURI(location);              
    OutputStream output = null;    
    DocumentTransformerOperation op = null;
    File file = null;
    
    try
    {
      StreamResult docResult = new StreamResult();      
      docResult.setSystemId(systemId);   
      
      // If the system id resolves to no local file, the IOException below lands in the catch with
      // op and file still null. Nothing is then deleted, and the result page gets a null problem
      // list.
      file = LocationManager.getDefault().resolveFile(systemId);
      
      if (file != null)      
        output = new FileOutputStream(file);
      else throw new IOException(IDEErrorMessages.getErrorMessage(101));         
      
      docResult.setOutputStream(output);    
      
      op = new DocumentTransformerOperation(this.getTransformerFactory(), this.getTransformerSource(), null, docResult,true);      
      op.setOutputMimeType(this.mimeTargetPage.getSelectedMIMEType());    
      // The call blocks until the operation ends; fork true runs it off the UI thread, and
      // cancelable true lets the user stop it.
      this.getContainer().run(true,true,op);
      
      if (op.hasCriticalError())
      {
        // On a critical error the partial output is thrown away: the stream is closed first so the
        // file is no longer held open, and then the file is deleted.
        this.setTransformerResult(null); 
        
        if (file != null)
        {
          output.close();
          // Cleared so the finally block does not close the stream a second time.
          output = null;
          file.delete();
        }  
      }
      
      else
      {
        this.setTransformerResult(docResult);
        op.markCompleted();        
      }      
    
    }
    
    catch (Exception ex)
    {
      // op is null when the failure came before it was built, such as the missing file above; in
      // that case the failure shows only as the cleared result.
      if (op != null)
        op.addException(ex);
      
      this.setTransformerResult(null);
      
      if (file != null)
      {
        try
        {
          if (output != null)
            output.close();
        }
        
        catch (Exception ifc)
        {
        }
        
        output = null;
        file.delete();
      }
      
    }    
    
    finally
    {
      try
      {
        if (output != null)
          output.close();
      } 
      
      catch (Exception ifc)
      {
      }    
      
      // This runs on every path, so the result page always shows the operation's problems, or none
      // when op was never created.
      this.resultPage.updatePage(op == null ? null : op.getProblemList());   
    } 
  }

}
