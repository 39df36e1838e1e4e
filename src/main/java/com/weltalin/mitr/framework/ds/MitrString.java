/*
 * Wraps a Java String as a serializable value: toBytes writes the MITR_DS_STRING tag and the text
 * in writeUTF form, and fromBytes reads the text back after MitrObject has consumed the tag.
 * equals and hashCode both use the text, so equal strings count as one object in the reference
 * table during serialization. The remaining methods are String-style helpers that return new
 * instances, a case converter with four modes, digit checks, and static concat overloads that join
 * Java values or add Doubles.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * A string object used within the system. The MitrString object derives from
 * MitrObject implying that it can be sent over the wire.
 */
public class MitrString extends MitrObject {
    /**
     * Every constructor and fromBytes assign a non-null value; the String and MitrString
     * constructors throw NullPointerException on null.
     */
    private String string = "";
    public static final int CASE_UPPER = 1;
    public static final int CASE_LOWER = 2;
    public static final int CASE_SENTENCE = 3;
    public static final int CASE_TITLE = 4;

    public MitrString( char c ) {
        string = "" + c;
    }

    public MitrString( int i ) {
        string = Integer.toString( i );
    }

    /**
     * Copies the text of ms, giving a separate instance with equal text.
     */
    public MitrString( MitrString ms ) {
        if ( null == ms ) {
            throw new NullPointerException( "null in MitrString constructor" );
        }
        string = toString( ms );
    }

    public MitrString( String s ) {
        if ( null == s ) {
            throw new NullPointerException( "null in MitrString constructor" );
        }
        string = s;
    }

    public MitrString( boolean b ) {
        string = "" + b;
    }

    /**
     * Agrees with equals(Object), as the Hashtable of references in MitrObject.toBytesInternal
     * requires.
     */
    public int hashCode() {
        return string.hashCode();
    }

    public int length() {
        return (string != null ? string.length() : 0);
    }

    public String getString() {
        return string;
    }

    public String toString() {
        return string;
    }

    public static String toString( MitrString mitrString ) {
        if ( mitrString == null ) {
            return null;
        }
        return mitrString.string;
    }

    /**
     * s must be non-null, since its text is read directly.
     */
    public MitrString concat( MitrString s ) {
        if ( string != null ) {
            return new MitrString( string.concat( s.string ) );
        } else {
            return s;
        }
    }

    public boolean equals( Object o ) {
        if ( o instanceof MitrString ) {
            MitrString ms = (MitrString) o;
            return string.equals( ms.string );
        } else {
            return false;
        }
    }

    /**
     * Chosen at compile time when the argument is typed MitrString; returns false for null.
     */
    public boolean equals( MitrString ms ) {
        if ( string != null && ms != null ) {
            return string.equals( ms.string );
        } else {
            return false;
        }
    }

    /**
     * Orders lexicographically by UTF-16 code units, as String.compareTo does; ms must be
     * non-null.
     */
    public int compareTo( MitrString ms ) {
        if ( string != null ) {
            return string.compareTo( ms.string );
        } else {
            return 0;
        }
    }

    public MitrString concat( int i ) {
        if ( string != null ) {
            return new MitrString( string.concat( "" + i ) );
        } else {
            return new MitrString( "" + i );
        }
    }

    public int indexOf( MitrString s ) {
        if ( string != null ) {
            return string.indexOf( s.string );
        } else {
            return -1;
        }
    }

    public int indexOf( MitrString s, int i ) {
        if ( string != null ) {
            return string.indexOf( s.string, i );
        } else {
            return -1;
        }
    }

    /**
     * Searches for the decimal text of i, not a character code: on "a15", indexOf(15) returns 1;
     * use indexOf(char) to search by character.
     */
    public int indexOf( int i ) {
        if ( string != null ) {
            return string.indexOf( "" + i );
        } else {
            return -1;
        }
    }

    public MitrString substring( int i, int j ) {
        if ( string != null ) {
            return new MitrString( string.substring( i, j ) );
        } else {
            return null;
        }
    }

    public MitrString trim() {
        if ( string != null ) {
            return new MitrString( string.trim() );
        } else {
            return null;
        }
    }

    /**
     * writeUTF stores a two-byte length and modified UTF-8, so text encoding to more than 65535
     * bytes throws UTFDataFormatException. Returning getChangedStatus(true) clears the change
     * flag.
     */
    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Exception {
        dout.writeByte( MITR_DS_STRING );
        if ( string == null ) {
            string = "";
        }
        dout.writeUTF( string );
        return getChangedStatus( true );
    }

    /**
     * Only the UTF body is read; the type tag was already consumed by makeObjectInternal.
     */
    public void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Exception {
        string = din.readUTF();
        if ( printMitrObject ) {
            System.out.print( "MitrString:" + string + MitrObject.PRINT_SEPARATOR );
        }
    }

