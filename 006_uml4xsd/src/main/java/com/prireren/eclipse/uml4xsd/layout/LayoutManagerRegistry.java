package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.utils.ListMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The three built-in layouts are registered on construction.
 */
public class LayoutManagerRegistry implements ILayoutRegistry{
        
    public static final String ORIGINAL_LAYOUT = "default_layout";  //$NON-NLS-1$
    public static final String ORIGINAL_LAYOUT_TITLE = UmlMessages.getString("layout.title.hierarchial");
    
    public static String DEFAULT_LAYOUT = ORIGINAL_LAYOUT;
        
    private static LayoutManagerRegistry instance;
    
    private Map layoutClasses;
    
    private Map layoutTitles;
    
    public LayoutManagerRegistry(){
        this.layoutClasses = new ListMap();
        this.layoutTitles = new HashMap();
        
        // Each class is loaded once into a static field and reused by later instances. A missing
        // class raises NoClassDefFoundError.
        register(ORIGINAL_LAYOUT, ORIGINAL_LAYOUT_TITLE, hierarchialLayoutClass == null?hierarchialLayoutClass = loadClass("com.prireren.eclipse.uml4xsd.layout.HierarchialLayout"):hierarchialLayoutClass);
        register("layout_random", UmlMessages.getString("layout.title.random"), randomElementLayoutClass == null?randomElementLayoutClass = loadClass("com.prireren.eclipse.uml4xsd.layout.RandomElementLayout"):randomElementLayoutClass);
        register("grid", UmlMessages.getString("layout.title.cell"), diagramGridLayoutClass == null?diagramGridLayoutClass = loadClass("com.prireren.eclipse.uml4xsd.layout.DiagramGridLayout"):diagramGridLayoutClass);
    }
    
    /**
     * The first call creates the shared instance.
     */
    public static ILayoutRegistry getInstance(){
        if(instance == null){
            instance = new LayoutManagerRegistry();
        }
        return instance;
    }

    /**
     * Registering an existing id replaces its class and title. The title may be null.
     */
    public void register(String id, String layoutTitle, Class layoutClass) {
        Assert.assertNotNull(layoutClass);
        Assert.assertNotNull(id);
        this.layoutClasses.put(id, layoutClass);
        this.layoutTitles.put(id, layoutTitle);
    }
    
    /**
     * A null id, an unknown id or any failure to instantiate gives a plain DynamicDiagramLayout. A
     * layout class needs a public no-argument constructor.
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
    
    /**
     * Ids come from the class map keys.
     */
    public String[] getLayoutIds(){
        return StringUtils.toStringArray(this.layoutClasses.keySet());
    }
    
    public String getLayoutTitle(String id){
        return (String) this.layoutTitles.get(id);
    }
    
    public static SmartBendpointConnectionRouter createDefaultRouter(){
        return new SmartBendpointConnectionRouter();
    }
    
    // lazily loaded layout classes
    static Class hierarchialLayoutClass = null;
    static Class randomElementLayoutClass = null;
    static Class diagramGridLayoutClass = null;    
    
    /**
     * Turns the checked ClassNotFoundException into an Error so the call fits inside the
     * constructor expressions.
     */
    static Class loadClass(String name){
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
