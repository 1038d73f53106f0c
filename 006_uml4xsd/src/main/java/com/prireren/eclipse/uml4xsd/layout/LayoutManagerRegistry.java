/*
 * Maps layout IDs to a title and a layout class and creates layout instances on request, with
 * three built-in layouts registered at construction. getInstance lazily creates one shared
 * registry. createLayoutSafe always returns a usable layout, falling back to a plain
 * DynamicDiagramLayout.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.utils.ListMap;

import java.util.HashMap;
import java.util.Map;

public class LayoutManagerRegistry implements ILayoutRegistry{
        
    public static final String ORIGINAL_LAYOUT = "default_layout";  //$NON-NLS-1$
    public static final String ORIGINAL_LAYOUT_TITLE = UmlMessages.getString("layout.title.hierarchial");
    
    /**
     * Mutable ID of the default layout; it starts as ORIGINAL_LAYOUT.
     */
    public static String DEFAULT_LAYOUT = ORIGINAL_LAYOUT;
        
    private static LayoutManagerRegistry instance;
    
    private Map layoutClasses;
    
    private Map layoutTitles;
    
    public LayoutManagerRegistry(){
        this.layoutClasses = new ListMap();
        this.layoutTitles = new HashMap();
        
        // A missing class raises NoClassDefFoundError.
        register(ORIGINAL_LAYOUT, ORIGINAL_LAYOUT_TITLE, HierarchialLayout.class);
        register("layout_random", UmlMessages.getString("layout.title.random"), RandomElementLayout.class);
        register("grid", UmlMessages.getString("layout.title.cell"), DiagramGridLayout.class);
    }
    
    public static ILayoutRegistry getInstance(){
        if(instance == null){
            instance = new LayoutManagerRegistry();
        }
        return instance;
    }

    /**
     * Registering an ID again replaces both its class and its title; the title may be null.
     */
    public void register(String id, String layoutTitle, Class layoutClass) {
        Assert.assertNotNull(layoutClass);
        Assert.assertNotNull(id);
        this.layoutClasses.put(id, layoutClass);
        this.layoutTitles.put(id, layoutTitle);
    }
    
    /**
     * Falls back to a plain DynamicDiagramLayout for a null or unknown ID, or when instantiation
     * fails, for example when the class lacks an accessible no-argument constructor or is not a
     * DynamicDiagramLayout.
     */
    public DynamicDiagramLayout createLayoutSafe(String id){
        if(id == null)
            return new DynamicDiagramLayout();
        Class cls = (Class) this.layoutClasses.get(id);
        if(cls == null) return new DynamicDiagramLayout();
        try{
            DynamicDiagramLayout layout = (DynamicDiagramLayout) cls.newInstance();
            layout.setLayoutTitle(getLayoutTitle(id));
            return layout;
        }catch(Exception e){
            return new DynamicDiagramLayout();
        }
    }
    
    public String[] getLayoutIds(){
        return StringUtils.toStringArray(this.layoutClasses.keySet());
    }
    
    /**
     * Returns null for an unknown ID.
     */
    public String getLayoutTitle(String id){
        return (String) this.layoutTitles.get(id);
    }
    
    public static SmartBendpointConnectionRouter createDefaultRouter(){
        return new SmartBendpointConnectionRouter();
    }
    
}
