package com.prireren.schema.modifier;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotated;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.AttributeGroup;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.Group;
import com.prireren.schema.model.impl.ModelGroup;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SchemaLink;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.infoset.Source;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.EnumProp;
import com.prireren.schema.model.property.ListExProp;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.operation.Abstract;
import com.prireren.schema.modifier.operation.AddMemberType;
import com.prireren.schema.modifier.operation.CommonProperty;
import com.prireren.schema.modifier.operation.Delete;
import com.prireren.schema.modifier.operation.DeleteInContext;
import com.prireren.schema.modifier.operation.EnumProperty;
import com.prireren.schema.modifier.operation.Exchange;
import com.prireren.schema.modifier.operation.Import;
import com.prireren.schema.modifier.operation.ListProperty;
import com.prireren.schema.modifier.operation.NameProperty;
import com.prireren.schema.modifier.operation.NewChild;
import com.prireren.schema.modifier.operation.NewChildReference;
import com.prireren.schema.modifier.operation.NewSibling;
import com.prireren.schema.modifier.operation.NewSiblingReference;
import com.prireren.schema.modifier.operation.Redefine;
import com.prireren.schema.modifier.operation.ReferenceCollector;
import com.prireren.schema.modifier.operation.ReferenceProperty;
import com.prireren.schema.modifier.operation.RemoveMemeberType;
import com.prireren.schema.modifier.operation.SetAnnotation;
import com.prireren.schema.modifier.operation.SetBaseTypeForCT;
import com.prireren.schema.modifier.operation.SetBaseTypeForST;
import com.prireren.schema.modifier.operation.SetCompositor;
import com.prireren.schema.modifier.operation.SetContentForCT;
import com.prireren.schema.modifier.operation.SetDerivationForCT;
import com.prireren.schema.modifier.operation.SetDerivationForST;
import com.prireren.schema.modifier.operation.SetSchemaAnnotation;
import com.prireren.schema.modifier.operation.SetSubstGroup;
import com.prireren.schema.modifier.operation.SetTargetNamespace;
import com.prireren.schema.modifier.operation.SetType;
import com.prireren.schema.modifier.operation.Shift;
import com.prireren.schema.modifier.operation.TextProperty;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * Accessor class implements functionality to create and transform 
 * XSModel and its components. 
 * Accessor object also stores states to operate as Undo/Redo functionality.  
 */
public class Accessor extends Validator 
{

  /**
   * Schema to transform
   */
  protected XSSchema m_schema = null;

  /**
   * Object to synchronize text representation with the model 
   */
  protected ISynchronizer m_synchronizer = null;

  
  /**
   * Empty array of operations 
   */
  protected final static Operation []         m_emptyOps = new Operation[0];


  /**
   * Determines readonly attribute.
   */
  protected boolean                  m_readonly = false;

  /**
   * operations are allowed only for specified source
   */
  protected Source                   m_allowedSource = null;

  
  /**
   * Container to keep Undo/Redo history
   */
  protected Vector                   m_history = new Vector();

  /**
   * Current position in history
   */
  protected int                      m_historyIndex = 0;


  /**
   * Constructor
   * @param synchronizer ISynchronizer interface implementation is used 
   * to synchronize text represntation with XSModel
   * @param schema schema to transform
   */
  public Accessor(ISynchronizer synchronizer, XSSchema schema)
  {
    m_schema = schema;
    m_synchronizer = synchronizer;
  }
  
  /**
   * Gets schema to transform
   * @return schema to transform
   */
  public XSSchema getSchema()
  {
    return m_schema;
  }


  /**
   * Indicates if all operations are forbidden for this schema
   * @return readonly attribute
   */
  public boolean getReadonly()
  {
    return m_readonly;
  }
  
  /**
   * Sets readonly attribute.
   * @param value new readonly attribute
   */
  public void setReadonly(boolean value)
  {
    m_readonly = value;
  }
  
  /**
   * Gets synchronizer
   * @return synchronizer of text representation with the model
   */
  public ISynchronizer getSynchronizer()
  {
    return m_synchronizer;
  }


