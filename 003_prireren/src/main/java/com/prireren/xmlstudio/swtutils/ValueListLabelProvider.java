package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;

/**
 * Gestion des éditeurs standard.
 */
public abstract class ValueListLabelProvider extends ComboBoxLabelProvider implements IEditable, IStructuredContentProvider {
    
    public static final String[] EMPTY_ARRAY = new String[0];
    
    /**
     * False by default, so labels come from toString until a subclass enables editing.
     */
    private boolean editable;

    /**
     * Creates a label provider containing the elements in the given list.
     * The order of the strings determines their index; the first string
     * has index 0.
     *
     * @param data an array of strings
     */
    public ValueListLabelProvider(String[] data) {
        super(data);
    }
    
    public ValueListLabelProvider() {
        super(EMPTY_ARRAY);
    }

    /**
     * {@inheritDoc}
     * @see org.eclipse.ui.views.properties.ComboBoxLabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object element) {
        // In editable mode, strings are shown exactly as typed. Otherwise toString is used, and
        // null shows as "".
        if (isEditable() && (element instanceof String)){
            return (String) element;
        }
        return (element == null) ? "" : element.toString(); //$NON-NLS-1$
    }

    /**
     * @return the editable flag
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @return <code>true</code> si la liste de valeurs contient au moins un élément
     */
    public boolean isEmpty() {
        // Returns true when at least one value exists, and false for a null or empty value list.
        if((getValues() == null) || (getValues().length == 0)){
            return false;
        }
        return true;
    }

    /**
     * @param editable valide à true , interdit à false
     */
    protected void setEditable( boolean editable ) {
        this.editable = editable;
    }

    /**
     * {@inheritDoc}
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Nothing to do
    }

    public Object[] getElements(Object inputElement) {
       // The viewer's elements are the same values array used for the labels.
       return getValues();
    }
}
