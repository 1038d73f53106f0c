/*
 * Adds an import, include or redefine link to a schema as an undoable operation. The caller
 * supplies an ImportDescriptor through setVariantAsObject before execute. execute picks the
 * namespace the link brings in and declares a prefix for it if the schema has none. It then adds
 * the SchemaLink to the content and validates the model, and writes the text only after validation
 * passes; a failure rolls back the declaration and the content change. undo and redo replay the
 * header, content and text steps that execute recorded, in opposite orders.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Factory;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SchemaLink;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.ImportDescriptor;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;
import com.prireren.schema.modifier.operation.textsynchronizer.InsertAfter;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

public class Import extends Abstract {

    /**
     * Stays null until setVariantAsObject sets it, and execute throws ParamNotSet while it is
     * null.
     */
    protected ImportDescriptor importDescriptor = null;

    protected Schema schema = null;

    // all about new namespace and prefix ..
    protected String prefix = null;
    /**
     * Set only when execute declared a new prefix. A non-null headerOverwriter marks that case,
     * and undo and redo test it before touching the declaration.
     */
    protected String namespace = null;

    // the neccessary sub operations
    protected HeaderOverwriter headerOverwriter = null;
    protected SchemaLink schemaLink = null;

    // for updating the text representation
    protected Common textSynchronizer = null;

    public Import(Accessor a, XSSchema schema) {
        super(a);

        this.schema = (Schema) schema;
    }

    /**
     * A prefix counts as used when the schema's namespace declarations resolve it to a namespace.
     */
    protected boolean isPrefixUsed(String pfx) {

        if (schema.getNamespacesLow().resolveNamespace(pfx) != null)
            return true;

        return false;
    }

    /**
     * Tries "nms", then "nms1", "nms2" and so on, returning the first free one. Example: with nms
     * and nms1 declared, it returns "nms2".
     */
    protected String generateUniquePrefix() {

        String base = "nms";
        int i = 0;

        String pfx = null;

        while (true) {
            pfx = base;
            if (i != 0)
                pfx += ("" + i);
            if (!isPrefixUsed(pfx))
                return pfx;
            i++;
        }
    }

    /**
     * The main schema's location is passed first and the imported schema's URI second.
     */
    protected String makeRelativeUri(String absUri, String source) {

        return LocationManager.convertToRelatedURI(source, absUri, true);
    }

    public void execute() throws ValidationException, ParamNotSet {

        // setup the model and construct the textual operation

        if (getReadonly())
            accessor.throwNotAllowedModify(schema);

        if (importDescriptor == null)
            ParamNotSet.throwDefault();

        // For an import this is the imported schema's target namespace; for include and redefine
        // it is the main schema's own. Any other mode leaves it null, which skips the declaration
        // step.
        String importTargetNS = null;

        // do we need a new namespace declaration
        // e.g schema->sourceNS->undef->2b
        // e.g. schema->sourceNS->decl->2b
        // e.g. schema->targetNS->undef->2b
        // e.g. schema->targetNS->decl->undef

        switch (importDescriptor.m_importMode) {
            case XSConstants.IMPORT:
                // import: not declared -> import declares uri of import
                importTargetNS = importDescriptor.m_schemaToImport.getTargetNamespace();
                break;
            case XSConstants.REDEFINE:
                // redefine: not declared -> use namespace of main schema
                importTargetNS = schema.getTargetNamespace();
                break;
            case XSConstants.INCLUDE:
                // include: not declared -> use namespace of main schema
                importTargetNS = schema.getTargetNamespace();
                break;
        }

        if (importTargetNS != null) {
            // A prefix is declared only when none maps to the namespace yet.
            if (schema.getNamespacesLow().resolvePrefix(importTargetNS) == null) {
                // not yet registered
                String pfxHint = importDescriptor.m_prefix;

                // might use a generated one ...
                if (pfxHint != null) {
                    // A caller-given prefix must be an NCName and not yet declared, or execute
                    // throws; with no hint a unique one is generated.
                    if (!ValidationUtils.isNCName(pfxHint))
                        Utils.throwPrefixInvalid(schema, pfxHint);
                    if (isPrefixUsed(pfxHint))
                        Utils.throwPrefixWasUsed(schema, pfxHint);
                    prefix = pfxHint;
                }
                else {
                    prefix = generateUniquePrefix();
                }

                // register the new namespace
                namespace = importTargetNS;
                schema.getNamespacesLow().registerNamespace(prefix, namespace);
                // Cached lookups are cleared so they see the new prefix.
                schema.resetCached();

                // backup the new header
                headerOverwriter = new HeaderOverwriter(schema, accessor.getSynchronizer());
                // headerOverwriter is created and executed only here, so it exists only when a
                // prefix was added.
                headerOverwriter.execute();
            }
        }

        // now generate the importlink with namespace
        // be sure to handle relative/absolute import locations

        switch (importDescriptor.m_importMode) {
            case XSConstants.INCLUDE:
                schemaLink = (SchemaLink) Factory.getInstance().createComponent(Constants.ID_INCLUDE, schema);
                break;
            case XSConstants.REDEFINE:
                schemaLink = (SchemaLink) Factory.getInstance().createComponent(Constants.ID_REDEFINE, schema);
                break;
            case XSConstants.IMPORT:
                schemaLink = (SchemaLink) Factory.getInstance().createComponent(Constants.ID_IMPORT, schema);
                break;
        }

        // The link references the imported schema object, its target namespace and its location
        // relative to the main schema.
        schemaLink.setSchema((Schema) importDescriptor.m_schemaToImport);
        schemaLink.setNamespace(importDescriptor.m_schemaToImport.getTargetNamespace());
        schemaLink.setSchemaLocation(makeRelativeUri(importDescriptor.m_schemaToImport.getSchemaLocation(), schema.getSchemaLocation()));

        // try to add into content
        try {
            schema.getContentLow().add(schemaLink);
        }
        catch (ValidationException vex) {
            // If the link is rejected, the new prefix is removed and the header change undone
            // before rethrowing.
            if (headerOverwriter != null) {
                schema.getNamespacesLow().unregisterPrefix(prefix);
                schema.resetCached();
                headerOverwriter.undo();
            }
            throw vex;
        }

        // textual part ...
        Location sloc = schema.getInfoSet().getLocation(schema);
        // When the schema's start and end tag offsets coincide, the whole schema text is
        // overwritten. Otherwise the link's text is inserted after the content component that
        // precedes it, or with a null sibling when it is first.
        if (sloc.getStartTagOffset() == sloc.getEndTagOffset()) {
            textSynchronizer = new Overwriter(schema, accessor.getSynchronizer());
        }
        else {
            Component sibling = null;
            Component [] components = schema.getContent();
            for(int i=0; i<components.length; i++) {
                if (components[i] == schemaLink)
                    break;
                sibling = components[i];
            }
            textSynchronizer = new InsertAfter(schemaLink, sibling, accessor.getSynchronizer());
        }

        ValidationException failure = null;

        try {
            // The whole model is validated before any link text is written, so a rollback only has
            // to undo model and header changes.
            accessor.validate();
        }
        catch (ValidationException vex){
            failure = vex;
        }

        if (failure != null) {
            // rollback
            schema.getContentLow().remove(schemaLink);

            if (headerOverwriter != null) {
                schema.getNamespacesLow().unregisterPrefix(prefix);
                schema.resetCached();
                headerOverwriter.undo();
            }

            // now throwback
            throw failure;
        }

        // now perform the textual part
        textSynchronizer.execute();

        notifyModified(schema);
        notifyEvent(this, ISynchronizer.EVENT_ID_CREATED, schemaLink);
    }

    /**
     * Undoes execute in reverse: the text first, then the content entry, then the prefix
     * declaration and header.
     */
    public void undo() {

        textSynchronizer.undo();

        schema.getContentLow().remove(schemaLink);

        if (headerOverwriter != null) {
            schema.getNamespacesLow().unregisterPrefix(prefix);
            schema.resetCached();
            headerOverwriter.undo();
        }

        notifyModified(schema);
        notifyEvent(this, ISynchronizer.EVENT_ID_DELETED, schemaLink);
    }

    /**
     * Redoes in execute's order: the declaration and header first, then the content, where a
     * ValidationException is ignored, then the text.
     */
    public void redo() {

        if (headerOverwriter != null) {
            schema.getNamespacesLow().registerNamespace(prefix, namespace);
            schema.resetCached();
            headerOverwriter.redo();
        }

        try { schema.getContentLow().add(schemaLink); } catch (ValidationException vex) { ; }

        textSynchronizer.redo();

        notifyModified(schema);
        notifyEvent(this, ISynchronizer.EVENT_ID_CREATED, schemaLink);
    }

    public String getName() {
        return "import";
    }

    /**
     * Without a descriptor a generic description is returned; an unknown mode gives an empty
     * string.
     */
    public String getDesc() {

        if (importDescriptor == null)
            return Messages.getString("addlink.desc");

        switch (importDescriptor.m_importMode) {
            case XSConstants.IMPORT:
                return Messages.getString("addimport.desc");
            case XSConstants.REDEFINE:
                return Messages.getString("addredefine.desc");
            case XSConstants.INCLUDE:
                return Messages.getString("addinclude.desc");
        }

        return "";
    }

    public int getId() {
        return OP_TYPE_IMPORT;
    }

    public int getVariant() {
        return 0;
    }

    public int getVariantCnt() {
        return 1;
    }

    public String getVariant(int num) {
        return getName();
    }

    public Object getVariantAsObject(int i) {
        return getName();
    }

    public void setVariant(int num) {
                // do nothing
    }

    /**
     * The only way to supply the descriptor; any object that is not an ImportDescriptor fails the
     * cast.
     */
    public void setVariantAsObject(int num, Object p) {
        importDescriptor = (ImportDescriptor) p;
    }

    /**
     * When this is true, execute throws through accessor.throwNotAllowedModify.
     */
    public boolean getReadonly() {
        // do we have a read only schema ??
        return !accessor.getAllowedModify(schema);
    }
}
