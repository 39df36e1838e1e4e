package com.weltalin.mitr.utils;

import com.weltalin.mitr.framework.ds.MitrInteger;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * It is an abstracted class that handles reading the data file and parses the contents into Vector of Vectors.
 * On basis of the category of the reader, it either uses native or j2me implementation for reading the resource
 * and returning the data or the string stream as a vector.
 *
 */
public abstract class TextVectorUtil {
    
    // Stores the current line number while the file is parsed
    private static int lineNum;
    
    // Start and end delimiters of each object type
    private static String vectorStart = "<Vector>";
    private static String vectorEnd = "</Vector>";
    private static String integerStart = "<Integer>";
    private static String integerEnd = "</Integer>";
    private static String elementStart = "<Element>";
    private static String elementEnd = "</Element>";
    
    // Current nesting depth of vectors being parsed
    private static int level = 0;

    /**
     * Returns MitrObject based on the closing delimiter type.
     * 
     * @param file Contains all the lines of the file
     * @return MitrObject MitrString or MitrInteger reconstructed from the file
     * @throws IOException
     */
    private static MitrObject readElement(Vector file) throws IOException {

        StringBuffer buf = new StringBuffer();

        // lineNum is shared static state, so parsing is not reentrant, and two files parsed at
        // once would corrupt each other's position.
        String start = (String) file.elementAt(lineNum++);

        // Collects lines up to the closing tag. The text is joined without separators, and the
        // closing line's own text is dropped.
        while (start.indexOf(elementEnd) == -1 && start.indexOf(integerEnd) == -1) {
            buf.append(start);
            start = (String) file.elementAt(lineNum++);
        }

        if (start.indexOf(elementEnd) != -1) {
            return new MitrString(buf.toString().trim());

        } else {
            // Anything not closed by elementEnd is taken as an integer; non-numeric text throws
            // NumberFormatException.
            return new MitrInteger(Integer.parseInt(buf.toString().trim()));
        }
    }

    // returns contents of the file as vector of lines
    public Vector readFileAsVector(String fileName) throws IOException, Exception {

        // The resource is read through ResourceUtil directly, not through getResourceData, so
        // subclass overrides do not affect this method.
        byte[] data = ResourceUtil.getByteArray(fileName);
        Vector lines = null;

        if (data != null) {

            // Finds the end of the first line. On LF, encodinglength is the LF index; on CR it is
            // one past it. The content then starts at encodinglength + 1, so a CRLF header skips
            // both bytes.
            int encodinglength = 0;
            for (int i = 0; i < data.length; i++) {

                if (data[i] == 10) {
                    encodinglength = i;
                    break;

                } else if (data[i] == 13) {
                    encodinglength = i + 1;
                    break;
                }
            }

            // If the data holds no CR or LF, encodinglength stays 0, the header is empty, and the
            // whole data is decoded with the default charset.
            String encoding = new String(data, 0, encodinglength);
            if (encoding.indexOf("Encoding:") != -1) {
                // Adds 10, one more than the length of "Encoding:", which skips the single
                // separator that follows it; trim removes any further spaces.
                encoding = encoding.substring(encoding.indexOf("Encoding:") + 10).trim();

            } else {
                encoding = null;
            }

            String file;
            if (encoding != null) {
                file = new String(data, encodinglength + 1, data.length - encodinglength - 1, encoding);

            } else {
                file = new String(data);
            }
            
            int lineStart = 0;
            int lineEnd = 0;

            lines = new Vector();

            String line;
            String eol;

            // One line ending is chosen for the whole file. A file with mixed endings that
            // contains any CRLF will leave lone LF line breaks inside lines.
            if (file.indexOf("\r\n") != -1) {
                eol = "\r\n";

            } else {
                eol = "\n";
            }

            // Appending a final terminator makes sure the last line is emitted by the loop below.
            if (!file.endsWith(eol)) {
                file = file + eol;
            }

            while ((lineEnd = file.indexOf(eol, lineStart)) < file.length() && lineEnd != -1) {

                line = file.substring(lineStart, lineEnd);
                // Each line is stored trimmed with a single "\n" added, so every stored line ends
                // in "\n" whatever the source ending.
                lines.addElement(line.trim() + "\n");
                lineStart = lineEnd + eol.length();
            }
        }
        return lines;
    }

    // returns an input stream for the file
    protected abstract InputStream getFileInputStream(String fileName);

