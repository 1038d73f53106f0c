/*
 * Creates a new WSDL file in the workspace from a generated skeleton. addPages builds a container
 * page and a settings page. As the user edits, the settings page pushes the service name, target
 * namespace and section flags into this wizard through its protected setters. On Finish,
 * performFinish reads the container and file name, then runs createFile in a forked thread.
 * createFile writes the text built by buildWsdlContent into the file and schedules the editor to
 * open on the UI thread.
 */
package com.prireren.xmlstudio.wsdleditor.wizards;

import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.wsdleditor.PluginImages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;

public class NewWSDLWizard extends Wizard implements INewWizard {
    private ContainerPage containerPage;

    private WSDLSettingPage settingPage;

    /**
     * Captured on the UI thread in performFinish so that the background operation never reads
     * widgets.
     */
    private String fileName;

    private String containerName;

    // name attribute of the definitions element, blank by default
    private String serviceName = "";

    // default target namespace is blank
    private String targetNamespace = "";

    // whether to add types
    private boolean addTypes = true;

    // whether to add messages and port type
    private boolean addPortTypes = true;

    // whether to add binding
    private boolean addBinding = true;

    // whether to add service
    private boolean addService = true;

    private boolean addExtra = true;

    /**
     * Set by init and passed to the container page in addPages, which uses it to fill in the
     * container field.
     */
    protected ISelection selection;

    /**
     * Constructor for NewWSDLWizard
     */
    public NewWSDLWizard() {
        super();
        // Required so that getContainer().run can show progress while the file is created.
        setNeedsProgressMonitor(true);
    }

