package com.prireren.xml.xerces.validator;

import com.prireren.core.utils.StringUtils;
import com.prireren.smartnode.xmldb.GrammarService;
import com.prireren.smartnode.xmldb.XmlRepoDatabase;

import java.io.IOException;

import org.apache.xerces.impl.Constants;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLSchemaDescription;
import org.xml.sax.InputSource;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Service;

/**
 * This grammar pool may be used to log the load procedure.
 * It is based on dynamic grammar pool, and so allows to analize and use grammars
 * defined earlier in the chain.
 * It also allows to use grammars from an XML repository.
 *
 * @see org.apache.xerces.util.XMLGrammarPoolImpl
 * @see #setXmlRepoDatabase
 * @see #setUsageFlags
 */
public class RepoGrammarPool extends DynamicGrammarPool {

	/**
	 * Flag, which indicates that DTD grammars are not loaded by their locations
	 */
	public static final int USE_IGNORE_DTD_LOCATION = 0x100;

	/**
	 * Flag, which indicates that Schema grammars are not loaded by their locations
	 */
	public static final int USE_IGNORE_XSD_LOCATION = 0x200;

	/**
	 * Flag, which indicates that DTD grammars must be used from GRAMMAR repository
	 */
	public static final int USE_REPOSITORY_FOR_DTD = 0x01;

	/**
	 * Flag, which indicates that Schema grammars must be used from GRAMMAR repository
	 */
	public static final int USE_REPOSITORY_FOR_XSD = 0x02;

	/**
	 * Flag, which allows to use the repository even if the pool already
	 * contains grammars with defined locations
	 */
	public static final int USE_WITH_UNDEFINED_NAMESPACES = 0x08;

	/**
	 * Flag, which indicates that the repository is also used for schemas
	 * with location hints
	 */
	public static final int USE_SCHEMA_LOCATION_HINTS = 0x80;

	/**
	 * Mask for XML Repository usage, also the default value of usage flags
	 */
	public static final int USE_REPOSITORY = USE_REPOSITORY_FOR_DTD | USE_REPOSITORY_FOR_XSD | USE_SCHEMA_LOCATION_HINTS;

	/**
	 * Usage flags preferring Schema grammars from the repository
	 */
	public static final int USE_SCHEMA_FROM_REPO_FIRST = 0x93;

	/**
	 * Mask for DTD Grammar usage
	 */
	public static final int USE_DTD_FROM_REPO_FIRST = 0xA3;

	/**
	 * Grammar usage mask
	 */
	public static final int USE_GRAMMARS_FROM_REPO_FIRST = 0xB3;

	/**
	 * Defaults to 0x83 (DTD 0x01 | Schema 0x02 | location hints 0x80), so the repository is
	 * consulted for both grammar types, even for schemas that carry location hints.
	 */
	private int usageFlags = USE_REPOSITORY;

	/* Attribute - Member-Variable holds the repository */
	private XmlRepoDatabase repository;

	/** search paths field */
	private String [] searchPaths;

	/**
	 * Replaces every flag at once rather than adding to the current set, so callers must pass the
	 * whole combination they want.
	 */
	public void setUsageFlags(int flags) {
		this.usageFlags = flags;
	}

