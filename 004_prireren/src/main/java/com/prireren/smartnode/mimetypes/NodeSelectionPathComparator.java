package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.KeyValuePair;

import java.text.Collator;
import java.util.Comparator;

/**
 * The comparator for strings used in XPath terminology.
 */
public class NodeSelectionPathComparator implements Comparator {

    private static NodeSelectionPathComparator defaultInstance;

    /**
     * One shared instance; compare keeps no state between calls.
     */
    public static Comparator getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new NodeSelectionPathComparator();
        }
        return defaultInstance;
    }


    /**
     * Key that selects all elements without namespace.
     */
    public static final String XPATH_ALL_NONAMESPACE_ELEMENTS = "*";
    /**
     * Key that selects all elements.
     */
    public static final String XPATH_ALL_ELEMENTS = "*:*";
    /**
     * Key that selects all attributes, including the namespaced ones
     */
    public static final String XPATH_ALL_ATTRIBUTES = "*:*/@*:*";
    /**
     * Key that selects all attributes without namespace
     * */
    public static final String XPATH_ALL_NONAMESPACE_ATTRIBUTES = "*:*/@*";
    /**
     * Key that selects all attributes without namespace
     * (alternate version).
     */
    public static final String XPATH_ALL_NONAMESPACE_ATTRIBUTES2 = "*/@*";
    public static final String XPATH_ALL_ATTRIBUTES2 = "*/@*:*";

    public NodeSelectionPathComparator() {
        super();
    }

    public int compare(Object cl1, Object cl2) {
        // A KeyValuePair is compared by its id. Any other argument must be a String.
        if (cl1 instanceof KeyValuePair) {
            cl1 = ((KeyValuePair)cl1).id;
        }
        if (cl2 instanceof KeyValuePair) {
            cl2 = ((KeyValuePair)cl2).id;
        }
        String st1 = (String)cl1;
        String st2 = (String)cl2;
        if ((st1 == st2) || (st1.equals(st2))) {
            return 0; //same paths
        }
        int len1 = st1.length();
        int len2 = st2.length();
        // An empty path sorts after a non-empty one.
        if ((len1 == 0) || (len2 == 0)) {
            return (len1 > len2)? -1: 1;
        }
        // One row per path, with -1 marking absent. Slots 4 to 6 hold 0xFF as a presence marker,
        // not a position.
        int[][] indexes = new int[][] { { -1, -1, -1, -1, -1, -1, -1, -1 },
                                                             { -1, -1, -1, -1, -1,-1,-1,-1 }
                                                           };
        scanSpecialChars(st1, indexes[0], len1);
        // In the test below, a '@' at index 0 counts as neither attribute nor element path, so
        // that path takes the else branch.
        scanSpecialChars(st2, indexes[1], len2);
        //both paths select attributes, or both select elements
       if(  (indexes[0][2] > 0) && (indexes[1][2] > 0)
            ||
           (indexes[0][2]<0) && (indexes[1][2] < 0)
           ) {
            if (indexes[0][4] ==  indexes[1][4]) {
                if (indexes[0][4] == -1) { //no star in either element part
                    // The Collator uses the default locale.
                    return Collator.getInstance().compare(st1, st2);
                }
            }
            // For example, compare("a:b", "*:*") returns -1.
            if (indexes[0][4] != indexes[1][4]) {
                //the path without star in element part comes first
                return (indexes[0][4] == -1)? -1: 1;
             }
            char ch1 = 0, ch2 = 0;
            ch1 = st1.charAt(0);
            ch2 = st2.charAt(0);
            // When exactly one path starts with '*', and neither has a second star, that path sorts
            // first if it is longer than one character.
            if ((indexes[0][5] < 0) && (indexes[1][5] < 0) && (ch1 != ch2)) {
                if ((ch1 == '*') || (ch2 == '*')) {
                    return ((ch1 == '*')? (len1 > 1): (len2 == 1))? -1: 1;
                }
            }

            // Paths of equal length are ordered by their characters.
            if (len1 == len2) {
                return st1.compareTo(st2);
            }
            // Otherwise the longer path sorts first.
            if (indexes[0][2] < 0) { //element path case
                return (len1 > len2)? -1: 1; //the longer path first
            }

            return (len1 > len2)? -1: 1;
        } else {
           // Element paths sort before attribute paths.
           return (indexes[0][2]<0)? -1 : 1;
        }
    }


    /**
     * Records positions of special characters: [0] colon before '@', [1] last slash,
     * [2] '@', [3] colon after '@', [4] first and [5] second star before '@',
     * [6] star after '@'.
     */
    private void scanSpecialChars(String str, int vect[], int len) {
        for (int j = 0; j<len; j++) {
            switch(str.charAt(j)) {
                case '/': vect[1] = j;
                         break;
                case ':': {  //two modes
                            if (vect[2] < 0) {
                                vect[0] = j; //namespace found
                            } else {
                                vect[3] = j;
                            }
                            break;
                          }
                case '*':  if (vect[2] < 0) {
                               // The second and any later star before '@' set slot 5.
                               if (vect[4] == 0xFF) {
                                   vect[5] = 0xFF;
                               } else {
                                   vect[4] = 0xFF; //first star in element part
                               }
                           } else {
                               vect[6] = 0xFF;
                           }
                          break;
                case '@':
                           vect[2] = j;
                          break;
                case '{':
                case '!':
                case '[': break;
            }//switch
        }//for
    }
    /**
    *  Search for element that start with first-level star, ie,<code>*:*</code> elements
    * <p>
    */
    private boolean  startsWithStarElement(String str, int vect[]) {
        return (vect[0] == 1) && (str.charAt(0) == '*');
    }
    private boolean hasStarBeforeColon(String str, int vect[], int len) {
        return (vect[0] > 0) && (str.charAt( (vect[1] < 0)? len-1: vect[1])  == '*') ;
   }

   //no namespace colon and a star at the last slash or at the end
   private boolean hasStarWithoutColon(String str, int vect[], int len) {
        return (vect[0] < 0) && (str.charAt( (vect[1] < 0)? len-1: vect[1]) == '*');
   }

}
