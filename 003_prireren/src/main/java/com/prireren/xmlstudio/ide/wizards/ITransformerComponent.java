package com.prireren.xmlstudio.ide.wizards;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;

/**
 * Speciafies methods needed if a wizard page wants to be controllable by
 * a <b>TransformerWizard</b>.
 */
public interface ITransformerComponent 
{
	/**
	 * Set transformer factory for this component.
	 * 
	 * @param factory transformer factory
	 */
	public void setTransformerFactory(TransformerFactory factory);
	/**
	 * Get the transformer factory.
	 * 
	 * @return a <b>TransformerFactory</b>.
	 */
	public TransformerFactory getTransformerFactory();
	/**
	 * Set document source of transformation for this component.
	 * 
	 * @param source document source of transformation
	 */
	public void setTransformerSource(Source source);
	/**
	 * Get the source of Transformation for this component.
	 * 
	 * @return a <b>Source</b>.
	 */
	public Source getTransformerSource();
	/**
	 * Get the document that contains the transformation result for this component.
	 * 
	 * @return a <b>Result</b>.
	 */
	public Result getTransformerResult();	
	/**
	 * Set the document that contains the transformation result for this component.
	 * 
	 * @param result transformation result
	 */
	public void setTransformerResult(Result result);	
	/**
	 * Create a document for transformation result.
	 * 
	 * @param tFactory transformer factory
	 * @return a <b>Result</b>.
	 */
	public Result createResultForTransformer(TransformerFactory tFactory);
	/**
	 * Perform transformation.
	 */
	public void performTransformation();
}