    /**
     * Adding the page to the wizard.
     */
    public void addPages() {
        ImageDescriptor updatedImage = PluginImages.getDefault().getImageDescriptor(
                "wizard/newfile_wiz.gif");

        containerPage = new ContainerPage(selection, updatedImage);
        settingPage = new WSDLSettingPage();

        addPage(containerPage);
        addPage(settingPage);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. We
     * will create an operation and run it using wizard as execution context.
     */
    public boolean performFinish() {

        // Widget text must be read here on the UI thread, because the operation below runs in a
        // forked thread.
        containerName = containerPage.getContainerName();
        fileName = buildFileName();

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    createFile(containerName, fileName, monitor);
                } catch (CoreException e) {
                    throw new InvocationTargetException(e);
                } finally {
                    monitor.done();
                }
            }
        };
        try {
            // fork=true runs the operation in a separate thread, and cancelable=false offers no
            // Cancel. A CoreException from createFile arrives wrapped in InvocationTargetException
            // and is unwrapped for the error dialog. Returning false keeps the wizard open.
            getContainer().run(true, false, op);
        } catch (InterruptedException e) {
            return false;
        } catch (InvocationTargetException e) {
            Throwable realException = e.getTargetException();
            MessageDialog.openError(getShell(), "Error", realException.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * The worker method. It will find the container, create the file if missing
     * or just replace its contents, and open the editor on the newly created
     * file.
     */
    private void createFile(String containerName, String fileName, IProgressMonitor monitor)
            throws CoreException {
        // create a sample file
        monitor.beginTask("Creating " + fileName, 2);
        IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(
                new Path(containerName));
        IContainer container = null;
        // throwCoreError always throws, so the cast below is reached only for an existing folder
        // or project. The error surfaces as the dialog in performFinish.
        if (resource.exists() && (resource instanceof IContainer)) {

        } else {
            throwCoreError("Container " + containerName + "doesn't exist");
        }

        container = (IContainer) resource;

        final IFile file = container.getFile(new Path(fileName));
        try {
            InputStream stream = createContentStream();
            if (stream == null) {
                return;
            }
            // A file that already exists is overwritten with force and local history kept; the
            // container page reports duplicates before Finish.
            if (file.exists()) {
                file.setContents(stream, true, true, monitor);
            } else {
                file.create(stream, true, monitor);
            }
            stream.close();
        } catch (IOException e) {
        }
        // The task began with two units of work: this one after writing the file, the second after
        // scheduling the editor.
        monitor.worked(1);
        monitor.setTaskName("Opening file for editing");
        // The editor must be opened on the UI thread, so it is posted asynchronously. The worker
        // does not wait for it, and an open failure shows its own dialog.
        getShell().getDisplay().asyncExec(new Runnable() {
            public void run() {
                try {
                    XmlIDEUtils.openEditor3(file);
                } catch (PartInitException e) {
                    MessageDialog.openError(null, "Error", e.getLocalizedMessage());
                }
            }
        });
        monitor.worked(1);
    }

    /**
     * Returns the generated WSDL content as a stream.
     */
    private InputStream createContentStream() {
        String msg = buildWsdlContent();
        if (msg == null) {
            return null;
        }
        // Encoded as UTF-8 to match the encoding declared in the XML prolog.
        InputStream stream = new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8));
        return stream;
    }

    /**
     * We will accept the selection in the workbench to see if we can initialize
     * from it.
     * 
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
        setWindowTitle(WizardConstants.WIZARD_TITLE);
    }

    private void throwCoreError(String msg) throws CoreException {
        // Wraps the message in an error status; performFinish later unwraps the thrown
        // CoreException for display.
        IStatus status = new Status(IStatus.ERROR, "com.prireren.wsdl.editor", IStatus.OK, msg, null);
        throw new CoreException(status);
    }

    public boolean canFinish() {
        // Both pages must report complete, which each page sets through its own updateStatus.
        if (containerPage.isPageComplete() && settingPage.isPageComplete()) {
            return true;
        }
        return false;
    }

    /**
     * Makes the name end in .wsdl and also stores it in fileName: svc becomes svc.wsdl, svc.wsdl
     * stays, and svc.xml becomes svc.xml.wsdl.
     */
    private String buildFileName() {
        fileName = containerPage.getFileName();
        if (fileName.indexOf('.') != -1) {
            if (!fileName.endsWith(".wsdl")) {
                fileName = fileName + ".wsdl";
                return fileName;
            } else {
                return fileName;
            }
        } else {
            fileName = fileName + ".wsdl";
            return fileName;
        }
    }

    /**
     * The settings page calls these flag setters as its check boxes change; the flags decide which
     * sections buildWsdlContent emits.
     */
    protected void setAddTypes(boolean addTypes) {
        this.addTypes = addTypes;
    }

    protected void setAddPortTypes(boolean addPortTypes) {
        this.addPortTypes = addPortTypes;

    }

    protected void setAddBinding(boolean addBinding) {
        this.addBinding = addBinding;
    }

    protected void setAddService(boolean addService) {
        this.addService = addService;
    }

    /**
     * An empty name makes the definitions element leave out its name attribute.
     */
    protected void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    protected void setTargetNamespace(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    /**
     * Builds the skeleton in a fixed order: prolog, the definitions start tag with its namespaces,
     * then the optional types, messages with portType, binding and service sections. The later
     * sections refer to each other through the tns prefix, which is declared only when the target
     * namespace is non-empty.
     */
    private String buildWsdlContent() {
        String serviceAttr = "";
        String tnsAttr = "";
        String targetNamespaceAttr = "";

        serviceAttr = nameAttribute(serviceName);
        tnsAttr = tnsAttribute(targetNamespace);
        targetNamespaceAttr = targetNamespaceAttribute(targetNamespace);

        StringBuffer sb = new StringBuffer("");
        // XML Head
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

        // definitions
        sb.append("<definitions");

        // definitions attribute
        appendHeader(sb, serviceAttr, tnsAttr, targetNamespaceAttr);

        if (addTypes) {
            appendTypes(sb, targetNamespaceAttr);
        }

        // Two messages and a portType whose single operation uses them as input and output; the
        // binding below refers to NewPortType and NewOperation by these names.
        if (addPortTypes) {
            sb.append("\t<message name=\"NewMessageRequest\">\n" + "\t\t<part name=\"part\""
                    + " type=\"xsd:string\"/>\n" + "\t</message>\n"
                    + "\t<message name=\"NewMessageResponse\">\n" + "\t\t<part name=\"part\""
                    + " type=\"xsd:string\"/>\n" + "\t</message>\n");
            sb.append("\t<portType name=\"NewPortType\">\n"
                    + "\t\t<operation name=\"NewOperation\">\n"
                    + "\t\t\t<input message=\"tns:NewMessageRequest\"/>\n"
                    + "\t\t\t<output message=\"tns:NewMessageResponse\"/>\n"
                    + "\t\t</operation>\n" + "\t</portType>\n");
        }

        if (addBinding) {
            sb.append("\t<binding name=\"NewBinding\" type=\"tns:NewPortType\">\n"
                    + "\t\t<soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http/\"/>\n"
                    + "\t\t<operation name=\"NewOperation\">\n"
                    + "\t\t\t<soap:operation soapAction=\"http://soap.your-webservice\"/>\n"
                    + "\t\t\t<input>\n" + "\t\t\t\t<soap:body\n"
                    + "\t\t\t\t\tencodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n"
                    + "\t\t\t\t\tnamespace=\"http://soap.your-webservice\"\n"
                    + "\t\t\t\t\tuse=\"encoded\"/>\n" + "\t\t\t</input>\n"
                    + "\t\t\t<output>\n" + "\t\t\t\t<soap:body\n"
                    + "\t\t\t\t\tencodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n"
                    + "\t\t\t\t\tnamespace=\"http://soap.your-webservice\"\n"
                    + "\t\t\t\t\tuse=\"encoded\"/>\n" + "\t\t\t</output>\n"
                    + "\t\t</operation>\n" + "\t</binding>\n");
        }

        // The port points at NewBinding; the settings page clears this flag whenever it turns the
        // binding off.
        if (addService) {
            sb.append("\t<service name=\"NewService\">\n"
                    + "\t\t<port binding=\"tns:NewBinding\" name=\"NewPort\">\n"
                    + "\t\t\t<soap:address location=\"http://new.your-webservice/service\"/>\n"
                    + "\t\t</port>\n" + "\t</service>\n");
        }
        // end of definitions
        sb.append("</definitions>");
        return sb.toString();

    }

    /**
     * Returns name="Svc" for Svc and an empty string for an empty name.
     */
    private String nameAttribute(String serviceName) {
        String nameAttr = "";
        if (serviceName.length() > 0) {
            nameAttr = "name=" + "\"" + serviceName + "\"";
        }

        return nameAttr;
    }

    /**
     * For namespace abc this gives xmlns:tns="abc", and the next method gives
     * targetNamespace="abc"; an empty namespace gives empty strings.
     */
    private String tnsAttribute(String targetNamespace) {
        String tnsAttr = "";
        if (targetNamespace.length() > 0) {
            tnsAttr = "xmlns:tns=" + "\"" + targetNamespace + "\"";
        }

        return tnsAttr;
    }

    private String targetNamespaceAttribute(String targetNamespace) {
        String targetNamespaceAttr = "";
        if (targetNamespace.length() > 0) {
            targetNamespaceAttr = "targetNamespace" + "=" + "\"" + targetNamespace + "\"";
        }

        return targetNamespaceAttr;
    }

    /**
     * Each attribute goes on its own tab-indented line. An empty service attribute is skipped
     * entirely, but empty namespace attributes still emit their newline and tab. The fixed WSDL,
     * SOAP, HTTP, MIME and XML Schema declarations follow and close the start tag. Name Svc and
     * namespace abc give the lines name="Svc", targetNamespace="abc" and xmlns:tns="abc".
     */
    private void appendHeader(StringBuffer sb, String serviceAttr, String tnsAttr,
            String targetNamespaceAttr) {

        if (serviceAttr.length() <= 0) {

            sb.append("\n\t"+targetNamespaceAttr);
            sb.append("\n\t"+tnsAttr);

            sb.append("\n\txmlns" + "=" + "\"http://schemas.xmlsoap.org/wsdl/\"\n"
                    + "\txmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n"
                    + "\txmlns:http=\"http://schemas.xmlsoap.org/wsdl/http/\"\n"
                    + "\txmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\"\n"
                    + "\txmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n");
        } else {

            sb.append("\n\t"+serviceAttr);
            sb.append("\n\t"+targetNamespaceAttr);
            sb.append("\n\t"+tnsAttr);

            sb.append("\n\txmlns" + "=" + "\"http://schemas.xmlsoap.org/wsdl/\"\n"
                    + "\txmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n"
                    + "\txmlns:http=\"http://schemas.xmlsoap.org/wsdl/http/\"\n"
                    + "\txmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\"\n"
                    + "\txmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n");
        }

    }

    /**
     * Emits an empty xsd:schema inside types, with the same targetNamespace attribute as
     * definitions and its own xsd declaration.
     */
    private void appendTypes(StringBuffer sb, String targetNamespaceAttr) {
        sb.append("\t<types>" + "\n" + "\t\t<xsd:schema");

        sb.append("\n\t\t\t"+targetNamespaceAttr + "\n");

        sb.append("\t\t\t" + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
                + "\t\t</xsd:schema>" + "\n" + "\t</types>\n");

    }
}
