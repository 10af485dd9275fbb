package calc.postfix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * CSV file parser. Simply create the CsvReader, setting the
 * java.io.BufferedReader to parse and the CsvListener implementation
 * that will be notified of values.
 * <P>
 * The setFieldDelimiter and setTextDelimiter methods enable parsing of
 * different CSV formats as not all use the standard comma and quote
 * delimeters, for example fields could be separate by $ while text fields
 * use '.
 *  
 * To parse Excel created spreadsheets use:
 * CsvReader csvReader = new CsvReader(aReader, ",", "\"", csvListener)
 * <P>
 * Calling the parse method starts the parsing. The parsing can be stopped
 * at anytime by calling the stop method. The isFinished method will return
 * true when parsing is finished.
 * <P>
 * For each value found in the Reader the onValue method of CsvListener
 * will be called. Text fields will automatically have the text delimiters
 * removed from the value. Spaces around fields are preserved if they are
 * between text delimiters.
 * <P>
 * Once the file has been read and parsed, onEnd will be called.
 * <P>
 * The CsvReader may be used directly from the command line with the
 * following options:
 * <blockquote>
 * <dl>
 * <dt>-csv</dt>
 * <dd>
 * name of CSV file to parse (required)
 * </dd>
 * <dt>-f</dt>
 * <dd>
 * field delimiter to use when parsing (Default is ,). Use 't' for tab.
 * </dd>
 * <dt>-p</dt>
 * <dd>
 * pauses on each found value. Press enter to see the next line to parse.
 * Type q and enter to exit.
 * </dd>
 * <dt>-t</dt>
 * <dd>
 * text delimiter to use when parsing (Default is "). Use 's' for space
 * </dd>
 * <dt>-nt</dt>
 * <dd>
 * keeps spaces outside text delimiters
 * </dd>
 * </blockquote>
 */
public class CsvReader implements CsvListener {
	
	/** The csvlistener that will be notified of values */
	private CsvListener listener			= null;
	
	/** reader to parse */
	private BufferedReader reader			= null;
	
	/** delimiter used between fields */
	private String fieldDelimiter			= new String(",").intern();
	
	/** delimiter used around string fields */
	private String textDelimiter			= new String("\"").intern();
	
	/** flag is set to true when the stop method has been called */
	private boolean stopped					= false;
	
	/** flag is set to true once the parse method has finished parsing */
	private boolean finished				= false;
	
	/** flag indicates if the parser is currently between text delimiters */
	private boolean inQuotes 				= false;
	
	/** the line number the parser is upto */
	private int lineNumber;
	
	/** current value parsed so far */
	private StringBuffer currentValue		= new StringBuffer();
	
	/** indicates if spaces should be retained */
	private boolean keepSpaces              = false;
	/**
	 * Set only through the private setter from main. It affects only this class's own onValue
	 * output.
	 */
	private boolean pauseOnValue			= false;
	
	/** A String containing a space used in String comparisons */
	private static final String SPACE		= " ";
	
	/**
	 * Constructor.
	 *
	 */
	public CsvReader() {
	    // do nothing
	}
	
	/**
	 * Constructor.
	 */
	public CsvReader(BufferedReader reader, 
	        		 String fieldDelimiter,
	        		 String textDelimiter,
	        		 CsvListener listener) {
		this.reader = reader;
		this.listener = listener;
		this.fieldDelimiter = fieldDelimiter;
		this.textDelimiter = textDelimiter;
	}
	
	/**
	 * Sets the reader to parse. This must be called before
	 * parsing.
	 */
	public void setReader(BufferedReader reader) {
		this.reader = reader;
	}
	
	/**
	 * Returns the reader.
	 * @return BufferedReader
	 */
	public BufferedReader getReader() {
		return reader;
	}
	
	/**
	 * Sets the CsvListener that will be notified of values and when
	 * then end of parsing is reached.
	 * 
	 * @param listener CsvListener instance
	 */
	public void setListener(CsvListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns the listener being notified of values.
	 * @return CsvListener instance
	 */
	public CsvListener getListener() {
		return listener;
	}
	
	/**
	 * Sets the delimiter used between fields.
	 * @param fieldDelimiter The delimiter to use.
	 */
	public void setFieldDelimiter(String fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}
	
	/**
	 * Returns the delimiter used between fields.
	 * @return The delimiter to use.
	 */
	public String getFieldDelimiter() {
		return fieldDelimiter;
	}
	
	/**
	 * Sets the delimiter used around text fields.
	 * 
	 * @param textDelimiter The delimiter to use around text fields.
	 */
	public void setTextDelimiter(String textDelimiter) {
		this.textDelimiter = textDelimiter;
	}
	
	/**
	 * Returns the delimiter.
	 * @return The delimiter used around text fields.
	 */
	public String getTextDelimiter() {
		return textDelimiter;
	}
	
	/**
	 * Returns whether spaces are retained or not.
	 * @return boolean value indicating if spaces are kept
	 */
	public boolean isKeepSpaces() {
	    return keepSpaces;
	}
	
	/**
	 * Sets whether spaces are retained. Defaults to false.
	 * @param keepSpaces If true field values will retain spaces
	 * outside text delimiters. 
	 */
	public void setKeepSpaces(boolean keepSpaces) {
	    this.keepSpaces = keepSpaces;
	}
	
	/**
	 * Parses the file. The CsvListener implementation will receive each
	 * found value.
	 * 
	 * @throws IOException If there is an error reading from the Reader.
	 */
	public void parse() throws IOException {
		// Both a reader and a listener are required before parsing.
		if( reader == null || listener == null ) {
		    throw new IOException("Either the BufferedReader or CSVListener have not been set");
		}
		
		// Line numbers passed to the listener start at 0. inQuotes, currentValue and stopped are
		// not reset, so a second parse continues from the state left by the first.
		lineNumber = 0;
		String line = null;
		// readLine runs before the stopped test, so after stop one more line is taken from the
		// reader without being parsed.
		while( (line = reader.readLine()) != null && !stopped ) {
			parseLine(line, lineNumber++);
		}
		
		// Check if there is a value stored in the StringBuffer
		if( currentValue.length() > 0 ) {
			listener.onValue(currentValue.toString(), lineNumber++);
		}
		
		listener.onEnd();
		
		finished = true;
	}
	
	/**
	 * The lineNumber parameter shadows the field of the same name.
	 */
	private void parseLine(String line, int lineNumber) {
		// Deal with multi-line strings
		if( inQuotes ) {
			// an empty line
			if( line.length() == 0 ) {
				// An empty line inside quotes adds only a newline to the value being built.
				currentValue.append("\n");
				return;
			}
		}
		// Loop through each character in line
		for( int idx = 0; idx < line.length(); idx++ ) {
			// Input is compared one character at a time, so a delimiter longer than one character
			// never matches.
			String chkVal = line.substring(idx, idx+1).intern();
			
			if( chkVal.equals(textDelimiter) ) {
				// A doubled text delimiter inside quotes stands for one delimiter character
				if( inQuotes && line.startsWith(textDelimiter, idx + 1) ) {
					currentValue.append(chkVal);
					// Skips the second delimiter of the pair, e.g. "a""b" inside quotes yields
					// a"b.
					idx++;
					continue;
				}
				inQuotes = !inQuotes;
				
				// A line made up of just an opening delimiter starts a multi-line value at once.
				if( inQuotes && line.length() == 1 ) {
					currentValue.append("\n");
					return;
				}
			}
			else {
				// A field delimiter inside quotes is kept as part of the value.
				if( chkVal.equals(fieldDelimiter) && !inQuotes ) {
	                listener.onValue(currentValue.toString(), lineNumber);
	                currentValue = new StringBuffer();
				}
				else {
				    // ignore spaces outside quotes unless spaces are kept
				    if( chkVal.equals(SPACE) ) {
				        if( inQuotes || keepSpaces ) {
				            currentValue.append(chkVal);
				        }
				    }
				    else {
					    currentValue.append(chkVal);
				    }
				}
				// Stop if stop has been called, leaving the rest of the line unread
				if( stopped ) {
					return;
				}
			}
		}
		
		// If currently inside a text delimiter add a \n otherwise
		// assume the end of field has been reached, even an empty last field
		if( currentValue.length() > 0 || (!inQuotes && line.length() > 0) ) {
			if( inQuotes ) {
				// The value continues on the next line, e.g. "x on one line and y" on the next
				// gives x followed by a newline and y.
				currentValue.append("\n");
			}
			else {
				listener.onValue(currentValue.toString(), lineNumber);
                currentValue = new StringBuffer();
			}
		}
	}
	
	/**
	 * Stops the parser at the next possible moment.
	 */
	public void stop() {
		stopped = true;
	}
	
	/**
	 * Determines if the parser is still parsing.
	 * @return True if not currently parsing.
	 */
	public boolean isFinished() {
		return finished;
	}
	
	/**
	 * Determines if the parser read to the end without being stopped.
	 * @return True if parsing finished and was not stopped.
	 */
	public boolean isSuccessful() {
		// True only when the end of input was reached without stop being called.
		return finished && !stopped;
	}

	/**
	 * Sets whether the parser should pause for each value parsed.
	 * @param pauseOnValue Set to true if to wait for input on keyboard
	 * after each value.
	 */
	private void setPauseOnValue(boolean pauseOnValue) {
		this.pauseOnValue = pauseOnValue;
	}

	/**
	 * Prints the value to standard output, waiting for input if
	 * pausing on each value.
	 */
	public void onValue(String value, int lineNumber) {
		if( pauseOnValue ) {
			// Printed without a newline, then waits for a line. "q" ends the JVM. At end of
			// standard input readLine returns null, and the resulting exception exits with -1.
			System.out.print("CSV value on line " + lineNumber + ": '" + value + "'");
			BufferedReader reader = new BufferedReader(
			                            new InputStreamReader(System.in));
			try {
				if( reader.readLine().equalsIgnoreCase("q") ) {
					System.exit(0);
				}
			}
			catch(Exception e) {
				System.out.println(e.getMessage());
				System.exit(-1);
			}
		}
		else {
			System.out.println("CSV value on line " + lineNumber + ": '" + value + "'");
		}
	}

	/**
	 * Does nothing.
	 */
	public void onEnd() {
		// do nothing
	}
		
	private static void printUsage() {
		System.out.println("CSVParser <arguments>");
		System.out.println(" -h   print this help");
		System.out.println(" -csv CSV file to parse (required)");
		System.out.println(" -f   field delimiter (default ,)");
		System.out.println(" -p   pause on each found value");
		System.out.println(" -t   text delimiter (default \")");
        System.out.println(" -nt no text delimiter");
		System.out.println("Use t for tab, s for space.\n");
		
		// Always exits with status 0, including when it is called after an argument error.
		System.exit(0);			
	}
	
	/**
	 * Main from allowing parser to be used from the command line.
	 * <br>
	 * Use -h for help. 
	 * @param args
	 */
	public static void main(String[] args) {
	    
	    String csvFileName = null;
	    String fieldDelimiter = ",";
	    String textDelimiter = "\"";
	    boolean pauseOnValue = false;
	    boolean keepSpaces = false;
	    
	    try {
		    for( int i = 0; i<args.length; i++ ) {
		        String arg = args[i];
		        
		        if( arg.equals("-h") || arg.equals("--help") ) {
		            printUsage();
		        }
		        else if( arg.equals("-csv") ) {
	                // Consumes the next argument. If none remains, the IndexOutOfBoundsException
	                // is caught below.
	                csvFileName = args[++i];
		        }
		        else if( arg.equals("-f") ) {
		            fieldDelimiter = args[++i];
                    // The limit of one character matches parseLine, which compares single
                    // characters. "t" is then mapped to tab.
                    if( fieldDelimiter.length() > 1 ) {
                        System.err.println("Field delimiter must be one character");
                        System.exit(-1);
                    }
		            
		            // Check for t for tab
		            if( fieldDelimiter.equals("t") ) {
		                fieldDelimiter = "\t";
		            }
		        }
                else if( arg.equals("-nt") ) {
                	// -nt sets keepSpaces.
                	keepSpaces = true;
                }
                else if( arg.equals("-p") ) {
                    pauseOnValue = true;
                }
                else if( arg.equals("-t") ) {
                    textDelimiter = args[++i];
                    if( textDelimiter.length() > 1 ) {
                        System.err.println("Text delimiter must be one character");
                        System.exit(-1);
                    }
                    
                    // Check for s for space
                    if( textDelimiter.equals("s") ) {
                        // With space as the text delimiter, spaces toggle quoting, because
                        // parseLine tests the text delimiter before its space rule.
                        textDelimiter = SPACE;
                    }
                }
		        
		    }
	    }
	    catch(IndexOutOfBoundsException ioob) {
	        System.err.println("Not enough arguments specified");
	        printUsage();
	    }
	    
        if( csvFileName == null ) {
            System.err.println("Missing CSV filename");
            System.exit(-1);
        }
	    
	    
		try {
			File file = new File(csvFileName);
			
			if( !file.exists() ) {
				System.err.println("Cannot find " + csvFileName);
				System.exit(-1);
			}
			
			BufferedReader reader = new BufferedReader(new FileReader(file));
			CsvReader parser = new CsvReader();
			parser.setReader(reader);
			// The parser is its own listener, so values are printed by onValue.
			parser.setListener(parser);
			
			parser.setFieldDelimiter(fieldDelimiter);
			parser.setTextDelimiter(textDelimiter);
			parser.setKeepSpaces(keepSpaces);
			
			if( pauseOnValue ) {
				parser.setPauseOnValue(pauseOnValue);
				System.out.println("Press enter after to see each value. Type q to exit.");
			}
			
			parser.parse();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
