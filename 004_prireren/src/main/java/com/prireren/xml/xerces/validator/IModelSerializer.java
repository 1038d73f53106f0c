package com.prireren.xml.xerces.validator;

/**
 * A basic writer that supports outputting the type model.
 */
public interface IModelSerializer {

	public void start();
  
	public void end();
    
	/**
     * Scan e and write the information pertinent to it 
     */
	public void serializeComponent(Object obj);
  
	/**
     *
     * Called with a component, such as an
     *	element, attribute, an element grammar, etc... and the
     * associated attributes.
     * @param objectComponent component for which we want to have attributes serialized
     * @param attributesSet the object (or objects) that represents the 'properties' of this component.
     */
	public void serializeComponentAttributes(Object objectComponent, Object attributesSet);

	/**
	 * This is the content counterpart of serializeComponentAttributes. Both arguments are untyped,
	 * so each writer defines what it accepts.
	 */
	public void serializeComponentContent(Object objectComponent, Object objectContent);
  
}
