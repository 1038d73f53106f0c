/*
 * Extends the XDocumentImpl DOM document so that namespace-aware creation yields
 * SourceXMLElementImpl and SourceXMLAttributeImpl nodes, records source start and end positions in
 * each node's user data, and tracks validation problems and lock holders. Problems live in one
 * list: startBuild marks existing entries removed through invalidateProblems, addProblem revives
 * equal entries as updated or appends new ones, and clearProblems drops what is still marked
 * removed. Objects lock the model through updateSynchronizedState, which fires invalidate and
 * reconcile events; releasing the last lock wakes threads waiting on MUTEX and fires a
 * synchronized event.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.models.InternalValidationProblem;
import com.prireren.xml.dom.events.DOMStateEvent;
import com.prireren.xml.dom.ext.IValidatorConfiguration;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.providers.NodePositionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Locator;

public class SourceXMLDocumentImpl extends XDocumentImpl
{
	/**
	 * Monitor other threads can wait on; updateSynchronizedState calls notifyAll on it once the
	 * lock list becomes empty, so it is public and final for all callers to share the same object.
	 */
	public final Object MUTEX = new Object();

	private long timestamp;

	/**
	 * Shared by invalidateProblems, addProblem and clearProblems; getProblemList hands out this
	 * same list object, so callers see later changes to it.
	 */
	private List problemList = new ArrayList(20);

	/**
	 * Current lock holders; each object appears at most once because updateSynchronizedState
	 * refuses to add one that is already present.
	 */
	private List listLockedObject = new ArrayList();

	private long lockedTimeStamp;

	private DocumentValidatorConfiguration config;


	public SourceXMLDocumentImpl()
	{
		super();
	}

	public Element createElementNS(String namespaceURI, String qualifiedName, String localName) throws DOMException
	{
		return new SourceXMLElementImpl(this, namespaceURI, qualifiedName, localName);
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException
	{
		return new SourceXMLElementImpl(this, namespaceURI, qualifiedName);
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName, String localName) throws DOMException
	{
		return new SourceXMLAttributeImpl(this, namespaceURI, qualifiedName, localName);
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
	{
		return new SourceXMLAttributeImpl(this, namespaceURI, qualifiedName);
	}

	/**
	 * Creates the position info the first time a node is seen; for a node that already has one it
	 * replaces the start and resets the end to -1,-1, so an earlier end position is not kept until
	 * setEndElementPosition sets a new one.
	 */
	public void setStartElementPosition(Node node, Locator position)
	{
		NodeImpl ni = (NodeImpl) node;
		NodePositionInfo info = (NodePositionInfo) ni.getUserData();
		if (info == null)
		{
			ni.setUserData(new NodePositionInfo(position));
		}
		else
		{
			info.setFirstPair(position);
			info.setLastPair(-1, -1);
		}
	}

	/**
	 * Expects setStartElementPosition to have run for the same node first, since it updates the
	 * user data object that call created.
	 */
	public void setEndElementPosition(Node node, Locator position)
	{
		NodePositionInfo info = (NodePositionInfo) ((NodeImpl) node).getUserData();
		info.setLastPair(position);
	}

	/**
	 * Prepares a parse: turns off entity use, marks the model as building, and marks all known
	 * problems removed so that problems reported again during the run can be revived by
	 * addProblem.
	 */
	public void startBuild()
	{
		setUseEntity(false, false);
		setModelStatus(MODEL_STATUS_BUILDING);

		invalidateProblems();
		IValidatorConfiguration config = getValidatorConfiguration();
		if (config != null && config.getGrammarPool() != null)
		{
			config.getGrammarPool().invalidate();
		}
	}

	public void finalizeBuild1()
	{
	}

	/**
	 * The document itself reports writable; per-node decisions go through isReadOnlyNode(Node).
	 */
	public boolean isReadOnlyNode()
	{
		return false;
	}

	/**
	 * Nothing is removed here; entries stay in the list marked removed until clearProblems, so
	 * addProblem can still match them by equals.
	 */
	public void invalidateProblems()
	{
		for (int i = 0; i < problemList.size(); i++)
		{
			InternalValidationProblem p = (InternalValidationProblem) problemList.get(i);
			p.setProblemState(InternalValidationProblem.STATE_REMOVED);
		}
	}

	/**
	 * Matches by equals and indexOf, which finds the first equal entry: an incoming problem equal
	 * to a stored one marked removed revives the stored one as updated and the new object is
	 * dropped; otherwise the new object is appended. Example: stored [A removed, B updated], input
	 * [A2, B2] with A2 equal to A and B2 equal to B gives [A updated, B updated, B2].
	 */
	public void addProblem(List newProblems)
	{
		for (Iterator it = newProblems.iterator(); it.hasNext();)
		{
			Object newProblem = it.next();
			if (problemList.contains(newProblem))
			{
				InternalValidationProblem oldProblem = (InternalValidationProblem) problemList.get(problemList.indexOf(newProblem));
				if (oldProblem.getProblemState() == InternalValidationProblem.STATE_REMOVED)
				{
					oldProblem.setProblemState(InternalValidationProblem.STATE_UPDATED);
					continue;
				}
			}
			problemList.add(newProblem);
		}
	}

	public List getProblemList()
	{
		return problemList;
	}

	public void clearProblems()
	{
		// The iterator's own remove lets entries be dropped during the loop without a
		// ConcurrentModificationException; call it after addProblem so revived entries survive.
		for (Iterator it = problemList.iterator(); it.hasNext();)
		{
			InternalValidationProblem problem = (InternalValidationProblem) it.next();
			if (problem.getProblemState() == InternalValidationProblem.STATE_REMOVED)
			{
				it.remove();
			}
		}
	}

	public IValidatorConfiguration getValidatorConfiguration()
	{
		return config;
	}

	public void setValidatorConfiguration(DocumentValidatorConfiguration configuration)
	{
		this.config = configuration;
	}

	/**
	 * 
	 * @param lockedObject
	 * @param locked
	 * @return false if locked state is already equals state
	 */
	public synchronized boolean updateSynchronizedState(Object lockedObject, boolean locked)
	{
		// A null owner changes nothing and is reported as no change.
		if (lockedObject == null)
		{
			return false;
		}
		Debug.traceModel("updateSynchronizedState", "start " + locked);
		DOMStateEvent e = new DOMStateEvent();
		// Locking adds the owner and dispatches an invalidate event; unlocking removes it and
		// dispatches a reconcile event, then reuses the same event object for the synchronized
		// event.
		if (locked)
		{
			if (listLockedObject.contains(lockedObject))
			{
				return false;
			}
			listLockedObject.add(lockedObject);
			e.initInvalidateEvent(this, lockedObject);
			dispatchEvent(e);
		}
		else
		{
			if (!listLockedObject.contains(lockedObject))
			{
				return false;
			}
			listLockedObject.remove(lockedObject);
			e.initReconcileEvent(this, lockedObject);
			dispatchEvent(e);
			// Passing null excludes no owner, so this is true only when the lock list is now
			// empty.
			if (isSynchronized(null))
			{
				// The method holds the document's own monitor, but notifyAll requires holding
				// MUTEX's monitor or it throws IllegalMonitorStateException, hence the nested
				// block.
				synchronized (MUTEX)
				{
					MUTEX.notifyAll();
				}
				e.initSycnronizedEvent(this);
				dispatchEvent(e);
			}
		}
		return true;
	}

	/**
	 * True if no object holds a lock, or the only lock is held by excludeObject.
	 */
	public boolean isSynchronized(Object excludeObject)
	{
		if (listLockedObject.isEmpty())
		{
			return true;
		}
		// Example: holders [A] with excludeObject A gives true; holders [A, B] give false
		// whichever one is excluded.
		if (excludeObject != null && listLockedObject.size() == 1 && listLockedObject.contains(excludeObject))
		{
			return true;
		}
		return false;
	}

	public long getTimeStamp()
	{
		return timestamp;
	}

	public void setTimeStamp(long newValue)
	{
		this.timestamp = newValue;
	}

	public boolean isReadOnlyNode(Node node)
	{
		// Entity use, a null node or read-only mode make the node read-only before the model
		// status is looked at; after that only a set MODEL_STATUS_BUILD_OK bit makes it writable.
		if (hasEntity() || node == null || isReadOnlyMode())
		{
			return true;
		}
		if ((getModelStatus() & MODEL_STATUS_BUILD_OK) != 0)
		{
			return false;
		}
		return true;
	}
}
