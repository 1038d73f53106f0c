package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSWildcard;
import com.prireren.schema.model.property.NamespaceProp;
import com.prireren.schema.model.property.ProcessContentsProp;

import java.util.StringTokenizer;
import java.util.Vector;

/**Abstract wildcard component
 * It consists of anyAttribute and any component
 */
public abstract class Wildcard extends ComponentWithID implements XSWildcard
{
	/**namespace constraint*/
	protected NamespaceProp namespace = null;
	/**process contents*/
	protected ProcessContentsProp processContents = null;

	/**
	 * Contructor
	 * @param parent parent component
	 */
	public Wildcard(Component parent)
	{
		// Both properties are registered at construction, so the getters below can read them
		// without checking for null.
		super(parent);
		addProperty(namespace = new NamespaceProp(this, "namespace", true));
		addProperty(processContents = new ProcessContentsProp(this, true));
	}

	/**
	 * Gets the XML Schema rule ID for this component
	 * @return Schema rule ID
	 */
	public int getRuleID()
	{
		return Constants.RULE_ANNOTATED;
	}

	/**Cached namespace constraint values
	 * @see #getConstraintType
	 */
	protected String[] namespaceConstraint = null;
	/**
	 * Returns the "namespace constraint"
	 * Not used for ##any and ##other constraints 
	 * @return array of namespace constraint values
	 * @see #getConstraintType
	 */
	public String[] getNamespaceConstraint() 
	{
		// The result is cached until resetCached() clears it, so changes to the namespace value
		// must go through a path that resets the cache.
		if (namespaceConstraint != null)
			return namespaceConstraint;
		Vector v = new Vector();
		switch (getConstraintType())
		{
			// ##any and ##other
			case XSConstants.NSCONSTRAINT_ANY:
			// For ##any and ##other, nothing is added, so the result is a cached zero-length
			// array.
			case XSConstants.NSCONSTRAINT_NOT:
				break;
			default:
				{
					String nc = namespace.getValue();
					StringTokenizer st = new StringTokenizer(nc);
					while (st.hasMoreTokens())
					{
						String s = st.nextToken();
						// ##targetNamespace is replaced by the root's target namespace, and
						// ##local becomes a null entry. Any other token is kept as written.
						if (s.equals("##targetNamespace"))
							v.addElement(getRoot().getTargetNamespace());
						else if (s.equals("##local"))
							v.addElement(null);
						else
							v.addElement(s);
					}
				}
		}
		namespaceConstraint = new String[v.size()];
		v.toArray(namespaceConstraint);
		return namespaceConstraint;
	}
	/**
	 * Constraint type
	 * @return constraint 1 (##any), 2 (##other) or 3 (enumeration)
	 * @see #getNamespaceConstraint
	*/
	public int getConstraintType()
	{
		String nc = namespace.getValue();
		// A missing namespace attribute is treated as ##any.
		if (nc == null)
			return XSConstants.NSCONSTRAINT_ANY;
		if (nc.equals("##any"))
			return XSConstants.NSCONSTRAINT_ANY;
		else if (nc.equals("##other"))
			return XSConstants.NSCONSTRAINT_NOT;
		else	
			return XSConstants.NSCONSTRAINT_LIST;
	}

	/**Processing mode for contents
	 * @return mode: 1 (strict), 3 (lax) or 2 (skip)
	 */
	public int getProcessProcessContents()
	{
		String pc = processContents.getValue();
		// A missing or unrecognised value falls back to strict (1). The codes are 1 strict, 2
		// skip, 3 lax.
		if (pc == null)
			return XSConstants.PC_STRICT;
		if (pc.equals("lax"))
			return XSConstants.PC_LAX;
		else if (pc.equals("skip"))
			return XSConstants.PC_SKIP;
		else	
			return XSConstants.PC_STRICT;
	}

	/**Annotation
	 * @return annotation or null is annotation is not present
	 */
	public XSAnnotation getAnnotation()
	{
		// 3 selects annotation content
		Component[] c = getContent(Constants.ID_ANNOTATION);
		// Returns null when there is no annotation and also when there is more than one.
		if (c.length != 1)
			return null;
		return (XSAnnotation)c[0];
	}

	/**Invalidate cache data
	 */
	protected void resetCached()
	{
		namespaceConstraint = null;
	}
}