  /**
   * Sets systemID for source where modifications are allowed
   * @param systemID specified systemID
   */
  public void setAllowedModify(String systemID)
  {
    if (systemID == null)
      m_allowedSource = null;
    
    m_allowedSource = ((Schema) m_schema).getInfoSet().getSource(systemID);
  }
  

  /**
   * Determines if component may be modified
   * @param component component to modify
   * @return true if modification is allowed, false otherwise
   */
  public boolean getAllowedModify(XSObject component)
  {
    // Readonly overrides everything, including an unrestricted source.
    if (m_readonly)
      return false;
      
    if (m_allowedSource == null)           
      return true;

    // When modifications are restricted to one source, a component with no recorded location is
    // refused.
    Location loc = m_schema.getLocation(component);
    if (loc == null)
      return false;

    return getAllowedModify(loc.getSource());
  }
  

  /**
   * Determines if component where the Source is defined may be modified
   * @param source Source where the component is defined
   * @return true if modification is allowed, false otherwise
   */
  public boolean getAllowedModify(Source source)
  {
    // This overload does not consult m_readonly; a null allowed source means every source is
    // modifiable.
    if (m_allowedSource == null)
      return true;

    return m_allowedSource.equals(source);
  }
  
  /**
   * Determines if it is possible to execute Undo operation
   * @return true if it is possible to execute Undo operation
   */
  public boolean getUndoAvailable()
  {
    // Entries before m_historyIndex have been executed and can be undone; entries from
    // m_historyIndex up to size() can be redone. With 5 entries and index 3, two undone operations
    // are waiting for redo.
    return m_historyIndex > 0;
  }
  
  /**
   * Gets description for Undo operation
   * @return undo operation description
   */
  public String getUndoDesc()
  {
    if (!getUndoAvailable())
        return null;

    return ((Abstract) m_history.elementAt(m_historyIndex - 1)).getDesc();
  }

  /**
   * Performs Undo operation
   */
  public void performUndo()
  {
    if (!getUndoAvailable())
      return;
    
    // The index moves back first, so undo() runs on the most recently executed operation, and that
    // operation becomes the next redo candidate.
    --m_historyIndex;
    ((Abstract) m_history.elementAt(m_historyIndex)).undo();
  }
  
  /**
   * Determines if it is possible to execute Redo operation
   * @return true if it is possible to execute Redo operation
   */
  public boolean getRedoAvailable()
  {
    return m_historyIndex < m_history.size();
  }

  /**
   * Gets description for Redo operation
   * @return redo operation description
   */
  public String getRedoDesc()
  {
    if (!getRedoAvailable())
        return null;

    return ((Abstract) m_history.elementAt(m_historyIndex)).getDesc();
  }

  /**
   * Performs Redo operation
   */
  public void performRedo()
  {
    if (!getRedoAvailable())
      return;
      
    Abstract op = (Abstract) m_history.elementAt(m_historyIndex);
    // The index moves forward before redo() runs.
    ++m_historyIndex;
    op.redo();
  }  
  