    // returns contents of the file from the abstract input stream as byte array
    protected byte[] getResourceData(String fileName) throws IOException {

        InputStream is = getFileInputStream(fileName);

        // If no stream is obtained, null is returned. The stream is closed after reading.
        if (is != null) {
            try {
                byte[] buffer = new byte[1000];

                ByteArrayOutputStream out = new ByteArrayOutputStream(is.available());

                int bytesRead = 0;

                while ((bytesRead = is.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                return out.toByteArray();
            } finally {
                is.close();
            }
        }
        return null;
    }

    /**
     * Parses the contents of the file and reconstructs the MitrObject
     * 
     * @param file Vector of lines from contents of the file
     * @return MitrObject Reconstructed object
     * @throws IOException
     * @throws Exception
     */
    public MitrVector getTextVector(Vector file) throws IOException, Exception {
        
        // retrieves delimiters relevant for parsing the file, and restarts the nesting depth that
        // a parse which threw may have left raised.
        getDelimiters(file);
        level = 0;
        
        MitrVector textVector = new MitrVector();
        String line;
        
        // runs until all the lines are processed
        while (lineNum < file.size()) {

            line = (String) file.elementAt(lineNum++);
            
            // reads the vector starting at this line
            if (line.indexOf(vectorStart) != -1) {
                textVector.addElement(readVector(file));
            }
        }
        
        // every opened vector must have been closed
        if (level != 0) {
            // Only detects unbalanced nesting. Running off the end of the lines inside a vector
            // throws ArrayIndexOutOfBoundsException before reaching this check.
            throw new Exception("BadFormat Exception");
        }
        // else returns the first top-level vector
        return (MitrVector) textVector.elementAt(0);
    }

    /**
     * Reads the delimiter definitions at the start of the file
     * and assigns them to the pre-defined variables
     *  
     * @param file
     * @throws Exception
     */
    private void getDelimiters(Vector file) throws Exception {
        
        // line number of the file
        int index = 0;
        
        // retrieves the first line of the file
        String line = (String) file.elementAt(index);
        
        // Retrieves the lines containing the start and end delimiters. The lines could come in any order.
        while (true) {

            if (line.indexOf("VectorStart:") != -1) {
                vectorStart = line.substring(line.indexOf("VectorStart:") + "VectorStart:".length()).trim();
                // A file made only of header lines runs off the end and throws
                // ArrayIndexOutOfBoundsException.
                line = (String) file.elementAt(++index);

            } else if (line.indexOf("VectorEnd:") != -1) {
                vectorEnd = line.substring(line.indexOf("VectorEnd:") + "VectorEnd:".length()).trim();
                line = (String) file.elementAt(++index);

            } else if (line.indexOf("ElementStart:") != -1) {
                elementStart = line.substring(line.indexOf("ElementStart:") + "ElementStart:".length()).trim();
                line = (String) file.elementAt(++index);

            } else if (line.indexOf("ElementEnd:") != -1) {
                elementEnd = line.substring(line.indexOf("ElementEnd:") + "ElementEnd:".length()).trim();
                line = (String) file.elementAt(++index);
            } else if (line.indexOf("IntegerStart:") != -1) {
                integerStart = line.substring(line.indexOf("IntegerStart:") + "IntegerStart:".length()).trim();
                line = (String) file.elementAt(++index);

            } else if (line.indexOf("IntegerEnd:") != -1) {
                // Delimiters are static, so values set by one file's header carry over to every
                // later parse that does not redefine them.
                integerEnd = line.substring(line.indexOf("IntegerEnd:") + "IntegerEnd:".length()).trim();
                line = (String) file.elementAt(++index);

            } else {
                break;
            }
        }
        
        // Assigns the index of the line to pre-defined variable indicating the position in the file
        lineNum = index;
    }

    /**
     * Returns a vector consisting of vectors or MitrObject (MitrString/MitrInteger) based on depth of the object
     * 
     * @param file Contents of the file
     * @return MitrVector
     * @throws IOException
     */
    private MitrVector readVector(Vector file) throws IOException {
        
        // enters one nesting level
        ++level;
        MitrVector vector = new MitrVector();
        
        // retrieves line pointed to by the line position
        String start = (String) file.elementAt(lineNum++);
        
        // goes until the end of the current vector
        while (start.indexOf(vectorEnd) == -1) {

            // If one line holds both the start and the closing delimiter, readElement still starts
            // at the next line and runs on to the next closing tag.
            if (start.indexOf(elementStart) != -1 || start.indexOf(integerStart) != -1) {
                // returns the lines parsed to MitrString or MitrInteger and adds to current vector
                vector.addElement(readElement(file));
                start = (String) file.elementAt(lineNum++);
                
            } else if (start.indexOf(vectorStart) != -1) {
                // reads the nested vector and adds to current vector
                vector.addElement(readVector(file));
                start = (String) file.elementAt(lineNum++);
            } else{
                start = (String) file.elementAt(lineNum++);
            }
        }
        
        // leaves the nesting level
        --level;
        // returns vector of objects
        return vector;
    }
}
