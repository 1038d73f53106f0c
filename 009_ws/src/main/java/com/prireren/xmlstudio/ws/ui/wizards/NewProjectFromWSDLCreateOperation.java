package com.prireren.xmlstudio.ws.ui.wizards;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;
import com.prireren.xmlstudio.ws.core.CommandLine;
import com.prireren.xmlstudio.ws.jdt.JavaToolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;

import org.apache.axis.constants.Scope;
import org.apache.axis.utils.CLArgsParser;
import org.apache.axis.utils.CLOption;
import org.apache.axis.utils.CLOptionDescriptor;
import org.apache.axis.wsdl.gen.Parser;
import org.apache.axis.wsdl.gen.WSDL2;
import org.apache.axis.wsdl.toJava.Emitter;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * Creates one project per wizard page, generates Java sources from its WSDL into the project's
 * "src" folder with the Axis emitter, and records a resource to open afterwards.
 */
public class NewProjectFromWSDLCreateOperation implements IRunnableWithProgress {

	/**
	 * element to open when done. Can be <code>null</code>.
	 */
	private IResource elementToOpen = null;

	private CommandLine commandLine = new CommandLine("java ");

	/**
	 * The wizard pages to generate
	 */
	private NewProjectFromWSDLWizardPage[] pages;

	/**
	 * The query for overwriting existing files.
	 */
	private IOverwriteQuery overwriteQuery;

	/**
	 * Creates the operation
	 * 
	 * @param pages
	 *            Pages for which files are created
	 * @param overwriteQuery
	 *            mechanism for providing overwrite feedback to the user
	 */
	public NewProjectFromWSDLCreateOperation(NewProjectFromWSDLWizardPage[] pages, IOverwriteQuery overwriteQuery) {
		this.pages = pages;
		this.overwriteQuery = overwriteQuery;
	}

	/**
	 * Performs the steps that are contained by this operation.
	 * 
	 * @param monitor
	 *            the progress monitor to use to display progress and field user
	 *            requests to cancel
	 * 
	 * @exception java.lang.reflect.InvocationTargetException
	 *                if this method could not be executed; either if the
	 *                execution threw an exception, or if it did not complete
	 *                within the given time
	 * @exception java.lang.InterruptedException
	 *                if the method is canceled
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// A null monitor is replaced by a no-op one so the calls below need no null checks.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			// One unit of work per page; each createProject call gets a SubProgressMonitor worth
			// exactly one unit.
			monitor.beginTask(Messages.getString("NewProjectFromWSDLCreateOperation.op_desc"), pages.length);
			IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
			for (int i = 0; i<pages.length; i++) {
				createProject(wsRoot, pages[i], new SubProgressMonitor(monitor, 1));
			}
			// The generator writes straight to disk, so the workspace is refreshed afterwards to
			// make those files visible as resources.
			wsRoot.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} finally {
			// Runs in finally so the monitor is closed even when project creation throws.
			monitor.done();
		}
	}

	/**
	 * Returns the element to open when done.
	 * 
	 * @return IResource element to open or <code>null</code>.
	 */
	public IResource getElementToOpen() {
		return elementToOpen;
	}

	/**
	 * Creates a new Project resource.
	 */
	private void createProject(IWorkspaceRoot wsRoot, NewProjectFromWSDLWizardPage info, IProgressMonitor monitor)
			throws InvocationTargetException {

		IConfigurationElement configElement = info.getConfigurationElement();
		IConfigurationElement[] natures = configElement.getChildren("nature"); //$NON-NLS-1$
		IConfigurationElement[] references = configElement.getChildren("references"); //$NON-NLS-1$
		// A null nature list counts as zero natures.
		int nBaseNatures = natures == null ? 0 : natures.length;

		monitor.beginTask(Messages.getString("NewProjectFromWSDLCreateOperation.op_desc_proj"), 0); //$NON-NLS-1$

		// create project

		String name = info.getProjectName();

		String[] typeIds = new String[nBaseNatures];
		for (int i = 0; i<nBaseNatures; i++) {
			typeIds[i] = natures[i].getAttribute("id"); //$NON-NLS-1$
		}
		IProject project = JavaToolUtils.createNewProject(wsRoot, name, typeIds, monitor);

		String[] libCPathEntries = JavaToolUtils.resolveAxisLibraries();
		try {
			JavaToolUtils.initJavaProject(project, libCPathEntries);
		} catch (Exception ex) {
			throw new InvocationTargetException(ex);
		}

		try {
			// Generation targets the file-system path of "src"; an IOException is logged and
			// project setup still continues.
			generateJava(EclipseResourceUtils.getLocalPath(project, "src"), configElement); //$NON-NLS-1$
		} catch (IOException ex) {
			EclipseResourceUtils.log(AxisPlugin.getDefault(), ex);
		}

		// The "open" attribute is a project-relative path. elementToOpen changes only when that
		// member exists, so with several pages the last page whose file exists wins.
		String openFile = configElement.getAttribute("open");
		if (openFile != null && openFile.length() > 0) {
			IResource resource = project.findMember(new Path(openFile));
			if (resource != null) {
				elementToOpen = resource;
			}
		}
	}