  /**
   * Throw exception with error information about prohibited modification
   * @param component component that may not be modified
   * @throws ValidationException in all cases
   */
  public void throwNotAllowedModify(XSObject component) throws ValidationException
  {
    Location loc = m_schema.getLocation(component);
    Source src = (loc == null) ? null : loc.getSource();
    String msg = Messages.getString("err.change.prohibited");    
    msg = Messages.setInternalVariable(msg, "%sysid", (src == null) ? "" : src.getSystemID());
    
    throw new ValidationException(component, msg);
  }
  
  
  /**
   * Determines if property may be modified
   * @param component Component that is analized for properties modification
   * @param prop specified property
   * @return true if property may be modified
   */
  protected boolean isPropertyEditable(Component component, AbstractProp prop)
  {
    // Referencing declarations take these attributes from the referenced declaration, and XML
    // Schema does not allow them alongside ref. They are therefore never offered for editing on a
    // reference.
    switch(component.getComponentID())
    {
      case Constants.ID_ELEMENT: // element
        if (((Element) component).getReference())
          if (prop.getName().equals("fixed") || 
              prop.getName().equals("default") || 
              prop.getName().equals("block") || 
              prop.getName().equals("name") || 
              prop.getName().equals("type") || 
              prop.getName().equals("nillable") || 
              prop.getName().equals("form"))
            return false;

        break;

      case Constants.ID_ATTRIBUTE: // attribute
        if (((Attribute) component).getReference())
          if (prop.getName().equals("name") || prop.getName().equals("type") || prop.getName().equals("form"))
            return false;

        break;

      case Constants.ID_ATTRIBUTE_GROUP: // attribute group
        if (((AttributeGroup) component).getReference())
          if (prop.getName().equals("name"))
            return false;

        break;
    }

    return true;  
  }
  
  
  /**
   * Collects possible operations for the contextComponent and component
   * @param contextComponent source component (SchemaLink or ModelGroup) if component is a reference 
   * @param component The component to check possible operations on it
   * @return present operations on the component
   */
  public Operation []collectOperations(XSObject contextComponent, XSObject component)
  {
     return collectOperations(contextComponent, component, false);
  }
  
  /**
   * Collects possible operations for the contextComponent and component
   * @param contextComponent source component (SchemaLink or ModelGroup) if component is a reference 
   * @param component The component to check possible operations on it
   * @param incorrectComponents indicates if component already has incorrect structure (including sibling components)
   * @return present operations on the component
   */
  public Operation []collectOperations(XSObject contextComponent, XSObject component, boolean incorrectComponents)
  {
    boolean parentEditable = false;
    boolean enabledModifyContext = false;
    
    // Components not attached to a schema, or without a root, get the shared empty array.
    if (component.getShema() == null)
      return m_emptyOps;

    if (((Component) component).getRoot() == null)
      return m_emptyOps;

    Vector vctOp = new Vector();
    Component comp = (Component) component;
    // A context that is itself a reference never enables context operations. Any other context is
    // checked like a normal component.
    if (contextComponent != null)
      if (contextComponent instanceof XSReference)
      {
        if (!((XSReference) contextComponent).getReference())
          enabledModifyContext = getAllowedModify(contextComponent);
      }else
        enabledModifyContext = getAllowedModify(contextComponent);
    
    boolean enabledModify = getAllowedModify(component);
    XSObject parent = component.getParent();
    if (parent != null)
      parentEditable = getAllowedModify(parent);
    
    if (parentEditable)
    {
      // Shift is offered only when the parent is one of the model group kinds (12, 13, 14) and the
      // parent may be modified.
      switch (((Component) parent).getComponentID())
      {
        // model group parents allow shifting the component
        case Constants.ID_ALL:
        case Constants.ID_CHOICE:
        case Constants.ID_SEQUENCE:

          Abstract operation = new Shift(this, comp);
          // Throughout this method, operations reporting no variants are left out, so every
          // returned operation has at least one choice.
          if (operation.getVariantCnt() > 0)    
            vctOp.addElement(operation);
          
          break;
      }
    }

    if (enabledModify)
    {
      Abstract operation = new NewChild(this, comp);
      if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);
      
      operation = new NewSibling(this, comp);
      if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);

