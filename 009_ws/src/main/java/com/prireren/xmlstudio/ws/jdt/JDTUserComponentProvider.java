/*
 * Turns workbench selections into JDT elements and opens JDT-backed choosers for packages, types
 * and source folders. Each resolver first reduces the selection to one element through
 * SelectionUtils, and most of them then convert a resource into its Java element before walking to
 * a type, package, root or project. The name getters build on these resolvers and return null when
 * nothing resolves. The choose methods seed their dialogs from the same resolvers and return the
 * pick as a new selection, or null on cancel. One shared instance is created lazily by getDefault.
 */
package com.prireren.xmlstudio.ws.jdt;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;
import com.prireren.xmlstudio.ws.ui.wizards.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Composants par défaut spécifiques aux utilisateurs de JDT.
 * <b>
 * Les classes utilitaires étant principalement stocké dans ce package, les
 * interactions JDT "rares" de ce plugin sont contenues ici.</b>
 */
//$codepro.audit.disable
public class JDTUserComponentProvider {

    /**
     * Tableau vide d'éléments Java.
     */
    public static final IJavaElement[] EMPTY_JAVA_ELEMENT =
        new IJavaElement[0];

    /**
     * Instance de JDTUserComponentProvider
     */
    private static JDTUserComponentProvider instance;

