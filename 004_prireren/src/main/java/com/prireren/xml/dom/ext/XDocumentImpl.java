package com.prireren.xml.dom.ext;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.builder.DOMFragmentBuilder;
import com.prireren.xml.sax.SAXHandlerChildrenFilter;
import com.prireren.xml.sax.StopParsingException;
import com.prireren.xml.sax.XercesSAXReaderWrapper;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

public class XDocumentImpl extends DocumentImpl {

    /**
     * Singular request for loading unloaded content contained in the target
     * DOM node.
     */
    public static final String EVENT_LOAD_ALLCONTENT_ID = "event.load.contentAll";

    private XercesSAXReaderWrapper fragmentReader = null;

    /**
     * filter to be reused by the fragment builders when reloading a
     * fragment.
     */
    private SAXHandlerChildrenFilter filter = null;

    /** builder working on the DOM structure for the filter */
    private DOMFragmentBuilder builder = null;

    /**
     * Modes are sequential values, not bit flags: EXTENDED_DOM (3) equals TEXT_BASED | MEMORY_DOM,
     * so compare them with ==.
     */
    public static final int MODEL_MODE_TEXT_BASED = 0x01;

    public static final int MODEL_MODE_MEMORY_DOM = 0x02;

    public static final int MODEL_MODE_EXTENDED_DOM = 0x03;

    /** The model status is unknown */
    public static final int MODEL_STATUS_UNKNOWN = 0x00;

    /** The model is building. */
    public static final int MODEL_STATUS_BUILDING = 0x10;

    /** The model is validated, not intended to be used, not meant to be real */
    public static final int MODEL_STATUS_VALIDATING = 0x20;

    /** The model is built, not semantically validated */
    public static final int MODEL_STATUS_BUILD_OK = 0x010000;

    /** The model is broken, not semantically validated */
    public static final int MODEL_STATUS_BUILD_FAILED = 0x1000;

    /**
     * Has the same value 0x1001 as MODEL_STATUS_BUILD_UDPATED_FAILED, so a status read back cannot
     * tell the two apart.
     */
    public static final int MODEL_STATUS_BUILD_BROKEN = 0x1001;

    /**
     * The model is broken and will not be updated since receiving an event,
     * which leads to re-coloring.
     */
    public static final int MODEL_STATUS_BUILD_ABORTED = 0x1002;

    /**
     * The model is broken and will not be updated since receiving an event,
     * which leads to re-coloring.
     */
    public static final int MODEL_STATUS_BUILD_UDPATED_FAILED = 0x1001;

    /////////////////////////////////////////////////////////////////////////////////////
    //// xnode flags
    public static final int NODE_STATUS_PROBLEM = 0x01000;

    /**
     * Each of these sets the NODE_STATUS_PROBLEM bit 0x1000: ERROR is 0x1000 | 1, FATAL_ERROR
     * 0x1000 | 2 and WARNING 0x1000 | 4, so status & NODE_STATUS_PROBLEM detects any of them.
     * NODE_STATUS_GRAMMAR_ERROR has the same value as ERROR.
     */
    public static final int NODE_STATUS_ERROR = 0x01001;

    public static final int NODE_STATUS_FATAL_ERROR = 0x01002;

    public static final int NODE_STATUS_WARNING = 0x01004;

    /** invalid content or elements */
    public static final int NODE_STATUS_GRAMMAR_ERROR = 0x01001;

    /** The children of this node are broken. */
    public static final int NODE_STATUS_CHILDREN_PROBLEM = 0x1010;

    /**
     * Has the same value 0x010000 as MODEL_STATUS_BUILD_OK.
     */
    public static final int NODE_DEFFERED_NODE = 0x010000;

    ///////////////////////////////////////////////////////////////////////////

    private int modelMode = MODEL_MODE_TEXT_BASED;

    /** modelStatyus of the model in the lifecycle */
    private int modelStatus = XDocumentImpl.MODEL_STATUS_UNKNOWN;

    /**
     * The model should use external entity for loading.
     * Note that this flag has to be synhronized with modelness of our document
     */
    private int useEntities = 0;

    /**
     * The banner informs that the model is now in read-only mode. Therefore
     * it is expected to synchronise only from text, and we are going to
     * accept only text changes from anyone.
     */
    private boolean readonlyMode;

    public XDocumentImpl() {
        super();
    }

    public XDocumentImpl(boolean grammarAccess) {
        super(grammarAccess);
    }

    public XDocumentImpl(DocumentType doctype) {
        super(doctype);
    }

    public XDocumentImpl(DocumentType doctype, boolean grammarAccess) {
        super(doctype, grammarAccess);
    }

    ////////////////  overriden methods ///////

    public Element createElementNS(
        String namespaceStr,
        String tagStr,
        String elementID)
        throws DOMException {
        return new XElementImpl(this, namespaceStr, tagStr, elementID);
    }

    /** @see org.w3c.dom.Document#createElementNS(java.lang.String, java.lang.String) */
    public Element createElementNS(String namespaceStr, String tagStr)
        throws DOMException {
        return new XElementImpl(this, namespaceStr, tagStr);
    }

    public Attr createAttributeNS(
        String namespaceStr,
        String attrName,
        String prefix)
        throws DOMException {
        return new XAttributeImpl(this, namespaceStr, attrName, prefix);
    }

    /** @see org.w3c.dom.Document#createAttributeNS(java.lang.String, java.lang.String) */
    public Attr createAttributeNS(String namespaceURI, String qualifiedName)
        throws DOMException {
        return new XAttributeImpl(this, namespaceURI, qualifiedName);
    }

    ////////////////////////////////////////////////////////////////////

