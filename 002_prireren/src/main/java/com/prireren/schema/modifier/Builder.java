/*
 * Builds the schema model from parsed content and then links it together. While reading, children,
 * comments and processing instructions are pushed into their parent's content, and tag offsets are
 * recorded per component; setStartTag must run before setEndTag for the same component, since the
 * latter reads the location the former stored. Once a schema is read, postProcessSchema walks the
 * whole tree, resolving each qualified-name reference against the schema and the pool schemas that
 * import or include it, and then validates.
 */
package com.prireren.schema.modifier;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.impl.Comment;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.IdentityConstraint;
import com.prireren.schema.model.impl.ProcessInstraction;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SchemaLink;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.infoset.Storage;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;
import com.prireren.schema.reader.SchemasPool;
import com.prireren.schema.reader.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * class Builder builds XSModel object from the schema descriptor. 
 */
public class Builder extends Validator
{

  
  /**
   * Depth-first walk: a component's own references are resolved before its children, and a schema
   * link leads on into the schema it points to.
   */
  protected void registerComponents(SchemasPool pool, Component component, HashMap schemas) throws ValidationException
  {
  
    // schemas are registered only once
    if (component.getComponentID() == Constants.ID_SCHEMA)
    {
      // The map is used as a visited set, so schemas that link to each other in a cycle are walked
      // only once instead of recursing forever.
      if (schemas.containsKey(component))
      {
        return;
      }
      
      schemas.put(component, component);
    }
    
    resolveReferences(pool, component);

    Component []content = component.getContent();
    for (int i = 0; i < content.length; i++)
    {
      registerComponents(pool, content[i], schemas);
    }

    // Following the link makes the linked schema's components resolved too; a linked schema that
    // is null is skipped.
    if (component instanceof SchemaLink)
    {
      Schema subSchema = (Schema) ((SchemaLink) component).getSchema();
      if (subSchema != null)
      {
        registerComponents(pool, subSchema, schemas);
      }
    }
    
   
  }
    
  /**
   * Sets values for the component properties
   * @param component component to set properties
   * @param attributes array of attributes to set
   * @throws ValidationException if there is invalid property in attributes
   */
  public void setComponentProperties(Component component, Utils.Attribute []attributes) throws ValidationException
  {
    // Each attribute's local name must name an existing property of the component; unknown names
    // go to Utils.throwUnexpectedAttribute.
    for (int i = 0; i < attributes.length; i++)
    {
      Utils.Attribute attribute = attributes[i];
      AbstractProp prop = component.getProperty(attribute.m_localname);
      if (prop == null)
      {
        Utils.throwUnexpectedAttribute(component, attribute);
      }
      else
      {
        prop.setValue(attribute.m_value);
      }
    }
  }

  
  /**
   *Forms array of schemas, related to schema. 
   *Related means that the schema imports or includes schema related to.
   *The array is all schemas order according that schema imports or includes those schemas. 
   * @param pool pool of all schemas that we want to form related schemas array on
   * @param schema schema to operate on
   * @return array of related schemas
   */
  protected Schema []collectRelatedSchemas(SchemasPool pool, Schema schema)
  {
    // Without a pool, only the given schema is searched.
    if (pool == null)
    {
        Schema []arr = new Schema[1];
        arr[0] = schema;
      
        return arr;
    }

    Vector vct = new Vector();
    vct.add(schema);
    
    Schema []schemas = pool.getAll();
    
    int result;
    // Repeats passes over the pool until one adds nothing; each pass adds schemas that import or
    // include one already collected. Example: given A, with pool order [C, B], B imports A and C
    // includes B: pass 1 adds B (C is checked before B is in), pass 2 adds C, pass 3 adds none,
    // giving [A, B, C].
    do
    {
      result = 0 ;
      for (int i = 0; i < schemas.length; i++)
      {
        if (!vct.contains(schemas[i]))
        {
          XSLink []arr = schemas[i].getImport();
          for (int z = 0; z < arr.length; z++)
          {
            // Imports whose schema is not set are ignored.
            if (arr[z].getSchema() != null)
            {
              if (vct.contains(arr[z].getSchema()))
              {
                vct.add(schemas[i]);
                result++;
                break;
              }
            }  
          }

          arr = schemas[i].getInclude();

          // The contains test skips includes when an import already added this schema in the same
          // pass.
          for (int z = 0; z < arr.length && !vct.contains(schemas[i]); z++)
          {
            if (vct.contains(arr[z].getSchema()))
            {
              vct.add(schemas[i]);
              result++;
              break;
            }
            
          }
          
        }
      }

    }while(result != 0);

    Schema []arr = new Schema[vct.size()];
    vct.toArray(arr);
    
    return arr;
  }
  
  
  /**
   * Tries each allowed reference kind in array order, and for each one searches the related
   * schemas in order starting with the component's own root; the first match wins, so the order of
   * referenceIDs sets priority.
   */
  protected Component resolveReference(SchemasPool pool, Component component, int[] referenceIDs, String qname) throws ValidationException
  {
    Component elem = null;
    for (int i = 0; i < referenceIDs.length; i++)
    {
      String ns = component.getRoot().getNamespace(component, qname);
      String lname = component.getRoot().getLocalName(qname);

      Schema []schemas = collectRelatedSchemas(pool, component.getRoot());
      for (int z = 0;  z< schemas.length; z++)
      {
        elem = schemas[z].resolveQName(ns, lname, referenceIDs[i]);
        if (elem != null)
          return elem;
      }
        
    }

    // identity constraint
    if (component.getComponentID() == Constants.ID_KEY_REF)
    {
      // For a keyref not found by name, the identity constraints of its parent element are
      // searched next.
      Element element = (Element) ((IdentityConstraint ) component).getParent();
      
      elem = element.resolveIdentityConstraint(qname);
      if (elem != null)
        return elem;
    }
          
    // Reached only when every search failed; the null return after it is reached only if this call
    // returns.
    com.prireren.schema.model.impl.Utils.throwCannotResolve(component, qname);
    return null;
  }



