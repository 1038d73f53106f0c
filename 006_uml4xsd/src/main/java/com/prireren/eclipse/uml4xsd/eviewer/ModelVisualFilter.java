/*
 * Decides which schema elements and associations a graph shows, using four on/off flags that all
 * start true. Each id in UIUtils.FILTER_ID gets a FilterAction; running one flips the flag at its
 * id's position and refreshes the check marks. It then runs the proxy action so the diagram can
 * react, and also updates the outline when the proxy is a DiagramAction. filterElement and
 * filterReference return false to hide an item and true to keep it.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.actions.DiagramAction;
import com.prireren.eclipse.uml4xsd.model.GraphModel;
import com.prireren.eclipse.uml4xsd.model.IGraphElementFilter;
import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class ModelVisualFilter implements IGraphElementFilter {

    private boolean showLocal = true;
    private boolean showModelGroup = true;
    private boolean showSimpleType = true;
    private boolean showOther = true;
    
    private boolean showDependencies = true;
    
    private FilterAction[] filterActions = new FilterAction[UIUtils.FILTER_ID.length];

    /**
     * A filter's position in this list is the case it selects in run's switch; indexOf returns the
     * first equal id.
     */
    private static List filterIds = Arrays.asList(UIUtils.FILTER_ID);

    // ----

    public ModelVisualFilter() {

        // Labels are read at the same index as the ids, so FILTER_LABELS needs at least as many
        // entries as FILTER_ID.
        for (int i = 0; i < filterActions.length; i ++) {
            filterActions[i] = new FilterAction(this);
            filterActions[i].setId(UIUtils.FILTER_ID[i]);
            filterActions[i].setText(UIUtils.FILTER_LABELS[i]);
        }
        // Sets the check marks from the initial flags, all of which are true.
        reset();
    }
    
    public String[] getFilterActions() {
        // Returns the id array itself rather than the actions; getActions returns the actions.
        return UIUtils.FILTER_ID;
    }
    
    public IAction[] getActions() {
        return filterActions;
    }
    
    public boolean mustShowLocal() {
        return showLocal;
    }

    public boolean mustShowSimpleType() {
        return showSimpleType;
    }

    public boolean mustShowDependencies() {
        return showDependencies;
    }
    
    public boolean mustShowModelGroup() {
        return showModelGroup;
    }
    
    /* (non-Javadoc)
     * @see com.prireren.eclipse.uml4xsd.model.IGraphElementFilter#filterElement(com.prireren.eclipse.uml4xsd.model.GraphModel, java.lang.Object)
     */
    public boolean filterElement(GraphModel model, Object element) {

        // The branches run in order and the first match hides the element; with local types
        // hidden, an XSType is dropped when getImplementation2 returns true for it.
        if (!mustShowLocal() && element instanceof XSType && XSProviderFactory.getComponentLabelProvider().getImplementation2((XSType)element)) {
            return false;
        } else if (!mustShowSimpleType() && element instanceof XSSimpleType) {
            return false;
        } else if (!mustShowSimpleType() && element instanceof XSSimpleType) {
            return false;
        } else if (!mustShowModelGroup() && element instanceof XSModelGroup) {
            return false;
        } else {
            return true;
        }
    }
    
    /* (non-Javadoc)
     * @see com.prireren.eclipse.uml4xsd.model.IGraphElementFilter#filterReference(com.prireren.eclipse.uml4xsd.model.GraphModel, com.prireren.eclipse.uml4xsd.model.IModelAssociation)
     */
    public boolean filterReference(GraphModel model, IModelAssociation ref) {

        // 16 is the dependency association type
        if (ref.getType() == XSProviderFactory.CLASS_DEPENDENCY && !mustShowDependencies()) {
            return false;
        }
        else {
            // Only dependency associations can be hidden; every other type is kept.
            return true;
        }
    }
    
    protected void updateCheckedState() {
        // Positions 0, 1 and 2 track dependencies, local types and simple types; the model group
        // action's check mark is not set here, and FILTER_ID needs at least three entries.
        filterActions[0].setChecked(mustShowDependencies());
        filterActions[1].setChecked(mustShowLocal());
        filterActions[2].setChecked(mustShowSimpleType());
    }

    // ==== PROXY ACTION SECTION ====
    
    private IAction proxyAction;
    
    /**
     * The Action that is run after a filter has been toggled.
     */
    public void setProxyAction(IAction proxy) {
        proxyAction = proxy;
    }
    
    /**
     * The Action that is run after a filter has been toggled.
     */
    public IAction getProxyAction() {
        return proxyAction;
    }

    // ==== 
    
    public void reset() {
        updateCheckedState();
    }

    // ---------- INNER CLASSES DECLARATION SECTION ----------

    static class FilterAction extends Action {
        
        private final ModelVisualFilter owner;

        FilterAction(ModelVisualFilter owner) {
            this.owner = owner;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.IAction#run()
         */
        public void run() {
            super.run();
            
            // An id missing from FILTER_ID returns before any flag or check mark changes; for
            // example, the id at position 1 toggles showLocal.
            int filterId = filterIds.indexOf(getId());
            if (filterId == -1) {
                return;
            }

            switch (filterId) {
                case 0:
                    owner.showDependencies = !owner.showDependencies;
                    break;
                case 1:
                    owner.showLocal = !owner.showLocal;
                    break;
                case 2:
                    owner.showSimpleType = !owner.showSimpleType;
                    break;
                case 3:
                    owner.showModelGroup = !owner.showModelGroup;
                    break;
                default:
                    break;
            }
            // The check marks follow the new flag before the proxy action runs.
            owner.updateCheckedState();
            // With no proxy set, a toggle only changes the flag and the check marks.
            if (owner.proxyAction != null) {
                owner.proxyAction.run();
                if (owner.proxyAction instanceof DiagramAction) {
                    ((DiagramAction )owner.proxyAction).updateOutline();
                }
            }
        }
    }
}
