package com.prireren.schema.reader;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.IOException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.exception.XMLException;

import org.xml.sax.Attributes;

/**
 * Unmarshallers factory, SINGLETON pattern. 
 * 
 * 
 */
public class UnmarshallerFactory {

	/**
	 * Created eagerly when the class loads. The factory holds no state, so a single instance
	 * serves all parses.
	 */
	private static UnmarshallerFactory instance = new UnmarshallerFactory();
	
	private UnmarshallerFactory() {
		super();
	}
	
	/**
	 * 
	 *  Returns the single instance of the factory.
	 *  
	 */
	public static UnmarshallerFactory getInstance() {
		return(instance);
	}
	/**
	 * <p>It's a special case for creating the root unmarshaller.<br>
	 * It is this unmarshaller, who should be tied up with the XMLReader class.<br>
	 * Through this unmarshaller the hierarchy of the other Unmarshaller objects is created.
	 * Note, that the root unmarshaller knows the name of it's child: it is the
	 * "schema" name. Thus, it is his task to create the corresponding child and
	 * to append his to the pool of schemas.
	 * </p>
	 * 
	 */
	public RootUnmarshaller createRootUnmarshaller() {
		return(new RootUnmarshaller());
	}
	
	/**
	 * Creates unmarshaller for an element of the XML Schema namespace.<br>
	 */
	public  Unmarshaller createUnmarshaller(String uri, String name, String qName, Attributes a) throws ValidationException, com.prireren.schema.exception.IOException, XMLException {
		// Any element outside the XML Schema namespace is rejected, including one with a null URI.
		if (uri == null || !uri.equals("http://www.w3.org/2001/XMLSchema")) {
			String error = Messages.setInternalVariable(Messages.getString("err.wrong.namespace"),"%name",qName);
			error = Messages.setInternalVariable(error,"%nms","http://www.w3.org/2001/XMLSchema");
			throw new ValidationException(null, error);
		}
        Unmarshaller unmarshaller = null;		
        // Import, include and redefine share SchemaLink, and documentation and appinfo share
        // AnnotationItemUnmarshaller. Every other element gets the generic Unmarshaller.
        if (name.equals("schema")) {
        	unmarshaller = new SchemaUnmarshaller();
        }   
        else if (name.equals("import")) {
        	unmarshaller = new SchemaLink();
		}
		else if (name.equals("include")) {
			unmarshaller = new SchemaLink();
		}
		else if (name.equals("redefine")) {
			unmarshaller = new SchemaLink();
		}
		else if (name.equals("documentation")) {
			unmarshaller = new AnnotationItemUnmarshaller();
		}
		else if (name.equals("appinfo")) {
			unmarshaller = new AnnotationItemUnmarshaller();
		}
		else {
			unmarshaller = new Unmarshaller();
		}
        // The name is stored so that createComponent2 can ask Factory for the component that
        // matches the element.
        unmarshaller.setName(name);
		return(unmarshaller);
	}
}
