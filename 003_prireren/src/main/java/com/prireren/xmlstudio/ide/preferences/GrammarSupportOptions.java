/*
 * Holds the key strings and default values for grammar validation preferences, plus the text keys
 * of the page that edits them. Every key starts with PAGE_ID, and the validator keys add one of
 * two group prefixes. GRAMMAR_PREFERNCES_IDS, GRAMMAR_PREFERNCES_TYPES and the three default
 * arrays are parallel: index i in each one describes the same preference. An entry added, removed
 * or moved in one of them must change at the same index in all five.
 */
package com.prireren.xmlstudio.ide.preferences;

/***
 * Preference keys, default values and UI string keys of the grammar
 * support preference page.
 */
public class GrammarSupportOptions {

	//{{ Page ID
	private static final String PAGE_ID = "GrammarSupportPreferencePage";
	//}}
	
	//{{ Mime type
	public static final String GRAMMAR_MIMETYPE_LABEL = PAGE_ID + ".mimetype.label";
	//}}
	
	//{{ Validator type
	public static final String TYP_VALIDATOR_ONFLY= PAGE_ID + ".validator.onfly";
	/**
	 * The two group prefixes separate the on-the-fly validator settings from the command validator
	 * settings; for example PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR resolves to
	 * "GrammarSupportPreferencePage.validator.onfly.maxerror".
	 */
	public static final String TYP_VALIDATOR_COMMAND= PAGE_ID + ".validator.command";
	//}}
	
	//{{ Preference keys
	public static final String PREF_VALIDATOR_USE_ONFLY_VALIDATOR = TYP_VALIDATOR_ONFLY +".enabled";
	public static final String PREF_VALIDATOR_ONFLY_USE_MIME_GRAMMAR = TYP_VALIDATOR_ONFLY +".mime_grammar";
	public static final String PREF_VALIDATOR_ONFLY_MIX_GRAMMARS = TYP_VALIDATOR_ONFLY +".mix_grammars";
	public static final String PREF_VALIDATOR_ONFLY_USE_REPO_COLLECTIONS = TYP_VALIDATOR_ONFLY +".repo_coll";
	public static final String PREF_VALIDATOR_ONFLY_COMBINE_GRAMMARS = TYP_VALIDATOR_ONFLY +".combine_grammars";
	public static final String PREF_VALIDATOR_ONFLY_USE_REPO_RESOLVER = TYP_VALIDATOR_ONFLY +".repo_resolver";
	/**
	 * These two are the Integer-typed entries; every other validator key is Boolean-typed in
	 * GRAMMAR_PREFERNCES_TYPES.
	 */
	public static final String PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR = TYP_VALIDATOR_ONFLY +".maxerror";
	public static final String PREF_VALIDATOR_ONFLY_RECONCILER_TIME = TYP_VALIDATOR_ONFLY +".reconciler_time";

	/**
	 * The command group has five keys, mirroring the on-the-fly ones except enabled, maxerror and
	 * reconciler_time, which have no command counterpart.
	 */
	public static final String PREF_VALIDATOR_COMMAND_USE_MIME_GRAMMAR = TYP_VALIDATOR_COMMAND +".mime_grammar";
	public static final String PREF_VALIDATOR_COMMAND_MIX_GRAMMARS = TYP_VALIDATOR_COMMAND +".mix_grammars";
	public static final String PREF_VALIDATOR_COMMAND_USE_REPO_COLLECTIONS = TYP_VALIDATOR_COMMAND +".repo_coll";
	public static final String PREF_VALIDATOR_COMMAND_COMBINE_GRAMMARS = TYP_VALIDATOR_COMMAND +".combine_grammars";
	public static final String PREF_VALIDATOR_COMMAND_USE_REPO_RESOLVER = TYP_VALIDATOR_COMMAND +".repo_resolver";	

	/**
	 * Repository keys hang directly off PAGE_ID, giving for example
	 * "GrammarSupportPreferencePage.repository.data". In the arrays below they appear in a
	 * different order (userepository, ignoredtd, data) than they are declared here, and the
	 * arrays' order is the one that counts.
	 */
	public static final String PREF_REPOSITORY_ATTACHED_COLLECTIONS = PAGE_ID + ".repository.data";
	public static final String PREF_REPOSITORY_USE_REPOSITORY	= PAGE_ID + ".repository.userepository";
	public static final String PREF_REPOSITORY_IGNORE_DTD			= PAGE_ID + ".repository.ignoredtd";