	/**
	 * Every entry of each slot is examined, entries chained through next included.
	 */
	protected boolean hasExpandedGrammars() {
		if ((fGrammars == null) || (fGrammars.length == 0)) {
			return false;
		}
		for (int i = 0; i < fGrammars.length; ++i) {
			for (Entry current = fGrammars[i]; current != null; current = current.next) {
				// Entries without a description, a grammar or a grammar description are skipped
				// rather than counted as expanded.
				if ((current.desc == null) ||
					(current.grammar == null) ||
					(current.grammar.getGrammarDescription() == null))
				{
					continue;
				}
				if (current.desc.getExpandedSystemId() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Defines xml repository database, which is used to define grammar files.
	 * @param repository a repostitory to use for grammars
	 * @param searchPaths paths, which are searched for grammars
	 */
	public void setXmlRepoDatabase(XmlRepoDatabase repository,
			String [] searchPaths)
	{
		this.repository = repository;
		this.searchPaths = searchPaths;
	}

	/**
	 * Returns a repository, which is used to define grammars.
	 * @return a repository
	 */
	public XmlRepoDatabase getXmlRepoDatabase() {
		return repository;
	}

	/**
	 * Checks whether the repository should be used to find
	 * a grammar for the given description.
	 * @param desc a grammar description
	 * @return result of the check
	 */
	protected boolean shouldUseRepository(XMLGrammarDescription desc) {
		// Checks run in order: null, no repository bit, earlier expanded grammars, then schema
		// location hints.
		if (desc == null) {
			return false;
		}

		// ignore both flags
		if ((usageFlags & USE_REPOSITORY) == 0) {
			return false;
		}
		if (Constants.NS_DTD.equals(desc.getGrammarType()) && ((usageFlags & USE_REPOSITORY_FOR_DTD) == 0)) {
			return false;
		}
		if (Constants.NS_XMLSCHEMA.equals(desc.getGrammarType()) && ((usageFlags & USE_REPOSITORY_FOR_XSD) == 0)) {
			return false;
		}
		// check dynamic grammars defined before
		if ( ((usageFlags & USE_WITH_UNDEFINED_NAMESPACES) == 0) && hasExpandedGrammars()) {
			return false;
		}
		if (desc instanceof XMLSchemaDescription) {
			// A schema with location hints uses the repository only when 0x80 is set; DTDs and
			// hint-less schemas pass once their type flag is set.
			if (!StringUtils.hasEmptyContent(((XMLSchemaDescription)desc).getLocationHints())) {
				return ((usageFlags & USE_SCHEMA_LOCATION_HINTS) != 0);
			}
		}
		return true;
	}

	/**
	 * Returns a grammar by a grammar description.
	 * @param desc a grammar description. If grammar supports namespaces, then namespace
	 * must be defined in the description.
	 * @return a grammar or null, if it cannot be found
	 * A repository that cannot be read counts as not found.
	 */
	public Grammar retrieveGrammar(XMLGrammarDescription desc) {
		if (desc == null) {
			return null;
		}
		// The pool's own cache is tried first, so a grammar loaded once from the repository is
		// reused.
		if (getXmlRepoDatabase() != null && shouldUseRepository(desc)) {
			Grammar gram = super.retrieveGrammar(desc);
			if (gram != null) {
				return gram;
			}
			// if grammar was parsed and broken it has no sence to load it again
			if (containsDtdGrammar()) {
				return null;
			}
			try { gram = loadFromRepository(desc); } catch (IOException e) { return null; }
			if (gram == null) {
				return null;
			}
			// The loaded grammar takes the requester's system and public ids before it is cached,
			// so it is stored under the ids of the request.
			XMLGrammarManager.copyGrammarDescriptor(desc, gram);
			putGrammar(gram);
			return gram;
		}
		// The ignore flags apply only when the repository path was not taken; a matching grammar
		// already in the pool is then not returned either.
		if (((usageFlags & USE_IGNORE_DTD_LOCATION) != 0) && (Constants.NS_DTD.equals(desc.getGrammarType())) ) {
			return null;
		}
		if (((usageFlags & USE_IGNORE_XSD_LOCATION) != 0) && (Constants.NS_XMLSCHEMA.equals(desc.getGrammarType())) ) {
			return null;
		}
		return super.retrieveGrammar(desc);
	}

	/**
	 * Checkls whether the current grammar pool contains
	 * an internal DTD grammar.
	 * @return result of the check
	 */
	protected boolean containsDtdGrammar() {
		// fGrammarCount of zero short-circuits before the slots are scanned.
		if ((fGrammars == null) || (fGrammars.length == 0) || (fGrammarCount == 0)) {
			return false;
		}
		for(int i = 0; i < fGrammars.length; i++) {
			// Unlike the other scans, this one walks every chained entry, not just slot heads.
			for (Entry current = fGrammars[i]; current != null; current = current.next) {
				if (
						(current.desc != null) &&
						(Constants.NS_DTD.equals(current.desc.getGrammarType())))
				{
						return true;
				}
				// Stops on an entry linked to itself, which would otherwise loop forever.
				if (current == current.next) {
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Copies all the Schema grammas to the destination pool.
	 * @param pool a destination pool
	 * @param all if all installed grammars are copied
	 */
	public void copyGrammarPoolSchemas(XMLGrammarPoolImpl pool, boolean all) {
		// Every entry holding a Schema grammar is copied, chained entries included; DTD grammars
		// are left out.
		if ((pool == null) || (fGrammars == null)) {
			return;
		}
		for (int i = 0; i < fGrammars.length; ++i) {
			// copy schemas only
			for (Entry current = fGrammars[i]; current != null; current = current.next) {
				if (XMLGrammarManager.isSchemaGrammar(current.grammar)) {
					pool.putGrammar(current.grammar);
				}
			}
		}
	}

	/**
	 * Searches for grammar document location.
	 * @param namespace namespace of the grammar to be searched
	 * @param type MIME type of the grammar
	 * @return a string literal which references to the grammar document
	 */
	protected String findGrammarLocation(String namespace, String type) {
		// Any missing input (repository, namespace, type or search paths) returns null without
		// touching the repository.
		if (getXmlRepoDatabase() == null) {
			return null;
		}
		if (namespace == null) {
			return null;
		}
		if (type == null) {
			return null;
		}
		if ((searchPaths == null) || (searchPaths.length == 0)) {
			return null;
		}
		try {
			// The grammar service is looked up on the root collection; a closed collection counts
			// as not found.
			Collection col = getXmlRepoDatabase().getCollection("/", null, null);
			if ((col == null) || !col.isOpen()) {
				return null;
			}
			Service serv = col.getService("#smartnode.collection.grammar.service", null);
			if (serv instanceof GrammarService) {
				return ((GrammarService)serv).getGrammarDocumentLocation(namespace,
						type, searchPaths);
			}
			return null;
		}
		catch (Exception e) {
		}
		return null;
	}

	/**
	 * Loads grammar from the repository
	 * @param gramDesc grammar description defining the namespace and type
	 * @return a loaded grammar or null
	 * @throws IOException in case of I/O errors
	 */
	protected Grammar loadFromRepository(XMLGrammarDescription gramDesc) throws IOException {
		// load grammar from repository
		try {
			// The lookup always asks for the type "text/xml+xsd", whatever the grammar type of the
			// description.
			String uri = findGrammarLocation(gramDesc.getNamespace(), "text/xml+xsd");
			// grammar was not found
			if (uri == null) {
				return null;
			}
			// A fresh pool seeded with this pool's schemas lets the loaded schema resolve imports
			// against known grammars without adding its parse results here.
			DynamicGrammarPool pool = new DynamicGrammarPool();
			copyGrammarPoolSchemas(pool, true);
			Grammar gram = XMLGrammarManager.getDefault().loadSchemaGrammar(
					new InputSource(uri),
					null, pool);
			if (gram == null || gram.getGrammarDescription() == null) {
				return null;
			}
			return gram;
		}
		catch (Exception e) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			e.printStackTrace();
			throw new IOException("Nested exception: Origin: " + e.getMessage());
		}
	}

	/**
	 * Prints content of the grammar pool in debug
	 */
	public void printDebug() {
		// Expects fGrammars to be non-null and every listed grammar to have a description; only
		// slot heads are printed.
		StringBuffer boo = new StringBuffer(100);
		boo.append("GrammarPool");
		boo.append(" total=" + fGrammarCount);
		boo.append(" locked=" + fPoolIsLocked);
		boo.append("\n");
		for (int i = 0; i < fGrammars.length; ++i) {
			if (fGrammars[i] == null) {
				continue;
			}
			if (fGrammars[i].grammar == null) {
				continue;
			}
			boo.append("\t"
					+ fGrammars[i].grammar.getGrammarDescription().getNamespace()
					+ " "
					+ fGrammars[i].hash
					+ "  "
					+ fGrammars[i].next);
			boo.append("\n");
		}
		System.out.println(boo.toString());
	}
}
