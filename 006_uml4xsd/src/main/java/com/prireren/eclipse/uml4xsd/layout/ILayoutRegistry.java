/*
 * Declares registering layout classes under IDs with titles, and creating, listing and titling
 * them.
 */
package com.prireren.eclipse.uml4xsd.layout;

public interface ILayoutRegistry{
    public void register(String id, String layoutTitle, Class layoutClass);    
    public DynamicDiagramLayout createLayoutSafe(String id);
    public String[] getLayoutIds();
    public String getLayoutTitle(String id);
}