	/**
	 * Sixteen keys in a fixed order: eight on-the-fly, five command, three repository. The
	 * position of a key here is the index used for its type and its defaults in the other arrays.
	 */
	public static final String[] GRAMMAR_PREFERNCES_IDS = {
		PREF_VALIDATOR_USE_ONFLY_VALIDATOR           ,
		PREF_VALIDATOR_ONFLY_USE_MIME_GRAMMAR        ,
		PREF_VALIDATOR_ONFLY_MIX_GRAMMARS            ,
		PREF_VALIDATOR_ONFLY_USE_REPO_COLLECTIONS    ,
		PREF_VALIDATOR_ONFLY_COMBINE_GRAMMARS        ,
		PREF_VALIDATOR_ONFLY_USE_REPO_RESOLVER       ,
		PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR          ,
		PREF_VALIDATOR_ONFLY_RECONCILER_TIME         ,

		PREF_VALIDATOR_COMMAND_USE_MIME_GRAMMAR      ,
		PREF_VALIDATOR_COMMAND_MIX_GRAMMARS          ,
		PREF_VALIDATOR_COMMAND_USE_REPO_COLLECTIONS  ,
		PREF_VALIDATOR_COMMAND_COMBINE_GRAMMARS      ,
		PREF_VALIDATOR_COMMAND_USE_REPO_RESOLVER     ,

		PREF_REPOSITORY_USE_REPOSITORY,    
		PREF_REPOSITORY_IGNORE_DTD,
		PREF_REPOSITORY_ATTACHED_COLLECTIONS
	};

	// Value types, in the order of GRAMMAR_PREFERNCES_IDS
	public static final Class[] GRAMMAR_PREFERNCES_TYPES = {
			Boolean.class,//PREF_VALIDATOR_USE_ONFLY_VALIDATOR
			Boolean.class,//PREF_VALIDATOR_ONFLY_USE_MIME_GRAMMAR
			Boolean.class,//PREF_VALIDATOR_ONFLY_MIX_GRAMMARS
			Boolean.class,//PREF_VALIDATOR_ONFLY_USE_REPO_COLLECTIONS
			Boolean.class,//PREF_VALIDATOR_ONFLY_COMBINE_GRAMMARS
			Boolean.class,//PREF_VALIDATOR_ONFLY_USE_REPO_RESOLVER
			Integer.class,//PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR
			Integer.class,//PREF_VALIDATOR_ONFLY_RECONCILER_TIME

			Boolean.class,//PREF_VALIDATOR_COMMAND_USE_MIME_GRAMMAR
			Boolean.class,//PREF_VALIDATOR_COMMAND_MIX_GRAMMARS
			Boolean.class,//PREF_VALIDATOR_COMMAND_USE_REPO_COLLECTIONS
			Boolean.class,//PREF_VALIDATOR_COMMAND_COMBINE_GRAMMARS
			Boolean.class,//PREF_VALIDATOR_COMMAND_USE_REPO_RESOLVER

			Boolean.class,//PREF_REPOSITORY_USE_REPOSITORY
			Boolean.class,//PREF_REPOSITORY_IGNORE_DTD
			String.class, //PREF_REPOSITORY_ATTACHED_COLLECTIONS
	};
	
