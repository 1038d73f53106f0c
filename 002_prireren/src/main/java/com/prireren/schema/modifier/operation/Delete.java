/*
 * Removes one component from its parent's content list as an undoable operation. For an import,
 * include or redefine, execute first refuses while any component of the parent schema still points
 * into the linked schema, found by passing this object to enumerateAll so onComponentFound visits
 * each component. It then refuses if ReferenceCollector finds references to the target. Only after
 * both checks does it remove the target, call accessor.validate() and roll back on failure, then
 * notify modification, run a Deleter synchronizer and raise a deleted event. undo and redo reuse
 * the saved position and synchronizer, so execute must have succeeded before either is called.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SchemaLink;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.Deleter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

 /**
 * Allow delete one node component
 *
 */
public class Delete extends Abstract implements Schema.IComponentEnumerator
{

 /**
  * Callback for Schema.enumerateAll: sets referenceFound once any component of this schema refers
  * to something whose schema is the one being deleted; after the first hit every later call
  * returns at once.
  */
 public void onComponentFound(Component comp)
 {
     Collection coll;
     Iterator iter;
     Object obj;
     ReferenceProp ref;
     ReferencesProp ref1;

     if (referenceFound) return;

     // Components whose root is not the parent schema are skipped, so only references made from
     // the schema holding the link count.
     if (comp.getRoot()!=parent) return; // only components of this schema

     // if component is an XSReference check its target

     if (comp instanceof XSReference)
     {
         XSReference xsr = (XSReference )comp;
         if (xsr.resolveReference() != null && xsr.resolveReference().getShema()==schema)
         {
             referenceFound = true;
             return;
         }
     }

     // enumerate properties
     coll =comp.getPropertiesCollection();
        for (iter = coll.iterator();iter.hasNext();)
        {
            obj=iter.next();
            if (obj instanceof ReferenceProp)
            {
               ref= (ReferenceProp )obj;
               Component target = ref.getReference();
               if (target!=null && target.getShema() == schema) // target in delete shema
               {
                   referenceFound = true;
                   return;
               }
            }
            else if (obj instanceof ReferencesProp)
            {
                ref1= (ReferencesProp )obj;
                Component[] list = ref1.getReferences();
                for (int i=0;i<list.length;i++)
                    if (list[i].getShema()==schema)
                    {
                        referenceFound = true;
                        return;
                    }
            }
        }
 }

 protected Component target;
 protected Component parent;           // parent of target
 protected Component context;
 /**
  * Index of target in the parent's content, saved by execute so undo and redo can reinsert and
  * remove at the same slot; -1 until execute runs.
  */
 protected int  position=-1;           // position of target in parent children
 protected Common synchronizer;

 protected Schema schema = null;       // shema of target if delete import, include orredefine
 protected boolean referenceFound = false;

  /**
     *Construct new delete operation for given component and accessor
     *
     * @param accessor   affected accessor
     * @param context    context component, the parent of target when null
     * @param target     component that modifiy
     */
    public Delete(Accessor accessor, Component context, Component target)
    {
        super(accessor);

        this.target =target;
        this.context = context;
        // parent is read before context is defaulted, so a null context becomes the target's own
        // parent.
        parent = (Component )this.target.getParent();

        if (this.context==null) this.context = parent;
    }

