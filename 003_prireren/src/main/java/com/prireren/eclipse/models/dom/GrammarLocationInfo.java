package com.prireren.eclipse.models.dom;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.sax.StreamScanner;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class GrammarLocationInfo {
	/**
	 * The string array that is used as empty value
	 */
	public static final String[] EMPTY = new String[0];

	/**
	 * Structural keyword for scheme location
	 */
	public static final String GRAMMAR_DECLARATION_SCHEMALOCATION = "schemaLocation";

	/**
	 * Structural keyword for no namespace scheme location
	 */
	public static final String GRAMMAR_DECLARATION_NONAMESAPCE_SCHEMALOCATION = "noNamespaceSchemaLocation";

	//
	// Multiple location values have to be stored as Strings because of the
	// following:
	// In Namespace-specific case the location value can have multiple values
	// separated by space.
	// The string must be parsed to provide access to multiple location values.
	// So, for now simply hold strings (which might consist of several schema
	// locations
	// separated by spaces) and parse it when location is needed.
	//
	// For no namespace case we need at most one location, so it can be always
	// stored as single value
	//
	private List schemaLocations = new ArrayList();

	private String noNamespaceLocation = null;

	private String location;

	/**
	 * Default constructor.
	 */
	public GrammarLocationInfo() {
	}

	/**
	 * adds the schemaLocation-information. If there is already a schemaLocation
	 * with the same value-information, nothing is done. A schemaLocation-value
	 * can contain multiple URI references delimited by whitespaces
	 * 
	 * @param schemaLocationVal
	 *            the schemaLocation-information. may be null-value, then
	 *            nothing is done
	 */
	public void appendSchemaLocation(String schemaLocationVal) {
		// Duplicates are matched on the whole string, so "a b" and "a  b" are both kept.
		if (schemaLocationVal == null || schemaLocationVal.length() == 0) return;
		// do not add the same value twice
		if (schemaLocations.contains(schemaLocationVal)) return;
		schemaLocations.add(schemaLocationVal);
	}

	/**
	 * Adds the noNamespaceSchemaLocation-information. Differently from
	 * appendSchemaLocation it only remebers the first value.
	 */
	public void appendNoNamespaceSchemaLocation(String location) {
		// do not rewrite the location
		if (noNamespaceLocation != null) return;

		// This check runs after the first-value check, so a null or empty value never blocks a
		// later non-empty one.
		if (location == null || location.length() == 0) return;
		noNamespaceLocation = location;
	}

	/**
	 * returns true, if there is no entrie
	 */
	public boolean isEmpty() {
		return schemaLocations.isEmpty() && getNoNamespaceSchemaLocation() == null;
	}

	/**
	 * returns the value of the first noNamespaceSchemaLocation-attribute.
	 * 
	 * @return a value of 'noNamespaceSchemaLocation' (resolved system id) if
	 *         any or null (if no such location was met)
	 */
	public String getNoNamespaceSchemaLocation() {
		return noNamespaceLocation;
	}

	/**
	 * returns a value of 'schemaLocation' (resolved system ids) which is the
	 * joined value of all 'schemaLocation' information found in xml, separated
	 * by spaces.
	 * 
	 * @return a mixed value of all 'schemaLocation's. or null of there was no
	 *         'schemaLoaction' found
	 */
	public String getAllSchemaLocations() {

		if (schemaLocations.size() == 0)
			//
			// no actual information in the object, return null
			//
			return null;

		// Values are joined with single spaces: "ns1 a.xsd" and "ns2 b.xsd" give "ns1 a.xsd ns2
		// b.xsd". The size check above ensures there is a trailing space to drop.
		StringBuffer result = new StringBuffer(100);
		for (int i = 0; i < schemaLocations.size(); i++) {
			result.append(schemaLocations.get(i));
			result.append(' ');
		}

		//
		// get rid of last empty space
		//
		result.setLength(result.length() - 1);

		return result.toString();
	}
	
	
	/**
	 * Grammar declarations are returned as strings. Returns array where the
	 * schemaLocation declaration comes before the noNamespaceLocation
	 * declaration; absent declarations are left out.
	 * 
	 * <p>
	 * 
	 * @return string[] containing up to two entries: schemaLocation declaration and
	 *         noNamespaceSchemaLocation declaration
	 * 
	 */
	public String[] getGrammarDeclarations() {
		if(isEmpty()) return StringUtils.EMPTY_ARRAY;

		String schemaLocations = getAllSchemaLocations();
		String noNamespaceLocation = getNoNamespaceSchemaLocation();

		// isEmpty was false, so at least one value is non-null. The last branch therefore never
		// returns a null entry.
		if (schemaLocations != null && noNamespaceLocation != null) 
			return new String[] { schemaLocations, noNamespaceLocation };
		else if (schemaLocations != null) 
			return new String[] { schemaLocations };
		else 
			return new String[] { noNamespaceLocation };
	}

	/**
	 * returns the count of declarations (normally this value is between 0 and
	 * 2). A value greater zero means, that there is also a location-information
	 * 
	 * @return the count of declarations
	 */
	public int getGrammarDeclarationCount() {
		// The array is rebuilt on each call, so the count is 0, 1 or 2.
		return getGrammarDeclarations().length;
	}

	/**
	 * returns the information about the location for a grammar. The
	 * grammarName-parameter can have 2 possible values: <br>
	 * - GRAMMAR_DECLARATION_SCHEMALOCATION: returns a value of 'schemaLocation'
	 * (resolved system ids) which is the joined value of all 'schemaLocation'
	 * information found in xml, separated by spaces.<br>
	 * - GRAMMAR_DECLARATION_NONAMESAPCE_SCHEMALOCATION: returns a value of
	 * 'noNamespaceSchemaLocation' (resolved system id).<br>
	 *  
	 */
	public String getLocationValue(String locationName) {

		// Any name other than the two constants throws RuntimeException.
		if (GRAMMAR_DECLARATION_NONAMESAPCE_SCHEMALOCATION.equals(locationName))
			return getNoNamespaceSchemaLocation();

		if (GRAMMAR_DECLARATION_SCHEMALOCATION.equals(locationName))
			return getAllSchemaLocations();

		String errorMessage = IDEErrorMessages.getErrorMessage(44);
		throw new RuntimeException(errorMessage);
	}

	/**
	 * returns the resource-locations. They are parsed from the schemaLocations
	 * (every second whitespace separated entry) and the
	 * noNamespaceSchemaLocation
	 * 
	 * @return the array of resource locations or empty array of no such
	 *         locations were passed
	 */
	public String[] getResourceLocation() {
		if (isEmpty()) return StringUtils.EMPTY_ARRAY;

		List locations = new ArrayList();
		// The noNamespaceSchemaLocation, if any, is listed before the schema locations.
		StringUtils.addNonEmptyString(locations, getNoNamespaceSchemaLocation());

		for (int i = 0; i < schemaLocations.size(); i++) {
			// Each stored value lists namespace and location pairs. The scanner skips the
			// namespace token and captures the token after it. "ns1 a.xsd ns2 b.xsd" yields
			// "a.xsd" and "b.xsd". Trimming first keeps leading whitespace from shifting which
			// tokens count as locations.
			String str = schemaLocations.get(i).toString().trim();
			StreamScanner scanner = new StreamScanner(str);

			int prevpos = -1;
			while (scanner.gotoWhitespace() != -1) {
				String trimstr;
				if (scanner.gotoNonWhitespace() == -1) break;

				scanner.clearBuffer();
				scanner.gotoWhitespace();

				trimstr = scanner.getBuffer().trim();
				locations.add(trimstr);

				// Moves to the next namespace token, which the loop head then skips.
				if (scanner.gotoNonWhitespace() == -1) break;
			}
		}

		// convert to string
		return StringUtils.toStringArray(locations);
	}
}
