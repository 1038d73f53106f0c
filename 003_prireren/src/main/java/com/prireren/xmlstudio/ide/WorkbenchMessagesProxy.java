package com.prireren.xmlstudio.ide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Helper class to substitute WorkbenchMessages from outdated API from
 * the IDE.
 */
public class WorkbenchMessagesProxy {
	
	private static final Map fieldsByName = new HashMap();
	/**
	 * Static initializers run in textual order, so this array and fieldsByName must stay above the
	 * static block that uses them; placed below it they would still be null when the block runs.
	 */
	private static Class[] stringParamTypes =
    		new Class[] { 
    			String.class 
    		};
	   /**
	    * Every public non-final static String field of this class is filled by name in the static
	    * block, so adding a field whose name matches a workbench message key is enough to add that
	    * message.
	    */
	   public static String ResourceGroup_folderEmpty="";
	
	static public String ResourceGroup_noProject="";
	static public String ResourceGroup_resource="";
	static public String ResourceGroup_nameExists="";
	static public String ResourceGroup_emptyName="";
	
	static public String ContainerGroup_message="";
	static public String ContainerGroup_selectFolder="";
	
	static public String CopyToClipboardProblemDialog_title="";
	static public String CopyToClipboardProblemDialog_message="";
	
	static public String RenameResourceAction_text="";
	static public String MoveProjectAction_text="";
	static public String WorkbenchAction_internalError="";
		
	static public String WorkspaceAction_problemsTitle="";
	
	public static String Workbench_paste="";
	public static String Workbench_copy="";
	public static String Workbench_cut="";
	public static String Workbench_undo="";
	public static String Workbench_redo="";
	public static String Workbench_selectAll="";
	public static String Workbench_delete="";


	/**
	 * Reads this class's field named id (a dotted key such as "ResourceGroup.emptyName" names the
	 * field ResourceGroup_emptyName); an unknown id returns the id itself. Placeholders such as
	 * {0} are filled from args by MessageFormat.
	 */
	public static String formatWorkbenchMessage(String id, Object[] args){
		String msg = getStaticStringField(WorkbenchMessagesProxy.class, id.replace('.', '_'));
		if ( msg ==null ) return id;
		return MessageFormat.format(msg,args);
	}
	
	// initialization code for the proxy...
	static {
		// Only public, non-final String fields are collected; constants are
		// skipped.
		collectStringFields(WorkbenchMessagesProxy.class,fieldsByName);
		for ( Iterator itr = fieldsByName.keySet().iterator(); itr.hasNext(); ){
			String key = itr.next().toString();
			Field dstField = (Field) fieldsByName.get(key);
			String value;
			
			// Lookup order: static field of WorkbenchMessages, then of IDEWorkbenchMessages, then
			// getString on each; the first non-null value wins. If either class cannot be loaded,
			// its class literal throws NoClassDefFoundError and this class fails to initialize.
			value = getStaticStringField(WorkbenchMessages.class, key);
			if ( value ==null) value = getStaticStringField(IDEWorkbenchMessages.class, key);
			if ( value== null) value = getTranslatedMessage(WorkbenchMessages.class, key);
			if ( value== null) value = getTranslatedMessage(IDEWorkbenchMessages.class, key);
			try {
				// Unresolved keys get "!key!" so missing texts show up visibly in the UI instead
				// of as empty labels.
				dstField.set(null, value!=null&&!"".equals(value) ? value: "!"+key+"!" );
            } catch (Exception e) {
	            e.printStackTrace();
            }
		}

		// Assigned after the loop, so these two always take their text from IDEUserResources,
		// whatever the loop found.
		CopyToClipboardProblemDialog_title=IDEUserResources.getActionLabel("clipboard_err");
		CopyToClipboardProblemDialog_message=IDEUserResources.getActionTooltip("clipboard_err");
		
	}

	/**
     * Looks up a message through the bundle's getString method.
     * @param bundle the messages class
     * @param name the message key
     * @return the message or null if the bundle has none
     */
    private static String getTranslatedMessage(Class bundle, String name) {
    	String value = invokeGetString(bundle, name,null);
    	if ( value==null ) return null;
    	if ( value.startsWith( "!"+name+"!" )) return null; // missing key marker of the bundle
	    return value;
    }

	/**
     * @param bundle the messages class
     * @param id the message key
     * @param def the value returned if no message is found
     * @return the message or def
     */
    private static String invokeGetString(Class bundle, String id, String def) {
    	if ( bundle==null || id==null ) return id;
    	try{
	    	Method m = bundle.getMethod("getString",stringParamTypes);
	    	if(m==null)
	    		return def;
	    	
	    	//if old key language may exist, swap midscoring to dots, check that..
	    	String objId = id.replace('_','.');
			Object value = m.invoke(null, new String[]{objId});
			if(value==null || value.equals(objId))	{//if'not changed, then the key was not replaced , so try on normal motif
				value = m.invoke(null, new String[]{id});
				if(value==null || value.equals(id))
					return def;
				return value.toString();
			}
			return value.toString();
    	} catch(Exception e){
    		return def;
    	}
    }
    
	private static void collectStringValues(Class clazz, Map values) {
    	if ( values==null || clazz==null ) return;
    	Field fields[] = clazz.getFields();
    	for ( int i = 0; i < fields.length; i++) {
    		if ( String.class.equals( fields[i].getType() )  && !java.lang.reflect.Modifier.isFinal(fields[i].getModifiers()) && java.lang.reflect.Modifier.isPublic(fields[i].getModifiers())){
    			String name = fields[i].getName();
    			try {
    	            Object value = fields[i].get(null);
    	            if ( value!=null ) values.put( name, value.toString());
    	            
                } catch (Exception e) {
	                e.printStackTrace();
                }
    		}
    	}
    }
    private static void collectStringFields(Class clazz, Map fields){
    	if ( fields==null || clazz==null ) return;
    	Field fieldsAsArray[] = clazz.getFields();
    	for ( int i = 0; i < fieldsAsArray.length; i++) {
    		if ( String.class.equals( fieldsAsArray[i].getType() )  && !java.lang.reflect.Modifier.isFinal(fieldsAsArray[i].getModifiers()) && java.lang.reflect.Modifier.isPublic(fieldsAsArray[i].getModifiers())){
    			String name = fieldsAsArray[i].getName();
    			fields.put( name, fieldsAsArray[i] );    			
    		}
    	}    	
    }
    /**
     * Applies the same filter as collectStringFields, so final constants are never read as
     * messages; any reflection failure yields null.
     */
    private static String getStaticStringField(Class clazz, String key){
    	if ( clazz==null || key==null ) return null;    	
    	try {
    		Field f = clazz.getField(key);
    		if ( f == null ) return null;
        	if ( !String.class.equals( f.getType() ) ) return null;
        	if ( java.lang.reflect.Modifier.isFinal(f.getModifiers())) return null;        	
        	if ( !java.lang.reflect.Modifier.isPublic(f.getModifiers()) ) return null;
        	return (String) f.get(null);
        } catch (Exception e) {
        }
        return null;
    }

}