      operation = new NewChildReference(this, comp);
      if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);

      operation = new NewSiblingReference(this, comp);
      if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);
      
      if (comp instanceof XSAnnotated)
      {
        XSAnnotated annotated = (XSAnnotated ) comp;
        vctOp.addElement(new SetAnnotation(this, annotated));
      }
    }


    Collection c = comp.getPropertiesCollection();
    Iterator i = c.iterator();
    while (i.hasNext())
    {
      AbstractProp prop = (AbstractProp) i.next();    
      // Properties fixed by a reference are skipped entirely, so no edit operation is produced for
      // them.
      if (!isPropertyEditable(comp, prop))
        continue;
      
      if (prop instanceof EnumProp)
      {
        EnumProp enumProp = (EnumProp ) prop;
        vctOp.addElement(new EnumProperty(this, comp, enumProp));
      }else if (prop instanceof ListExProp)
      {
        ListExProp refs = (ListExProp) prop;
        vctOp.addElement(new ListProperty(this, comp, refs));
      }else if (prop instanceof NameProp)
      {
        NameProp nameProp = (NameProp) prop;
        vctOp.addElement(new NameProperty(this, comp, nameProp));
      }else if (prop instanceof ReferenceProp)
      {
        // Among reference properties, only "type" on elements and attributes yields an operation;
        // all others produce nothing.
        if (prop.getName().equals("type"))
          switch(comp.getComponentID())
          {
            case Constants.ID_ELEMENT: // element
            case Constants.ID_ATTRIBUTE: // attribute
              vctOp.addElement(new SetType(this, comp));
              break;
          } 
      
      }else
        if (prop.getName().equals("version") ||
            prop.getName().equals("id") ||
            prop.getName().equals("public") ||
            prop.getName().equals("system") ||
            prop.getName().equals("namespace") ||
            prop.getName().equals("value") ||
            prop.getName().equals("fixed") ||
            prop.getName().equals("default") ||
            prop.getName().equals("maxOccurs") ||
            prop.getName().equals("minOccurs")
            )
        {
          vctOp.addElement(new TextProperty(this, comp, prop));
        }else
          vctOp.addElement(new TextProperty(this, true, comp, prop));
    }

    // With no context, deletion depends on whether the parent may be modified. With a context, it
    // depends on whether the context may be modified.
    if (contextComponent == null)
    {
      if (parentEditable)
      {
        Abstract operation = new Delete(this, (Component ) contextComponent, comp);
        try{
          // checkPossible throws when deletion is not allowed; the operation is then simply not
          // offered.
          operation.checkPossible();      
          vctOp.addElement(operation);
        }catch(ValidationException e)
        {      }
      }
        
    }else
    {
      if (enabledModifyContext)
      {
        Abstract operation = new DeleteInContext(this, (Component ) contextComponent, comp);
        try{
          operation.checkPossible();      
          vctOp.addElement(operation);
        }catch(ValidationException e)
        {
          // If in-context deletion is rejected, plain Delete is tried as a fallback. At most one
          // of the two is added.
          operation = new Delete(this, (Component ) contextComponent, comp);
          try{
            operation.checkPossible();      
            vctOp.addElement(operation);
          }catch(ValidationException e1)
          {}
        }
      }
    }
    
    switch(comp.getComponentID())
    {
      case Constants.ID_SCHEMA: // schema
        XSSchema schema = (XSSchema) component;

        XSLink []links = schema.getImport();
        for (int z = 0; z < links.length; z++)
        {
          String namespace = links[z].getNamespace();
          String location = links[z].getLocation();
          // Imports without a schemaLocation are not listed. A missing namespace is shown as an
          // empty string.
          if (location != null)
          {
            if (namespace == null)
              namespace = "";
              
            vctOp.addElement(new CommonProperty(this, "import", location, namespace));
          }
        }

        links = schema.getInclude();
        for (int z = 0; z < links.length; z++)
        {
          // For includes, the namespace is the included schema's target namespace.
          String namespace = links[z].getSchema().getTargetNamespace();
          String location = links[z].getLocation();
          if (namespace == null)
            namespace = "";
            
          vctOp.addElement(new CommonProperty(this, "include", location, namespace));
        }
        
        if (enabledModify)
          vctOp.addElement(new Import(this, schema));

        XSAnnotation []ann = schema.getAnnotations();
        for (int z = 0; z < ann.length; z++)
          vctOp.addElement(new SetSchemaAnnotation(this, schema, ann[z]));
        
        vctOp.addElement(new SetTargetNamespace(this, schema));
        break;

      case Constants.ID_SIMPLE_TYPE: // simple type
        SimpleType st = (SimpleType) component;

        Abstract operation = new SetBaseTypeForST(this, st);
        if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);

        operation = new SetDerivationForST(this, st);
        if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);
        
        // Member-type operations apply only to simple types with derivation method 8.
        if (st.getDerivationMethod() == XSConstants.DERIVATION_UNION)
        {
          operation = new AddMemberType(this, st);
          if (operation.getVariantCnt() > 0)    
            vctOp.addElement(operation);

          operation = new RemoveMemeberType(this, st);
          // RemoveMemeberType needs more than one variant to be offered, unlike the other
          // operations, which need only one.
          if (operation.getVariantCnt() > 1)    
            vctOp.addElement(operation);
        }
        
        break;

      case Constants.ID_COMPLEX_TYPE: // complex type
        ComplexType ct = (ComplexType) component;
        
        vctOp.addElement(new SetBaseTypeForCT(this, ct));

        operation = new SetDerivationForCT(this, ct);
        if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);

        operation = new SetContentForCT(this, ct);
        if (operation.getVariantCnt() > 0)    
          vctOp.addElement(operation);
        
        break;

      case Constants.ID_GROUP: // group
        vctOp.addElement(new SetCompositor(this, (Group) component));
        break;
      
      case Constants.ID_ALL: // model groups
      case Constants.ID_CHOICE:
      case Constants.ID_SEQUENCE:
        vctOp.addElement(new SetCompositor(this, (ModelGroup) component));
        break;
        
      case Constants.ID_ELEMENT: // element
        Abstract op = new SetSubstGroup(this, (Element) component);
        if (op.getVariantCnt() > 0)    
          vctOp.addElement(op);
        
        break;
      
          
      case Constants.ID_REDEFINE: // schema link
      {
        SchemaLink include = (SchemaLink) component;
        Redefine redefine = new Redefine(this, include);
        // Redefine is offered only if it has variants and is not readonly.
        if (redefine.getVariantCnt() > 0)
          if (!redefine.getReadonly()) 
            vctOp.addElement(redefine);
      }        
      break;
        
    }

    // Reference editing is collected only for top-level components, those whose parent is the
    // schema (ID 0).
    if (parent != null)
      if (((Component) parent).getComponentID() == Constants.ID_SCHEMA)
      {
        ReferenceCollector refc = new ReferenceCollector((Schema )m_schema, (Component ) component);

        Vector refs = refc.collectReferences();
        Iterator it = refs.iterator();
        while(it.hasNext())
        {
          ReferenceCollector.ReferenceInfo info = (ReferenceCollector.ReferenceInfo ) it.next();
          vctOp.addElement(new ReferenceProperty(this, info));    
        }
      }    
    

    // The order of the returned array is the order in which operations were added above.
    Operation []ops = new Operation[vctOp.size()];
    vctOp.toArray(ops);

    return ops;  
  }


  /**
   * Perform modification of model by the specified operation
   * @param op specified operation
   * @return true if operation was performed, false otherwise
   * @throws ValidationException if model validation was failed
   */
  public boolean execute(Operation op) throws ValidationException
  {
    // Every Operation passed here must be an Abstract instance, because the cast is unconditional.
    Abstract modifyOperation = (Abstract ) op;
    try{
      // If this throws ValidationException, the history is left untouched and the exception
      // reaches the caller.
      modifyOperation.execute();

      // A new operation discards every redoable entry. With 5 entries and index 3, entries 3 and 4
      // are removed, the new one is appended, and size and index both become 4.
      while (m_history.size() > m_historyIndex)
      {
        m_history.removeElementAt(m_history.size() - 1);
      }
    
      m_history.addElement(modifyOperation);
      m_historyIndex++;
      
      return true;
    }catch(ParamNotSet e)
    {
      // A ParamNotSet also leaves the history unchanged; it is reported as "not performed" rather
      // than as an error.
      return false;
    }
  }

  
  public Operation getExchangeOperation(ExchangeDescriptor exchangeDescriptor)
  {
    return new Exchange(this, exchangeDescriptor);
  }
  
  /**
   * Validate schema
   * @throws ValidationException if schema is invalid
   */
  public void validate() throws ValidationException
  {
    validate((Schema) m_schema);
  }


}