	/**
	 * Builds the WSDL2Java argument list: "-D" and "-v" first, page options next, then
	 * "-o<outDir>" and the document URI. Example: package "com.x", test case on, outDir "/p/src"
	 * gives {"-D", "-v", "-pcom.x", "-t", "-o/p/src", uri}.
	 */
	private String[] buildArguments(String outDir, IConfigurationElement configElement) {
		NewProjectFromWSDLWizardPage info = pages[0];
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].getConfigurationElement() == configElement) {
				info = pages[i];
			}
		}

		// Construct the arguments for java code generation
		boolean verbose = true;
		Vector arguments = new Vector();
		if (verbose) {
			arguments.add("-D");
			arguments.add("-v");
		}

		if (info.getPackageName() != null) {
			// The value is joined to the flag with no space; an empty package name adds no flag.
			arguments.add("-p" + info.getPackageName());
		}
		if (info.IsTestCaseOption()) {
			arguments.add("-t");
		}
		if (info.IsServerSide()) {
			arguments.add("-s");
		}
		if (info.IsGenUnrefsOption()) {
			arguments.add("-a");
		}
		if (info.IsMapVersionOption()) {
			arguments.add("-T1.2");
		}
		if (info.IsNoImportsOption()) {
			arguments.add("-n");
		}
		if (info.IsNoWrappedOption()) {
			arguments.add("-W");
		}
		arguments.add("-o" + outDir);
		arguments.add(info.getDocumentURI());
		String[] args = new String[arguments.size()];
		arguments.toArray(args);
		return args;
	}

	private void generateWSDLFromJava(NewWSDLFromJavaWizardPage[] pages, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
	}

	private void generateJava(String outDir, IConfigurationElement configElement) throws IOException {
		// A fresh runner per call, because option settings accumulate on the runner and its
		// emitter.
		MyWSDL2Java runner = new MyWSDL2Java(this);
		runner.run(buildArguments(outDir, configElement));
	}

	/**
	 * Process a line of output. The default implementation prints the line
	 * to standard output.
	 * 
	 * @param line
	 *            the line of text from the output
	 */
	protected void printLine(String line) {
		System.out.println(line);
	}

	/**
	 * Process the output of a compilation to include parsing error messages.
	 * 
	 * @param process
	 *            the process for which to parse the output
	 */
	protected void readOutput(Process process) {
		BufferedReader errStr = new BufferedReader(new InputStreamReader(process.exitValue() == 0 ? process
				.getErrorStream()
				: process.getInputStream()));

		String line;
		try {
			while ((line = errStr.readLine()) != null) {
				printLine(line);
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * This class extends the WSDL2 command-line tool to work within Eclipse.
	 * Most notably, the application exits normally even when parsing fails.
	 */
	public static class MyWSDL2Java extends WSDL2 {
		/** Field SERVER_SIDE */
		protected static final int SERVER_SIDE = 's';

		/** Field SKELETON_DEPLOY */
		protected static final int SKELETON_DEPLOY = 'S';

		/** Field NS_TO_PKG */
		protected static final int NS_TO_PKG = 'N';

		/** Field FILE_NS_TO_PKG */
		protected static final int FILE_NS_TO_PKG = 'f';

		/** Field PACKAGE */
		protected static final int PACKAGE = 'p';

		/** Field OUTPUT */
		protected static final int OUTPUT = 'o';

		/** Field DEPLOY_SCOPE */
		protected static final int DEPLOY_SCOPE = 'd';

		/** Field TEST_CASE */
		protected static final int TEST_CASE = 't';

		/** Field ALL */
		protected static final int ALL = 'a';

		/** Field TYPE_MAPPING_VERSION */
		protected static final int TYPE_MAPPING_VERSION = 'T';

		/** Field FACTORY */
		protected static final int FACTORY = 'F';

		protected static final int HELPER_GEN = 'H';

		/** Field USER */
		protected static final int USER = 'U';

		/** Field PASSWORD */
		protected static final int PASSWORD = 'P';

		/** Field packageSpecified */
		protected boolean packageSpecified;

		/** Field emitter */
		private Emitter emitter;

		/**
		 * Each descriptor pairs a long option name with its short character id and a help message
		 * key; only NStoPkg takes two arguments and may repeat.
		 */
		protected CLOptionDescriptor[] longOptions;

		/** Field owner */
		private final NewProjectFromWSDLCreateOperation owner;

		/**
		 * Constructor MyWSDL2Java
		 * 
		 * @param owner
		 *            is the enclosing operation class
		 */
		protected MyWSDL2Java(NewProjectFromWSDLCreateOperation owner) {
			this.owner = owner;
			packageSpecified = false;
			longOptions = new CLOptionDescriptor[] {
					new CLOptionDescriptor("server-side", CLOptionDescriptor.ARGUMENT_DISALLOWED, SERVER_SIDE,
							"optionSkel00"), //$NON-NLS-1$
					new CLOptionDescriptor("skeletonDeploy", CLOptionDescriptor.ARGUMENT_REQUIRED, SKELETON_DEPLOY,
							"optionSkeletonDeploy00"), //$NON-NLS-1$
					new CLOptionDescriptor("NStoPkg", CLOptionDescriptor.ARGUMENTS_REQUIRED_2
							| CLOptionDescriptor.DUPLICATES_ALLOWED, NS_TO_PKG, "optionNStoPkg00"), //$NON-NLS-1$
					new CLOptionDescriptor("fileNStoPkg", CLOptionDescriptor.ARGUMENT_REQUIRED, FILE_NS_TO_PKG,
							"optionFileNStoPkg00"), //$NON-NLS-1$
					new CLOptionDescriptor("package", CLOptionDescriptor.ARGUMENT_REQUIRED, PACKAGE, "optionPackage00"), //$NON-NLS-1$
					new CLOptionDescriptor("output", CLOptionDescriptor.ARGUMENT_REQUIRED, OUTPUT, "optionOutput00"), //$NON-NLS-1$
					new CLOptionDescriptor("deployScope", CLOptionDescriptor.ARGUMENT_REQUIRED, DEPLOY_SCOPE,
							"optionScope00"), //$NON-NLS-1$
					new CLOptionDescriptor("testCase", CLOptionDescriptor.ARGUMENT_DISALLOWED, TEST_CASE,
							"optionTest00"), //$NON-NLS-1$
					new CLOptionDescriptor("all", CLOptionDescriptor.ARGUMENT_DISALLOWED, ALL, "optionAll00"), //$NON-NLS-1$
					new CLOptionDescriptor("typeMappingVersion", CLOptionDescriptor.ARGUMENT_REQUIRED,
							TYPE_MAPPING_VERSION, "optionTypeMapping00"), //$NON-NLS-1$
					new CLOptionDescriptor("factory", CLOptionDescriptor.ARGUMENT_REQUIRED, FACTORY,
							"optionFactory00"), //$NON-NLS-1$
					new CLOptionDescriptor("helperGen", CLOptionDescriptor.ARGUMENT_DISALLOWED, HELPER_GEN,
							"optionHelper00"), //$NON-NLS-1$
					new CLOptionDescriptor("user", CLOptionDescriptor.ARGUMENT_REQUIRED, USER, "optionUsername"), //$NON-NLS-1$
					new CLOptionDescriptor("password", CLOptionDescriptor.ARGUMENT_REQUIRED, PASSWORD,
							"optionPassword"), //$NON-NLS-1$
			};
			// The WSDL2 constructor has already built this.parser through createParser(), which
			// returns an Emitter here, so the cast holds.
			emitter = (Emitter) this.parser;
			// Registers the descriptors in the inherited options list that run() hands to
			// CLArgsParser.
			addOptions(longOptions);
		}

		/**
		 * Method createParser
		 * 
		 * @return the emitter
		 */
		protected Parser createParser() {
			// Called from the WSDL2 constructor before this class's fields are set, so it must not
			// use them.
			return new Emitter();
		}

		/**
		 * Method parseOption
		 * 
		 * @param opt
		 */
		protected void parseOption(CLOption opt) {

			int id = opt.getId();
			switch (id) {
			case SERVER_SIDE:
				emitter.setServerSide(true);
				break;
			case HELPER_GEN:
				emitter.setHelperWanted(true);
				break;
			case USER:
				emitter.setUsername(opt.getArgument());
				break;
			case PASSWORD:
				emitter.setPassword(opt.getArgument());
				break;
			case ALL:
				emitter.setAllWanted(true);
				break;
			case SKELETON_DEPLOY:
				emitter.setSkeletonWanted(false);
				// skeleton deployment implies server side
				emitter.setServerSide(true);
				break;
			case TEST_CASE:
				emitter.setTestCaseWanted(true);
				break;
			case NS_TO_PKG: {
				// Each NStoPkg occurrence carries two arguments and adds one namespace-to-package
				// mapping.
				String ns = opt.getArgument(0);
				String pkg = opt.getArgument(1);
				emitter.getNamespaceMap().put(ns, pkg);
				break;
			}
			case FACTORY:
				emitter.setFactory(opt.getArgument());
				break;
			case FILE_NS_TO_PKG:
				emitter.setNStoPkg(opt.getArgument());
				break;
			case PACKAGE:
				packageSpecified = true;
				emitter.setPackageName(opt.getArgument());
				break;
			case OUTPUT:
				emitter.setOutputDir(opt.getArgument());
				break;
			case DEPLOY_SCOPE:
				// The null default makes an unknown scope name yield null, so a bad value only
				// prints a message and the emitter keeps its current scope.
				Scope theScope = Scope.getScope(opt.getArgument(), null);
				if (theScope != null) {
					emitter.setScope(theScope);
				} else {
					System.out.println("badScope00");
				}
				break;
			case TYPE_MAPPING_VERSION:
				String version = opt.getArgument();
				// Only "1.1" and "1.2" are accepted; any other value prints a message and leaves
				// the mapping version unchanged.
				if (version.equals("1.1")) {
					emitter.setTypeMappingVersion("1.1");
				} else if (version.equals("1.2")) {
					emitter.setTypeMappingVersion("1.2");
				} else {
					System.out.println("badTypeMappingOption00");
				}
				break;
			default:
				// Ids not handled here, including the bare WSDL URI and the -D and -v flags, go to
				// WSDL2's own handling.
				super.parseOption(opt);
			}
		}

		/**
		 * Method validateOptions
		 */
		protected void validateOptions() {
			super.validateOptions();
		}

		/**
		 * Method run
		 * 
		 * @param args
		 */
		protected void run(String[] args) {
			CLArgsParser argsParser = new CLArgsParser(args, options);
			List clOptions;

			// Print parsing errors, if any
			if (null != argsParser.getErrorString()) {
				// Parse errors are only printed; the options that were recognised are still
				// applied and generation goes ahead.
				System.err.println(argsParser.getErrorString());
			}

			clOptions = argsParser.getArguments();
			int size = clOptions.size();
			// Catching Throwable keeps a failed parse or emit from escaping, so the project is
			// still created and the operation finishes normally.
			try {
				for (int i = 0; i<size; i++) {
					CLOption opt = (CLOption) clOptions.get(i);
					parseOption(opt);
				}

				// Validation runs only after every option has been applied, and before the parser
				// reads the WSDL.
				validateOptions();
				parser.run(wsdlURI);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		} // run
	} // class MyWSDL2Java
}
