package com.prireren.xml.xerces.validator;

import com.prireren.core.utils.TypedList;
import com.prireren.xml.xerces.dtd.DTDInformationProvider;

import java.io.IOException;
import java.io.Reader;

import org.apache.xerces.impl.Constants;
import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.xml.sax.InputSource;

/**
 * A grammar pool that keeps track of DTD and W3C XML Schema grammars and drops
 * grammars whose source has been modified.
 * <p>
 * Schema grammars that are not yet in the pool are loaded on request. DTD grammars are
 * additionally converted to schema grammars, which are kept in a separate bucket.
 * </p>
 */
public class DynamicGrammarPool 
	extends XMLGrammarPoolImpl {

	/* no DTDs */
	public static final DTDGrammar[] DTD_GRAMMAR_EMPTY = new DTDGrammar[0];  

	/**
	 * A bucket that holds the schema representation of the DTDs.
	 */
	private XSGrammarBucket schemaBucket = new XSGrammarBucket();
	
	/**
	 * Holds the timestamps of every location passed through putGrammar. invalidate compares them
	 * with the current source to find changed grammars.
	 */
	private CacheEntryStorage cacheEntries = new CacheEntryStorage();

	/**
	 * Constructor.
	 */
	public DynamicGrammarPool() {
		super();
	}

	/**
	 * Constructor with an initial capacity. The pool is unlocked.
	 */
	public DynamicGrammarPool(int initialCapacity) {
		// Only this constructor unlocks the pool explicitly.
		super(initialCapacity);
		unlockPool();
	}

	/**
	 * This method is used to signal that a cache reset is in place. This call will
	 * <ul>
	 * <li>on the first internal DTD found, reset the DTD schema bucket, remove
	 * that grammar and stop.</li>
	 * <li>otherwise remove every grammar whose source has been modified.</li>
	 * </ul>
	 */
	public void invalidate() {
		if (fGrammarCount == 0 || fGrammars == null || fGrammars.length == 0) {
			return;
		}

		// The loop runs over a copy, so removeGrammar can change the table meanwhile. Every
		// entry of each hash chain is examined.
		XMLGrammarPoolImpl.Entry[] entries = new XMLGrammarPoolImpl.Entry[fGrammars.length]; 
		System.arraycopy(fGrammars, 0, entries, 0, entries.length);
		
		for(int i = 0; i < entries.length; i++) {
			XMLGrammarPoolImpl.Entry next;
			for (XMLGrammarPoolImpl.Entry entry = entries[i]; entry != null; entry = next) {
				next = entry.next;
				if (entry.desc != null) {
					// An internal DTD has no location whose timestamp could be compared. All converted
					// DTD schemas are dropped, and the remaining entries are left for a later call.
					if (isInternalDTDEntry(entry)) {
							/* trigger a schema update since we can't check for this */
							schemaBucket.reset();
							/* remove the grammer and associated schema components */
							removeGrammar(entry.desc);
							return;
					} else {
						String systemId = entry.desc.getExpandedSystemId();
						// removeObsolete also forgets the cache entry. Reloading the grammar through
						// putGrammar records the new timestamp.
						if (systemId != null && cacheEntries.removeObsolete(systemId)) {
							/* there was a matching cache entry and the schema was removed */
							removeGrammar(entry.desc);
						}
					}
				}
			}
		}
	}

	/**
	 * Extends the default behaviour if the requested grammar is not found in the pool:
	 * the grammar is then loaded.
	 * @see #loadGrammar(XMLGrammarDescription)
	 */
	public Grammar getGrammar(XMLGrammarDescription gdesc) {
		if ( gdesc == null) {
			return null;
		}
		
		Grammar grammar = super.getGrammar(gdesc);
		if (grammar != null) {
			return grammar;
		} else {
			// The pool lookup happens outside this lock, and the lock only joins callers that pass
			// the same description object. One grammar may therefore be loaded more than once.
			synchronized(gdesc) {
				try {
					return loadGrammar(gdesc);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
	}

	/**
	 * Attempts to load a schema. Only XML Schema grammars are loaded.
	 * Any loaded grammar is registered with this pool and returned.
	 * @see #getGrammar(XMLGrammarDescription)
	 */
	protected Grammar loadGrammar(XMLGrammarDescription gdesc) throws IOException {
		if (gdesc == null) {
			return null;
		}
		
		// DTDs and other grammar types are never loaded here.
		if (!Constants.NS_XMLSCHEMA.equals(gdesc.getGrammarType())) {
			return null;
		}

		Grammar grammar = XMLGrammarManager.getDefault().loadSchemaGrammar(gdesc, /* bucket to associate grammar with*/ null);
		if (grammar != null && grammar.getGrammarDescription() != null) {
			XMLGrammarManager.copyGrammarDescriptor(gdesc, grammar);
			// putGrammar also records the location's timestamp for invalidate.
			putGrammar(grammar);
		}
		return grammar;
	}

	/**
	 * Creates a bucket with grammars available through this pool. Both regular
	 * schemas as well as Schema Grammars originating from DTDs are available
	 * for introspection and schema component access.
	 */
	public XSGrammarBucket getSchemaBucket() {
		// Each call returns a new bucket, filled from the pool table and the converted DTDs.
		final XSGrammarBucket result = new XSGrammarBucket();
		/* stop if there is nothing to offer */
		if (fGrammars == null) {
			return result;
		}

		XMLGrammarPoolImpl.Entry current;
		for (int i = 0; i < fGrammars.length; i++) {
			current = fGrammars[i];
			while(current != null) {
				if (current.grammar instanceof SchemaGrammar) {
					result.putGrammar((SchemaGrammar)current.grammar);
				}
				// Guards against an entry chained to itself, which would otherwise loop forever.
				if (current == current.next) {
					/* same entry, probably end..*/
					break;
				}
				current = current.next;
			}
		}
		// add DTDs to the bucket
		final XSGrammarBucket dtdBucket = getDTDSchemaBucket();
		if (dtdBucket != null && dtdBucket.getGrammars() != null && dtdBucket.getGrammars().length != 0) {
			for(int i = 0; i < dtdBucket.getGrammars().length; i++) {
				result.putGrammar(dtdBucket.getGrammars()[i]);
			}
		}
		return result;
	}

	/**
	 * Retrieves the schema representation of any <code>DTDGrammar</code> known
	 * to this pool.
	 * 
	 * @return the bucket holding the converted DTDs
	 */
	protected XSGrammarBucket getDTDSchemaBucket() {
		if ( schemaBucket == null) {
			schemaBucket = new XSGrammarBucket();
		}
		// Every call walks all DTD grammars. containsGrammar skips those already converted, so
		// only new ones are converted.
		DTDGrammar[] dgrammers = getDTDGrammars();
		for (int i = 0; i < dgrammers.length; i++) {
			addDTDGrammarToBucket(dgrammers[i], schemaBucket);
		}
		return schemaBucket;
	}

	/**
	 * Adds the schema interpretation of a DTD to the <code>XSGrammarBucket</code>.
	 * The implementation converts the grammar into a <code>SchemaGrammar</code>
	 * before adding it. Nothing is done if the bucket already holds it.
	 * 
	 * @param dgrammar
	 * @param bucket
	 */
	protected void addDTDGrammarToBucket(DTDGrammar dgrammar, XSGrammarBucket bucket) {
		if (dgrammar == null || bucket == null) {
			return;
		}
		
		if (containsGrammar(dgrammar, bucket)) {
			return;
		}
		
		try {
			final Reader reader = DTDInformationProvider.getDefault().convertDTD2SchemaDocument(dgrammar);
			XMLGrammarDescription gd = dgrammar.getGrammarDescription();
			final String sourceName = gd == null ? null : gd.getExpandedSystemId();
			final InputSource is = XMLGrammarManager.getDefault().createInputSource(reader, sourceName);
			final Grammar grammar = XMLGrammarManager.getDefault().loadSchemaGrammar(is, null);
			XMLGrammarManager.copyGrammarDescriptor(dgrammar.getGrammarDescription(), grammar);
			// add the schema to the bucket
			if (grammar instanceof SchemaGrammar) {
				bucket.putGrammar( (SchemaGrammar) grammar);
			}
		} catch (IOException e) {
			// A DTD that fails to convert stays out of the bucket and is tried again on the next
			// call.
			e.printStackTrace();
		}
	}

	/**
	 * Returns <code>true</code> if the bucket contains a defined grammar for
	 * the signature of the current grammar. Note that this test is based on a 
	 * systemId match and is currently not deep. Also returns <code>true</code>
	 * when there is nothing to search for.
	 * @param grammar
	 * @param bucket
	 * @return whether the grammar is taken as present
	 */
	protected boolean containsGrammar(Grammar grammar, XSGrammarBucket bucket) {
		if (bucket == null || grammar == null || grammar.getGrammarDescription() == null) {
			// A result of true means "do not convert", so a grammar without a description or
			// system id is never added.
			return true;
		}
		// The expanded id is preferred, with the base id as fallback. Bucket entries are compared
		// on their expanded id only.
		final String systemId = 
			grammar.getGrammarDescription().getExpandedSystemId() == null
			? grammar.getGrammarDescription().getBaseSystemId()
			: grammar.getGrammarDescription().getExpandedSystemId();
		/* no matter how much we search, this can't be found...*/
		if (systemId == null) {
			return true;
		}
		
		SchemaGrammar[] grammars = bucket.getGrammars();
	    for (int i = 0; i < grammars.length; i++) {
	      if (grammars[i] == null || grammars[i].getGrammarDescription() == null) {
	    	  continue;
	      }
	      final String sys = grammars[i].getGrammarDescription().getExpandedSystemId();
	      if (sys == systemId || systemId.equals(sys)) {
				return true;
	      }
	    }
		return false;
	}

	/**
	 * Resolves the element declaration that matches the arguments given, searching the
	 * schema representation of the DTDs in this pool.
	 * <p>
	 * If the <code>uri</code> is <code>null</code> or blank, a search is done 
	 * among objects without a namespace.
	 * </p>
	 * @return the element declaration, or <code>null</code> if not found.
	 */
	public Object resolveDTDElementDefinition(final String uri, final String localName) {
		if (localName == null || localName.trim().length() == 0) {
			return null;
		}

		final XSGrammarBucket bucket = getDTDSchemaBucket();
		// A blank uri selects the grammar without a target namespace.
		final SchemaGrammar grammar 
			= bucket.getGrammar(uri == null || uri.trim().length() == 0 ? null : uri);
		
		if (grammar == null) {
			return null;
		}

		return grammar.getElementDeclaration(localName);
	}
	
	/**
	 * Get all entities defined in the known grammars.
	 * @return an array reference containing all entities known to 
	 * the grammars.
	 */	
	public String[] getEntityDeclarations() {
		DTDGrammar[] grammers = getDTDGrammars();
		final TypedList result = new TypedList(String.class, true);
		for(int i = 0; i < grammers.length; i++) {
			result.addAll( DTDInformationProvider.getDefault().getDocumentEntities(grammers[i]));
		}
		return (String[])result.toArray();
	}
	
	/**
	 * Return the content of a known entity. The method searches {@link #getDTDGrammars()} for entities matching 
	 * the <code>entityName</code> request. If found the entity content is returned. If the entity could not
	 * be located, <code>null</code> is returned.
	 * @param entityName the name of the entity.
	 * @return the entity content, or <code>null</code> if a definition for the <code>entityName</code> 
	 * could not be found.
	 */
	public Object getEntityContent(final String entityName) {
		if ( entityName == null) {
			return null;
		}
		final DTDGrammar[] grammers
			= getDTDGrammars();
		
		final TypedList result = new TypedList(String.class, true);
		Object entityContent;
		// The first grammar in table order that defines the entity wins.
		for(int i = 0; i < grammers.length; i++) {
			entityContent 
				= DTDInformationProvider.getDefault().getEntityContent(grammers[i], entityName);
			if (entityContent != null) {
				return entityContent;
			}
		}
		return null;
	}
	
	/**
	 * Collects the grammars of the pool's table entries.
	 * @see TypedList#toArray()
	 * @return the grammars, or {@link #DTD_GRAMMAR_EMPTY} if the pool is empty
	 */
	protected DTDGrammar[] getDTDGrammars() {
		if (fGrammarCount == 0 || fGrammars == null || fGrammars.length == 0) {
			return DTD_GRAMMAR_EMPTY;
		}
		
		TypedList result = new TypedList(DTDGrammar.class, true);
		for(int i = 0; i < fGrammars.length; i++) {
			for (XMLGrammarPoolImpl.Entry entry = fGrammars[i]; entry != null; entry = entry.next) {
				if (entry.grammar instanceof DTDGrammar) {
					result.add(entry.grammar);
				}
				if (entry == entry.next) {
					break;
				}
			}
		}
		
		return (DTDGrammar[]) result.toArray();
	}

	// override the parent behaviour.

	/**
	 * Registers or updates the cache entry of the grammar's location before adding it to the pool.
	 * Adding a DTD grammar resets the DTD schema bucket.
	 * 
	 * @see XMLGrammarPoolImpl#putGrammar(Grammar)
	 */
	public void putGrammar(Grammar grammar) {
		// The location is recorded before the grammar enters the pool, so invalidate can later
		// detect a change of its source.
		if ( grammar != null && grammar.getGrammarDescription() != null) {
			// index/cache it if the original is not already indexed..
			cacheEntries.updateEntry(grammar.getGrammarDescription().getExpandedSystemId());
		}
		/* and it's grammar is a dtd */
		if (grammar != null 
			&& grammar.getGrammarDescription() != null 
			&& grammar.getGrammarDescription().getGrammarType() == Constants.NS_DTD
			&& schemaBucket != null) { 
			// reset bucket
			schemaBucket.reset();
		}
		// Adding a DTD resets the converted bucket above, and the DTD schemas are rebuilt on the
		// next getDTDSchemaBucket call.
		super.putGrammar(grammar);
	}

	/**
	 * @see XMLGrammarPoolImpl#removeGrammar(XMLGrammarDescription)
	 */
	public Grammar removeGrammar(XMLGrammarDescription gdesc) {
		// Removing a DTD drops all converted DTD schemas, not just its own. They are rebuilt on
		// demand.
		if ( gdesc != null
			&& gdesc.getGrammarType() == Constants.NS_DTD
			&& schemaBucket != null) { 
			// reset bucket
			schemaBucket.reset();
		}
		return super.removeGrammar(gdesc);
	}

	/**
	 * Tells whether the entry is a DTD with a base system id but no expanded system id.
	 * @param node
	 * @return <code>true</code> for an internal DTD entry
	 */
	public boolean isInternalDTDEntry(XMLGrammarPoolImpl.Entry node) {
		if (node == null || node.desc == null) {
			return false;
		}
		// Without an expanded system id there is no source to check for modification.
		return node.desc.getGrammarType() == Constants.NS_DTD 
			&& node.desc.getExpandedSystemId() == null 
			&& node.desc.getBaseSystemId() != null;
	}
	
	/**
	 * Prints the description to standard out.
	 * @param desc
	 */
	protected static void printDescription(XMLGrammarDescription desc) {
		if (desc == null ) {
			System.out.println("<<NULL GRAMMAR DESCRIPTOR>>");
			return;
		}
		StringBuffer sb = new StringBuffer(1000);
		sb.append("type=").append(Constants.NS_DTD.equals(desc.getGrammarType()) ? "dtd" : "xsd");
		sb.append(" ns=").append(desc.getNamespace());
		sb.append(" esysid=").append(desc.getExpandedSystemId());
		sb.append(" sysid=").append(desc.getBaseSystemId());
		sb.append(" pubid=").append(desc.getPublicId());
		
		System.out.println(sb.toString());
	}	
}