    public void execute() throws ValidationException,ParamNotSet
    {
        // import, include or redefine
        if (target.getComponentID() == Constants.ID_IMPORT
         || target.getComponentID() == Constants.ID_INCLUDE
         || target.getComponentID() == Constants.ID_REDEFINE)
        {
            // Only for these link components is schema set and the enumeration run; for other
            // targets schema stays null.
            schema = (Schema )((SchemaLink )target).getSchema();
            ((Schema)parent).enumerateAll(this); // find references

            if (referenceFound)   // can not delete
            {
                String message=null;

                if (target.getComponentID() == Constants.ID_IMPORT) message=Messages.getString("error.cannotdelete.import");
                else if (target.getComponentID() == Constants.ID_INCLUDE) message = Messages.getString("error.cannotdelete.include");
                else message = Messages.getString("error.cannotdelete.redefine");

                throw new ValidationException(target,message);
            }

        }

        // References to target collected from the accessor's schema block the delete; the message
        // reports the total count and lists at most five of them.
        Vector vec = (new ReferenceCollector((Schema )accessor.getSchema(),target)).collectReferences();
        if (!vec.isEmpty())    // can not delete, we must inform something about references
        {
            String message = Messages.setInternalVariable(Messages.getString("error.cannotdelete.reference.found"),"%name",target.toString());
            message = Messages.setInternalVariable(message,"%cnt",String.valueOf(vec.size()));
            String insert;
            // Fills placeholders %ref0 to %ref4: each gets one referencing component name plus a
            // newline, or empty when there are fewer; e.g. with 7 references %ref4 holds the fifth
            // name followed by '...'.
            for (int i=0;i<5;i++)
            {
                insert = "";
                if (i<vec.size()) insert=((ReferenceCollector.ReferenceInfo)vec.elementAt(i)).m_component.toString()+"\n";
                if (i == 4 && vec.size()>5) insert+="...";
                message = Messages.setInternalVariable(message,"%ref"+i,insert);
            }

            throw new ValidationException(target,message);
        }

        synchronizer = new Deleter(target,accessor.getSynchronizer());

        position=parent.getContentLow().getPosition(target);
        parent.getContentLow().removeFromPosition(position);    // remove target
        try
        {
            // On failure the target is put back at its old index and the exception propagates
            // before any modification notice, synchronizer run or event.
            accessor.validate();                  // can throw exception
        }
        catch(ValidationException e)
        {
            parent.getContentLow().insertToPosition(target,position); // undelete on exception
            throw e;
        }

        // Parent is also notified unless context is the target itself; when context defaulted to
        // parent both calls name the same component.
        notifyModified(context);                                   // context/parent is modified
        if (context!=target) notifyModified(parent);

        synchronizer.execute();

        notifyEvent(this,ISynchronizer.EVENT_ID_DELETED,target);

    }


    /**
     * Reinserts at the saved position and reverses the synchronizer, reporting the component as
     * created again.
     */
    public void undo()
    {
        parent.getContentLow().insertToPosition(target,position);     // undelete
        notifyModified(context);                                   // context/parent is modified
        if (context!=target) notifyModified(parent);

        synchronizer.undo();
        notifyEvent(this,ISynchronizer.EVENT_ID_CREATED,target);
    }

    public void redo()
    {
        // Removes by saved index rather than by searching for target, which relies on the content
        // order being as undo left it.
        parent.getContentLow().removeFromPosition(position);           // delete
        notifyModified(context);                                   // context/parent is modified
        if (context!=target) notifyModified(parent);

        synchronizer.redo();
        notifyEvent(this,ISynchronizer.EVENT_ID_DELETED,target);
    }

    public String getName()
    {
        return "delete";
    }

    public String getDesc()
    {
        return Messages.setInternalVariable(Messages.getString("delete.desc"),"%name",target.getComponentTagName());
    }

    public int getId()
    {
        return OP_TYPE_DELETE;
    }

    public int getVariantCnt()
    {
        return 1;
    }

    public String getVariant(int i)
    {
        return target.getComponentTagName();
    }

    public Object getVariantAsObject(int i)
    {
        return target;
    }

    public void setVariant(int i)
    {

    }

    public void setVariantAsObject(int i, Object obj)
    {
    }

    public int getVariant()
    {
        return 0;
    }

    /**
     * The delete is read-only when the accessor does not allow modifying the parent that would
     * lose the child.
     */
    public boolean getReadonly()
    {
        return !accessor.getAllowedModify(parent);
    }

    public String getCategory()
    {
        return null;
    }

    /**
     * Dry run: removes the target, validates with the parent as argument, then reinserts it at the
     * same index on both success and failure, and finally rejects if any reference to the target
     * exists.
     */
    public void checkPossible() throws ValidationException
    {
        int pos;

        // Guard for a target with no parent, reported through Utils.throwParentNotSet.
        if (parent==null) Utils.throwParentNotSet(target);

        pos = parent.getContentLow().getPosition(target);

        parent.getContentLow().removeFromPosition(pos);
        try
        {
            accessor.validate(parent);    // only affected region is needed
            parent.getContentLow().insertToPosition(target,pos);
        }
        catch(ValidationException e)
        {
            parent.getContentLow().insertToPosition(target,pos); // undelete on exception
            throw e;
        }

        // check references - must be zero
        if (!new ReferenceCollector((Schema )accessor.getSchema(),target).collectReferences().isEmpty())
            Utils.throwRefFound(target);
    }

}

// end Delete