	/**
	 * Defaults for the XML set are stored as text even for Boolean and Integer entries, so "25" at
	 * index 6 pairs with Integer.class at index 6. Compared with the XSD set, this set turns off
	 * mime grammar for both validators. It turns on repository collections and repository resolver
	 * for both validators, plus mix grammars for the command validator.
	 */
	public static final String[] GRAMMAR_PREFERNCE_DEAFULT_XML_VALUES = {
			"true" ,//PREF_VALIDATOR_USE_ONFLY_VALIDATOR           =  true
			"false",//PREF_VALIDATOR_ONFLY_USE_MIME_GRAMMAR        =  false
			"false",//PREF_VALIDATOR_ONFLY_MIX_GRAMMARS            =  false
			"true", //PREF_VALIDATOR_ONFLY_USE_REPO_COLLECTIONS    =  true
			"false",//PREF_VALIDATOR_ONFLY_COMBINE_GRAMMARS        =  false
			"true", //PREF_VALIDATOR_ONFLY_USE_REPO_RESOLVER       =  true
			"25",   //PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR          =  25
			"400",  //PREF_VALIDATOR_ONFLY_RECONCILER_TIME         =  400

			"false",//PREF_VALIDATOR_COMMAND_USE_MIME_GRAMMAR      = false
			"true", //PREF_VALIDATOR_COMMAND_MIX_GRAMMARS          = true
			"true", //PREF_VALIDATOR_COMMAND_USE_REPO_COLLECTIONS  = true
			"false",//PREF_VALIDATOR_COMMAND_COMBINE_GRAMMARS      = false
			"true", //PREF_VALIDATOR_COMMAND_USE_REPO_RESOLVER     = true

			"true", // PREF_REPOSITORY_USE_REPOSITORY = true
			"false",// PREF_REPOSITORY_IGNORE_DTD = false
			","     // PREF_REPOSITORY_ATTACHED_COLLECTIONS
	};
	/**
	 * The XSD set turns mime grammar on for both validators and every other Boolean validator flag
	 * off, except the on-the-fly enabled flag. Maxerror 25 and reconciler time 400 are the same in
	 * all three sets.
	 */
	public static final String[] GRAMMAR_PREFERNCE_DEAFULT_XSD_VALUES = {
			"true" ,//PREF_VALIDATOR_USE_ONFLY_VALIDATOR           =  true
			"true" ,//PREF_VALIDATOR_ONFLY_USE_MIME_GRAMMAR        =  true
			"false",//PREF_VALIDATOR_ONFLY_MIX_GRAMMARS            =  false
			"false",//PREF_VALIDATOR_ONFLY_USE_REPO_COLLECTIONS    =  false
			"false",//PREF_VALIDATOR_ONFLY_COMBINE_GRAMMARS        =  false
			"false",//PREF_VALIDATOR_ONFLY_USE_REPO_RESOLVER       =  false
			"25",   //PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR          =  25
			"400",  //PREF_VALIDATOR_ONFLY_RECONCILER_TIME         =  400

			"true", //PREF_VALIDATOR_COMMAND_USE_MIME_GRAMMAR      = true
			"false",//PREF_VALIDATOR_COMMAND_MIX_GRAMMARS          = false
			"false",//PREF_VALIDATOR_COMMAND_USE_REPO_COLLECTIONS  = false
			"false",//PREF_VALIDATOR_COMMAND_COMBINE_GRAMMARS      = false
			"false",//PREF_VALIDATOR_COMMAND_USE_REPO_RESOLVER     = false

			"true",//PREF_REPOSITORY_USE_REPOSITORY = true
			"false",// PREF_REPOSITORY_IGNORE_DTD = false
			","     // PREF_REPOSITORY_ATTACHED_COLLECTIONS
	};
	/**
	 * The XSL set turns on mime grammar, mix grammars and repository collections for both
	 * validators, and turns off combine grammars and repository resolver. Its repository entries
	 * are identical to those of the other two sets: use repository true, ignore DTD false, and a
	 * single comma for attached collections.
	 */
	public static final String[] GRAMMAR_PREFERNCE_DEAFULT_XSL_VALUES = {
			"true" ,//PREF_VALIDATOR_USE_ONFLY_VALIDATOR           =  true
			"true" ,//PREF_VALIDATOR_ONFLY_USE_MIME_GRAMMAR        =  true
			"true" ,//PREF_VALIDATOR_ONFLY_MIX_GRAMMARS            =  true
			"true" ,//PREF_VALIDATOR_ONFLY_USE_REPO_COLLECTIONS    =  true
			"false",//PREF_VALIDATOR_ONFLY_COMBINE_GRAMMARS        =  false
			"false",//PREF_VALIDATOR_ONFLY_USE_REPO_RESOLVER       =  false
			"25",   //PREF_VALIDATOR_ONFLY_SHOWN_MAXERROR          =  25
			"400",  //PREF_VALIDATOR_ONFLY_RECONCILER_TIME         =  400

			"true", //PREF_VALIDATOR_COMMAND_USE_MIME_GRAMMAR      = true
			"true", //PREF_VALIDATOR_COMMAND_MIX_GRAMMARS          = true
			"true", //PREF_VALIDATOR_COMMAND_USE_REPO_COLLECTIONS  = true
			"false",//PREF_VALIDATOR_COMMAND_COMBINE_GRAMMARS      = false
			"false",//PREF_VALIDATOR_COMMAND_USE_REPO_RESOLVER     = false

			"true",//PREF_REPOSITORY_USE_REPOSITORY = true
			"false",// PREF_REPOSITORY_IGNORE_DTD = false
			","     // PREF_REPOSITORY_ATTACHED_COLLECTIONS
	};
	//}}
	//{{ Validator UI
	public static final String VALIDATOR_USEONFLYVALIDATOR_LABEL =PAGE_ID + ".validator.useonflyvalidator.label";
	/**
	 * Text keys for labels, each built as PAGE_ID plus a dotted path ending in ".label"; none of
	 * them appears in GRAMMAR_PREFERNCES_IDS.
	 */
	public static final String VALIDATOR_USEONFLYVALIDATOR_GROUP_LABEL =PAGE_ID + ".validator.useonflyvalidator.group.label";
	public static final String VALIDATOR_ONFLY_USEDTDVALIDATOR_LABEL =PAGE_ID + ".validator.onfly.usedtdvalidator.label";
	public static final String VALIDATOR_ONFLY_USESCHEMALOCATIONHINTS_LABEL =PAGE_ID + ".validator.onfly.schemalocationhints.label";
	public static final String VALIDATOR_ONFLY_COMBINEGRAMMARS_LABEL =PAGE_ID + ".validator.onfly.combinegrammars.label";
	public static final String VALIDATOR_ONFLY_USEREPOSITORY_LABEL =PAGE_ID + ".validator.onfly.userepository.label";
	public static final String VALIDATOR_ONFLY_RESOLVEDOCTYPEIDS_LABEL =PAGE_ID + ".validator.onfly.resolvedoctypeids.label";
	public static final String VALIDATOR_ONFLY_MAXERROR_LABEL =PAGE_ID + ".validator.onfly.maxerror.label";
	public static final String VALIDATOR_ONFLY_RECONCILETIME_LABEL =PAGE_ID + ".validator.onfly.reconciletime.label";

