package calc.postfix;

/**
 * Interface for implementing a csv listener.
 *
 */
public interface CsvListener {
	
	/**
	 * Called when a value has been parsed.
	 * 
	 * @param value The value that has been parsed.
	 * @param lineNumber The line that the value was found on.
	 */
	public void onValue(String value, int lineNumber);
	
	/**
	 * Called when the parsing has been stopped or reached the
	 * end of the Reader.
	 */
	public void onEnd();
}