    protected void printLoadError(String message) {
        Debug.printError("Loaded Error: " + message);
    }

    /**
     * Builder and filter are created once and then reused. Both are reset before every later
     * reload, so no state carries over. The element pointer steers the filter to the moniker's
     * target.
     */
    protected DOMFragmentBuilder prepareBuilder(ExternalElementMoniker moniker) {
        if (this.builder == null) {
            this.builder = new DOMFragmentBuilder(this);
            this.filter = new SAXHandlerChildrenFilter();
            this.builder.setHandlerFilter(this.filter);
        } else {
            this.filter.reset();
            this.builder.reset();
        }
        this.filter.setElementPointer(moniker.getElementIndex());
        // MAX_VALUE opens every descendant level; otherwise -1 is passed.
        this.filter.setChildrenLevel(moniker.isOpenAllChildren() ? Integer.MAX_VALUE : -1);
        return this.builder;
    }

    /**
     * Reload the node using it's moniker to beneath parser, and try to load
     * the element.
     */
    protected void reloadNode(ExternalElementMoniker moniker) {
        try {
            if (this.fragmentReader == null)
                this.fragmentReader = new XercesSAXReaderWrapper();

            // make it ready
            DOMFragmentBuilder builder = this.prepareBuilder(moniker);

            // make a trick and break builder before end element
            this.fragmentReader.setDefaultHandler(builder);

            // here we expect breakdown of the parser builder thru the builder
            try {
                // The builder ends parsing with StopParsingException once the target subtree is
                // read. That is the normal exit, not an error.
                this.fragmentReader.parse(moniker);
            } catch (StopParsingException e) {
                // this means that we broke the target subtree,
                // no fail here
            }

            // and force to sync
            NodeImpl target = (NodeImpl) moniker.getTarget();
            // Cleared before the children are read, so the getChildNodes calls below do not
            // trigger synchronization again.
            target.needsSyncChildren(false);
            NodeImpl impl = (NodeImpl) builder.getFragment();
            System.out.println("RELOAD " + moniker + "  " + impl);

            if (target.getChildNodes().getLength() > 0) {
                NodeList nodes = target.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    System.out.println("\t\t " + target.item(i));
                }

                // fail throws a DOMException, which is caught below and marks the model
                // MODEL_STATUS_BUILD_UDPATED_FAILED. A target that already has children is never
                // appended to.
                this.fail(
                        0,
                        "The node has already had some content. " + target);
            }
            NodeList children = impl.getChildNodes();
            // appendChild moves each node out of the fragment and shrinks the live list, so
            // item(0) is always the next node.
            while (children.getLength() > 0)
                target.appendChild(children.item(0));
        } catch (Exception e) {
            System.err.println(
                "Error in loading node from the moniker: " + moniker);

            e.printStackTrace();
            // Any error during a reload ends here; nothing is rethrown.
            this.setModelStatus(XDocumentImpl.MODEL_STATUS_BUILD_UDPATED_FAILED);
        }
    }

    /**
     * Align with DOM specification by throwing a DOM error
     *
     * @param type
     *            the error type
     * @param message
     *            the error message
     */
    protected void fail(int type, String message) {
        System.err.println(message);
        // The type argument is ignored; the DOMException always carries code 0.
        throw new DOMException((short) 0, message);
    }

    /**
     * Dispatches supported DOMModelEvents.
     *
     */
    protected boolean dispatchEvent(
        NodeImpl target,
        Event event) {
        if(event!=null) {
            // Load-all requests are handled here and never reach listeners; they always report
            // true.
            if(XDocumentImpl.EVENT_LOAD_ALLCONTENT_ID.equals(event.getType())) {
                this.loadAllContent(target);
                return true;
            }
        }
        return super.dispatchEvent(target, event);
    }

    /**
     * Dispatch an notification to load all the content. We need to
     * recursively retrieve the tree and when we discover deferred node,
     * just load the content.
     *
     */
    protected void loadAllContent(Node target) {
        // Only elements are visited. A deferred element is synchronized and not descended into, so
        // the recursion continues only through elements already loaded.
        if (target.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        if (target instanceof XElementImpl) {
            XElementImpl elem = (XElementImpl) target;
            if (elem.hasDefferedContent()) {
                elem.synchronizeChildren(true);
                return;
            }
        }

        NodeList children = target.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            this.loadAllContent(children.item(i));
        }
    }

    public void setModelMode(int mode) {
        this.modelMode = mode;
    }

    public int getModelMode() {
        return this.modelMode;
    }

    public int getModelStatus() {
        return this.modelStatus;
    }

    public void setModelStatus(int modelStatus) {
        this.modelStatus = modelStatus;
    }

    /**
     * Returns true if this DOM document has an entity as its source, and the
     * corresponding document validator would hence expect resolver in
     * configuration.
     */
    public boolean hasEntity() {
        return this.useEntities != 0;
    }

    /**
     * Set flag if this model uses entity.
     *
     * @param value
     *            the new flag value.
     * @param force
     *            not used.
     */
    public void setUseEntity(boolean value, boolean force) {
        // The force argument has no effect; only 0 or 1 is ever stored.
        if (!value) {
            this.useEntities = 0;
        } else {
            this.useEntities = 1;
        }
    }

    public void setReadOnlyMode(boolean readMode) {
        this.readonlyMode = readMode;
    }

    public boolean isReadOnlyMode() {
        return this.readonlyMode;
    }

    public IValidatorConfiguration getValidatorConfiguration() {
        // This class always returns null, so callers must allow for a null configuration.
        return null;
    }

    private String mimeType;

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return this.mimeType;
    }
}