	/**
	 * Keys for the add and remove dialogs of the repository list; for example
	 * REPOSITORY_ADD_DIALOG_TITLE_LABEL is
	 * "GrammarSupportPreferencePage.repository.add.dialog.title.label".
	 */
	public static final String REPOSITORY_REMOVE_DIALOG_TITILE_LABEL =PAGE_ID + ".repository.remove.dialog.title.label";
	public static final String REPOSITORY_REMOVE_DIALOG_MESSAGE_LABEL =PAGE_ID + ".repository.remove.dialog.message.label";
	public static final String REPOSITORY_ADD_DIALOG_TITLE_LABEL =PAGE_ID + ".repository.add.dialog.title.label";
	public static final String REPOSITORY_ADD_DIALOG_MESSAGE_LABEL =PAGE_ID + ".repository.add.dialog.message.label";
	public static final String REPOSITORY_ADD_DIALOG_FOLDER_BUTTON_LABEL =PAGE_ID + ".repository.add.dialog.folderbutton.label";

	/**
	 * Command labels use the path ".validator.command.", and the group label adds
	 * "usecommandvalidator". There are no maxerror or reconcile time labels for this group, which
	 * matches the five command preference keys.
	 */
	public static final String VALIDATOR_COMMAND_USEVALIDATOR_GROUP_LABEL =PAGE_ID + ".validator.command.usecommandvalidator.group.label";
	public static final String VALIDATOR_COMMAND_USEDTDVALIDATOR_LABEL =PAGE_ID + ".validator.command.usedtdvalidator.label";
	public static final String VALIDATOR_COMMAND_USESCHEMALOCATIONHINTS_LABEL =PAGE_ID + ".validator.command.schemalocationhints.label";
	public static final String VALIDATOR_COMMAND_COMBINEGRAMMARS_LABEL =PAGE_ID + ".validator.command.combinegrammars.label";
	public static final String VALIDATOR_COMMAND_USEREPOSITORY_LABEL =PAGE_ID + ".validator.command.userepository.label";
	public static final String VALIDATOR_COMMAND_RESOLVEDOCTYPEIDS_LABEL =PAGE_ID + ".validator.command.resolvedoctypeids.label";

	public static final String REPOSITORY_EXPLAIN_LABEL =PAGE_ID + ".repository.explain.label";
	public static final String REPOSITORY_USEREPOSITORY_LABEL =PAGE_ID + ".repository.userepository.label";
	public static final String REPOSITORY_IGNOREDTD_LABEL =PAGE_ID + ".repository.ignoredtd.label";
	/**
	 * From here through REPOSITORY_REPOSITORYLOCATION_LABEL the keys end without ".label", so
	 * REPOSITORY_ADDREPOSITORY_LABEL is "GrammarSupportPreferencePage.repository.add"; a lookup
	 * must use exactly this string.
	 */
	public static final String REPOSITORY_ADDREPOSITORY_LABEL =PAGE_ID + ".repository.add";
	public static final String REPOSITORY_REMOVEREPOSITORY_LABEL =PAGE_ID + ".repository.remove";
	public static final String REPOSITORY_REFRESHREPOSITORY_LABEL =PAGE_ID + ".repository.refresh";
	public static final String REPOSITORY_SHOWINFO_LABEL =PAGE_ID + ".repository.showinfo";
	public static final String REPOSITORY_REPOSITORYLOCATION_LABEL =PAGE_ID + ".repository.repositorylocation";

	/**
	 * Error keys use the ".err." path and end in ".msg" instead of ".label".
	 */
	public static final String GENERAL_INPUT_ERROR =PAGE_ID + ".err.format.msg";
	public static final String GENERAL_ERROR_TITLE =PAGE_ID + ".err.title.msg";
	//}}

}