  /**
   * Single references with no value are skipped; each value is validated before its target is
   * looked up and stored.
   */
  protected void resolveReferences(SchemasPool pool, Component component) throws ValidationException
  {
    Collection c = component.getPropertiesCollection();
    Iterator i = c.iterator();
    while (i.hasNext())
    {
      AbstractProp prop = (AbstractProp) i.next();
      if (prop instanceof ReferenceProp)
      {
        ReferenceProp refProp = (ReferenceProp)prop;
        String qname = refProp.getValue();
        if (qname == null)
          continue;
        
        refProp.validate(qname);
        refProp.setReference(resolveReference(pool, component, refProp.getReferenceIDs(), qname));
      
      }else if (prop instanceof ReferencesProp)
      {
        ReferencesProp refsProp = (ReferencesProp)prop;
        refsProp.validate(refsProp.getValue());
        // Each qname in the list is resolved separately and stored at its own index.
        String qnames[] = refsProp.getQNames();
        for (int z = 0; z < qnames.length; z++)
        {
          refsProp.setReferenceAt(z, resolveReference(pool, component, refsProp.getReferenceIDs(), qnames[z]));
        }

      }
    }
  
  
  
  }
  
  /**
   * Links both ways: the child goes into the parent's content and gets the parent as its
   * back-link.
   */
  public void pushComponentToContent(Component component, Component to) throws ValidationException
  {
    component.getContentLow().push(component, to);
    to.setParent(component);
  }

  public void setSchemaLocation(Schema schema, String base)
  {
    schema.setSchemaLocation(base);
      
  }

  public void postProcessSchema(SchemasPool pool, Schema schema) throws ValidationException
  {
     // References must be resolved before validation, which checks the linked model.
     registerComponents(pool, schema, new HashMap());
     validate(schema);
    }
  
  public void setStartTag(String systemID, Component component, int offset, int length) throws ValidationException
  {
    Storage store = component.getRoot().getInfoSet();
    // A fresh location for this systemID replaces any earlier one stored for the component.
    Location loc = store.createLocation(systemID);
    loc.setStartTag(offset, length);
    store.setLocation(component, loc);
  }

  public void setEndTag(String systemID, Component component, int offset, int length) throws ValidationException
  {
    Storage store = component.getRoot().getInfoSet();
    Location loc = store.getLocation(component);
    loc.setEndTag(offset, length);
    // Start and end tags of one component must come from the same source document, otherwise a
    // ValidationException naming the component is thrown.
    if (store.getSource(systemID) != loc.getSource())
    {
      String msg = Messages.getString("err.element.dif.doc");
      msg = Messages.setInternalVariable(msg, "%component", component.toString());
      
      
      throw new ValidationException(component, msg);
    }
    
  }     

  

  public Component registerComment(Component parent, String comment) throws ValidationException
  {
    // Comment and processing-instruction nodes are linked the same way as pushComponentToContent:
    // pushed into the parent's content, then given the parent.
    Component cmt = new Comment(parent, comment);
    parent.getContentLow().push(parent, cmt);
    cmt.setParent(parent);
    
    return cmt; 
  }

  public Component registerPI(Component parent, String target, String data) throws ValidationException
  {
    Component pi = new ProcessInstraction(parent, target, data);
    parent.getContentLow().push(parent, pi);
    pi.setParent(parent);
    
    return pi; 
  }

}