    /**
     * @return JDTUserComponentProvider
     */
    public static JDTUserComponentProvider getDefault() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new JDTUserComponentProvider();
        }

        return instance;
    }

    /**
     * Resolves the selection to a type. A selected type is returned as it is, and a compilation
     * unit gives its primary type, which is the type named like the file, or null when there is
     * none. Anything else gives null.
     */
    public IType getSelectedType(ISelection selection) {
        Object selectedElement = SelectionUtils
                .toSingletonSelection(selection);

        if (selectedElement instanceof IResource) {
            // A workspace file such as Foo.java becomes its compilation unit here, so the branch
            // below catches it. JavaCore.create gives null for a resource with no Java
            // counterpart.
            selectedElement = JavaCore.create((IResource) selectedElement);
        }

        if (selectedElement instanceof IType) {
            return (IType) selectedElement;
        } else if (selectedElement instanceof ICompilationUnit) {
            return ((ICompilationUnit) selectedElement).findPrimaryType();
        }

        return null;
    }

    /**
     * @param selection ISelection
     * @param asFullyQualifiedName boolean
     * @return String
     */
    public String getSelectedTypeName(
            ISelection selection,
            boolean asFullyQualifiedName) {
        // Returns null when no type resolves.
        IType selectedType = getSelectedType(selection);

        if (selectedType == null) {
            return null;
        }

        // With the flag, a type Foo in package a.b gives "a.b.Foo", and a nested type gives
        // "a.b.Outer.Inner". Without the flag it gives only "Foo" or "Inner".
        return (asFullyQualifiedName) ? selectedType
                .getFullyQualifiedName('.') : selectedType
                .getElementName();
    }

    /**
     * @param selection ISelection
     * @return IProject
     */
    public IProject getProject(ISelection selection) {
        // Unlike the other resolvers, a resource is not turned into a Java element here. A Java
        // element is mapped back to its resource instead, and both paths end in
        // EclipseResourceUtils.resolveProject.
        Object selectedObject = SelectionUtils.toSingletonSelection(selection);
        if (selectedObject instanceof IJavaElement) {
            return EclipseResourceUtils.resolveProject(((IJavaElement) selectedObject).getResource());
        } else if (selectedObject instanceof IResource) {
            return EclipseResourceUtils.resolveProject((IResource) selectedObject);
        } else {
            return null;
        }
    }

    public IPackageFragmentRoot getPackageFragmentRoot(ISelection selection) {
        Object selectedElement = SelectionUtils
                .toSingletonSelection(selection);
        if (selectedElement instanceof IResource) {
            selectedElement = JavaCore.create((IResource) selectedElement);
        }
        // The walk goes up from the element, so a type, a compilation unit, a package or the root
        // itself all resolve to the enclosing package fragment root.
        if (selectedElement instanceof IJavaElement) {
            return JavaModelUtil
                    .getPackageFragmentRoot((IJavaElement) selectedElement);
        }
        return null;
    }

    /**
     * @param selection ISelection
     * @return String
     */
    public String getPackageFragmentRootName(ISelection selection) {
        IPackageFragmentRoot packageRoot = getPackageFragmentRoot(selection);
        // Returns the root's workspace path, such as "/proj/src", not a file system path.
        return (packageRoot == null) ? null : packageRoot.getPath().toString();
    }

    /**
     * Returns the package of the given selection. If no package can be
     * resolved, <code>null</code> is returned.
     * @param selection ISelection
     * @return IPackageFragment
     */
    public IPackageFragment getSelectedPackage(ISelection selection) {
        Object selectedElement = SelectionUtils
                .toSingletonSelection(selection);
        if (selectedElement instanceof IResource) {
            selectedElement = JavaCore.create((IResource) selectedElement);
        }
        if (selectedElement instanceof IType) {
            return ((IType) selectedElement).getPackageFragment();
        } else if (selectedElement instanceof ICompilationUnit) {
            // A unit without a primary type yields null here rather than the package that contains
            // the unit.
            IType primaryType = ((ICompilationUnit) selectedElement).findPrimaryType();
            return (primaryType == null) ? null : primaryType.getPackageFragment();
        } else if (selectedElement instanceof IPackageFragment) {
            return (IPackageFragment) selectedElement;
        }

        return null;
    }

    /**
     * @param selection ISelection
     * @return String
     */
    public String getSelectedPackageName(ISelection selection) {
        IPackageFragment selectedPkg = getSelectedPackage(selection);
        return (selectedPkg == null) ? null : selectedPkg.getElementName();
    }

    /**
     * Choose package in the package.
     * @param selectionShell Shell
     * @param initSelection ISelection
     * @return ISelection
     */
    public ISelection choosePackage(
            Shell selectionShell,
            ISelection initSelection) {

        // The list holds only the packages of the root that contains the initial selection. When
        // no root resolves, the dialog opens with an empty list and shows its empty-list message.
        IPackageFragmentRoot initRoot = getPackageFragmentRoot(initSelection);
        IPackageFragment initPkg = getSelectedPackage(initSelection);

        IJavaElement[] packages = null;
        try {
            if (initRoot != null) {
                packages = initRoot.getChildren();
            }
        } catch (JavaModelException e) {
            // On a read failure the error is logged and the empty array is used, so the dialog
            // still opens.
            JavaPlugin.log(e);
        }

        if (packages == null) {
            packages = EMPTY_JAVA_ELEMENT;
        }

        ElementListSelectionDialog dialog = new ElementListSelectionDialog(
                selectionShell,
                new JavaElementLabelProvider(
                        JavaElementLabelProvider.SHOW_DEFAULT));
        // Typed filter text is matched against package names case-sensitively.
        dialog.setIgnoreCase(false);
        dialog
                .setTitle(getString("NewWSDLFromJavaWizardPage.ChoosePackageDialog.title")); //$NON-NLS-1$
        dialog
                .setMessage(getString("NewWSDLFromJavaWizardPage.ChoosePackageDialog.description")); //$NON-NLS-1$
        dialog
                .setEmptyListMessage(getString("NewWSDLFromJavaWizardPage.ChoosePackageDialog.empty")); //$NON-NLS-1$
        dialog.setElements(packages);
        // The package of the initial selection, if any, is preselected in the list.
        if (initPkg != null) {
            dialog.setInitialSelections(new Object[] { initPkg });
        }
        if (dialog.open() == Dialog.OK) {
            // Only the first chosen element is wrapped in the returned selection, and cancel
            // returns null.
            return SelectionUtils.createSelection(dialog
                    .getFirstResult());
        }
        return null;
    }

    /**
     * @param selectionShell Shell
     * @param runnableCxt IRunnableContext
     * @param initSelection ISelection
     * @return ISelection
     */
    public ISelection chooseJavaType(
            Shell selectionShell,
            IRunnableContext runnableCxt,
            ISelection initSelection) {
        IType initType = getSelectedType(initSelection);
        IPackageFragmentRoot root = getPackageFragmentRoot(initSelection);
        // The search scope is built from the root of the initial selection, so types in other
        // roots of the project are not offered.
        IJavaSearchScope searchScope = SearchEngine
                .createJavaSearchScope(new IJavaElement[] { root });
        TypeSelectionDialogProxy dialog = new TypeSelectionDialogProxy(
                selectionShell,
                runnableCxt,
                IJavaSearchConstants.TYPE,
                searchScope);
        dialog
                .setTitle(getString("NewWSDLFromJavaWizardPage.ChooseTypeDialog.title")); //$NON-NLS-1$
        dialog
                .setMessage(getString("NewWSDLFromJavaWizardPage.ChooseTypeDialog.description")); //$NON-NLS-1$
        if (initType != null) {
            dialog.setInitialSelections(new Object[] { initType });
        }
        // Starting with the pattern "*" lists every type in scope before anything is typed.
        dialog.setFilter("*"); //$NON-NLS-1$ 

        if (dialog.open() == Dialog.OK) {
            return SelectionUtils
                    .createSelection(dialog.getFirstResult());
        }
        return null;
    }

    /**
     * Choisit le conteneur source.
     * @param selectionShell Shell
     * @param initSelection ISelection
     * @return ISelection
     */
    public ISelection chooseSourceContainer(
            Shell selectionShell,
            ISelection initSelection) {

        // Only roots and projects are accepted.
        Class[] acceptedClasses = new Class[] {
            IPackageFragmentRoot.class,
            IJavaProject.class };
        // Decides whether the chosen element may be confirmed, with single selection only. A
        // project passes only when its own folder is a package fragment root, and a root passes
        // only when it holds sources. Any other element passes, and a model error logs the status
        // and rejects the choice.
        TypedElementSelectionValidator validator = new TypedElementSelectionValidator(
                acceptedClasses,
                false) {
            public boolean isSelectedValid(Object element) {
                try {
                    if (element instanceof IJavaProject) {
                        IJavaProject jproject = (IJavaProject) element;
                        // For example, project /p with sources directly in /p has a root at /p and
                        // passes. A project whose only sources are in /p/src does not pass.
                        IPath path = jproject.getProject().getFullPath();
                        return jproject.findPackageFragmentRoot(path) != null;
                    } else if (element instanceof IPackageFragmentRoot) {
                        return ((IPackageFragmentRoot) element).getKind() == IPackageFragmentRoot.K_SOURCE;
                    }
                    return true;
                } catch (JavaModelException e) {
                    EclipseResourceUtils.log(AxisPlugin.getDefault(), e
                            .getStatus());
                }
                return false;
            }
        };

        Class[] classes = new Class[] {
            IJavaModel.class,
            IPackageFragmentRoot.class,
            IJavaProject.class };
        // Only the Java model, projects and source roots appear in the tree. Archive and binary
        // roots are hidden, and a root whose kind cannot be read is hidden after its status is
        // logged.
        ViewerFilter filter = new TypedViewerFilter(classes) {
            public boolean select(
                    Viewer viewer,
                    Object parent,
                    Object element) {
                if (element instanceof IPackageFragmentRoot) {
                    try {
                        return ((IPackageFragmentRoot) element).getKind() == IPackageFragmentRoot.K_SOURCE;
                    } catch (JavaModelException e) {
                        EclipseResourceUtils.log(AxisPlugin.getDefault(), e
                                .getStatus());
                        // fall through
                    }
                    return false;

                }
                // Non-root elements are kept only when they are instances of the listed classes.
                return super.select(viewer, parent, element);
            }
        };

        StandardJavaElementContentProvider provider = new StandardJavaElementContentProvider();
        ILabelProvider labelProvider = new JavaElementLabelProvider(
                JavaElementLabelProvider.SHOW_DEFAULT);
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
                selectionShell,
                labelProvider,
                provider);
        dialog.setValidator(validator);
        dialog.setSorter(new JavaElementSorter());
        dialog
                .setTitle(getString("NewWSDLFromJavaWizardPage.ChooseSourceContainerDialog.title")); //$NON-NLS-1$
        dialog
                .setMessage(getString("NewWSDLFromJavaWizardPage.ChooseSourceContainerDialog.description")); //$NON-NLS-1$
        dialog.addFilter(filter);
        // The tree starts at the Java model of the whole workspace, so the Java projects of every
        // workspace project are listed as top nodes.
        dialog.setInput(JavaCore.create(ResourcesPlugin.getWorkspace()
                .getRoot()));
        // The root of the initial selection is preselected in the tree. It may be null when
        // nothing resolves.
        dialog
                .setInitialSelection(getPackageFragmentRoot(initSelection));
        if (dialog.open() == Dialog.OK) {
            Object element = dialog.getFirstResult();
            if (element instanceof IJavaProject) {
                // A chosen project is turned into the root for its own project folder. The
                // validator lets a project through only when that root exists.
                IJavaProject jproject = (IJavaProject) element;
                IPackageFragmentRoot root = jproject
                        .getPackageFragmentRoot(jproject.getProject());
                return SelectionUtils.createSelection(root);
            } else if (element instanceof IPackageFragmentRoot) {
                return SelectionUtils.createSelection(element);
            }
            // An element of any other type yields null, just as cancel does.
            return null;
        }
        return null;
    }

    /**
     * Retourne le message localisé associé à la clé.
     * @param name String
     * @return String
     */
    protected String getString(String name) {
        // Every dialog text goes through this method to the wizard message bundle, so a subclass
        // can override it to supply other texts.
        return Messages.getString(name);
    }

    /**
     * Retourne le nom complet si l'objet est un type, sinon null.
     * @param elem Object
     * @return String
     */
    public String getFullyQualifiedName(Object elem) {
        // Null or any element that is not a type, such as a package, gives null. A type gives its
        // dotted name, such as "a.b.Foo".
        if (elem == null) {
            return null;
        }
        if (elem instanceof IType) {
            return ((IType) elem).getFullyQualifiedName('.');
        }
        return null;
    }

    /**
     * @param selection ISelection
     * @return ISelection
     */
    public ISelection getParentSelection(ISelection selection) {

        Object selectedElement = SelectionUtils
                .toSingletonSelection(selection);
        if (selectedElement == null) {
            // A selection that resolves to nothing yields the empty selection, not null.
            return StructuredSelection.EMPTY;
        }

        IType selectedType = getSelectedType(selection);
        if (selectedType != null) {
            // A type's parent is its compilation unit or class file for a top-level type, and the
            // enclosing type for a nested one.
            return SelectionUtils.createSelection(selectedType
                    .getParent());
        }

        // A selection that resolves to no type, such as a package, also gives the empty selection.
        return StructuredSelection.EMPTY;
    }

    /**
     * Initialise le viewer de JDT.
     * @param viewer TreeViewer
     */
    public void initJavaTreeViewer(TreeViewer viewer) {
        // A viewer that SWTViewerUtils rejects is left untouched.
        if (!SWTViewerUtils.isViewerValid(viewer)) {
            return;
        }
        // Passing true makes the provider also list the members of compilation units. The label
        // flags add method return types to the default labels.
        viewer.setContentProvider(new StandardJavaElementContentProvider(true));
        viewer.setLabelProvider(new JavaElementLabelProvider(
                JavaElementLabelProvider.SHOW_DEFAULT
                        | JavaElementLabelProvider.SHOW_RETURN_TYPE));
    }
}