    /**
     * Null or empty input is returned as the same instance, and an unknown mode gives null.
     * Sentence and title modes lower-case everything, then raise only ASCII letters by subtracting
     * 32, which maps 'a' (97) to 'A' (65); other letters stay lower case.
     */
    public static MitrString changeCase( MitrString string, int mode ) {
        MitrString returnString;
        if ( string == null || string.length() == 0 ) {
            return string;
        }
        switch ( mode ) {
            case CASE_LOWER:
                returnString = new MitrString( string.string.toLowerCase() );
                break;
            case CASE_UPPER:
                returnString = new MitrString( string.string.toUpperCase() );
                break;
            case CASE_SENTENCE:
                char[] carray = string.string.toLowerCase().toCharArray();
                // upper case the first character of the string if it is a lowercase letter
                if ( carray[0] >= 'a' && carray[0] <= 'z' ) {
                    carray[0] -= 32;
                }
                // now check for each occurrence of . ? or !, skip the spaces
                // after it and upper case the next character if it is a letter
                for ( int i = 0; i < carray.length - 1; i++ ) {
                    if ( (carray[i] == '.') || (carray[i] == '?') || (carray[i] == '!') ) {
                        // The bound keeps i + 1 inside the array, and advancing i means skipped
                        // spaces are not scanned again. Example: "hi.  ok" becomes "Hi.  Ok": at
                        // the '.' i moves over both spaces and then 'o' is raised.
                        while ( (i < carray.length - 2) && (carray[i + 1] == ' ') ) {
                            i++;
                        }
                        // ok carray[i + 1] may not be a white space is the case
                        // of 192.168.1.1 or something similar
                        if ( carray[i + 1] >= 'a' && carray[i + 1] <= 'z' ) {
                            carray[i + 1] -= 32;
                        }
                    }
                }
                returnString = new MitrString( new String( carray ) );
                break;
            case CASE_TITLE:
                carray = string.string.toLowerCase().toCharArray();
                // upper case the first character of the string if it is a lowercase letter
                if ( carray[0] >= 'a' && carray[0] <= 'z' ) {
                    carray[0] -= 32;
                }
                // upper case every lowercase letter that follows a space
                for ( int i = 0; i < carray.length - 1; i++ ) {
                    // Only a plain space triggers this, not tabs or newlines: "hELLO wORLD"
                    // becomes "Hello World", and with two spaces the second one triggers it.
                    if ( carray[i] == ' ' && carray[i + 1] >= 'a' && carray[i + 1] <= 'z' ) {
                        carray[i + 1] -= 32;
                    }
                }
                returnString = new MitrString( new String( carray ) );
                break;
            default:
                returnString = null;
                break;
        }
        return returnString;
    }

    /**
     * An empty string counts as numeric since the loop never runs. Character.isDigit accepts
     * Unicode digits but rejects signs and decimal points, so "-5" and "1.5" give false. Null
     * throws NullPointerException.
     */
    public static boolean isNumeric( String string ) {
        char[] carray = string.toCharArray();
        boolean isNumber = true;
        for ( int i = 0; i < carray.length; i++ ) {
            if ( !Character.isDigit( carray[i] ) ) {
                isNumber = false;
                break;
            }
        }
        return isNumber;
    }

    public static boolean isNumeric( MitrString string ) {
        return isNumeric( string.string );
    }

    /**
     * These delegate straight to String and throw as it does for an index out of range.
     */
    public char charAt( int i ) {
        return string.charAt( i );
    }

    public MitrString concat( char c ) {
        return new MitrString( string.concat( "" + c ) );
    }

    public int indexOf( char c ) {
        return string.indexOf( c );
    }

    public int indexOf( char c, int i ) {
        return string.indexOf( c, i );
    }

    public int lastIndexOf( char c ) {
        return string.lastIndexOf( c );
    }

    public int lastIndexOf( char c, int i ) {
        return string.lastIndexOf( c, i );
    }

    // Support for Java String object
    public static String concat( String s, int i ) {
        return s.concat( String.valueOf( i ) );
    }

    public static String concat( int i, String s ) {
        return String.valueOf( i ).concat( s );
    }

    public static String concat( String s, char c ) {
        return s.concat( String.valueOf( c ) );
    }

    public static String concat( char c, String s ) {
        return String.valueOf( c ).concat( s );
    }

    public static String concat( String s, boolean c ) {
        return s.concat( String.valueOf( c ) );
    }

    public static String concat( boolean c, String s ) {
        return String.valueOf( c ).concat( s );
    }

    /**
     * Uses c's toString, so a null c throws NullPointerException.
     */
    public static String concat( String s, Object c ) {
        return s.concat( c.toString() );
    }

    public static String concat( Object c, String s ) {
        return c.toString().concat( s );
    }

    /**
     * Despite the name, these Double forms add numerically: concat(2, 1.5) returns 3.5.
     */
    public static Double concat( int i, Double d ) {
        return new Double( i + d.doubleValue() );
    }

    public static Double concat( Double d, Double d1 ) {
        return new Double( d.doubleValue() + d1.doubleValue() );
    }

    public static Double concat( Double d, int i ) {
        return new Double( d.doubleValue() + i );
    }

}
