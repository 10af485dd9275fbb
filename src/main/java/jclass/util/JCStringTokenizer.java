package jclass.util;

/**
* This class provides for string tokenization of input strings and produces tokens of delimited strings.
*/
public class JCStringTokenizer
{
    private int position;
    private String input;
    private int length;
    private boolean counting = false;
    public boolean unescape = true;
    char escapeChar = '\\';

    private char[] buffer;

    /**
    * Sets the input string for the string tokenizer
    */
    public JCStringTokenizer(String input)
    {
	super();
	if (input != null) 
	{
	    // A null input leaves the text null and the length at 0, so every read returns null and
	    // every count returns 0. Other input is trimmed first, so leading and trailing blanks
	    // never form a token.
	    this.input = input.trim();
	    this.length = this.input.length();
	}
    }
    
    /**
    * Splits a string into an array of fields which are delimited by a given character
    */
   static public String[] split(String input, char delimiter) 
   {
	return split(input, delimiter, '\\');
   }
    
    /**
    * Splits a string into an array of fields which are delimited by a given character
    */
   static public String[] split(String input, char delimiter, char escaped) 
   {
	JCStringTokenizer tokenizer = new JCStringTokenizer(input);
	tokenizer.setEscapeChar(escaped);
	// Fields are counted first and then read from the same start, so the array length matches the
	// number of nextField calls.
	String[] s = new String[tokenizer.countFields(delimiter)];
	for (int i = 0; i < s.length; i++) 
        {
	    s[i] = tokenizer.nextField(delimiter);
	    if (s[i] == null)
		s[i] = "";
	}
	return s;
   }
    
    /**
    * Get the character used for specifying escape character sequences
    */
    public char getEscapeChar() 
    {
	return escapeChar;	
    }
    
    /**
    * Set the character used for specifying escape character sequences
    */
    public void setEscapeChar(char escapeChar)
    {
	this.escapeChar = escapeChar;	
    }
    
    /**
    * Returns the next word from the string tokenizer, delimited by white space
    */
    public String nextWord() 
    {
	int i, j;
	
	if (input != null && position < length) 
        {
	    for (i = position; i < length && JCUtilConverter.isWhitespace(input.charAt(i)); ++i)
		;
	    position = i;
	
	    if (i >= length)
		return null;

	    // In counting mode no buffer is built; countFields only needs the position to advance.
	    if (!counting)
	        buffer = new char[length+1];
	    for (i = position, j = 0; i < length && !JCUtilConverter.isWhitespace(input.charAt(i)); ++i) 
	    {
		if (!counting)
		    buffer[j++] = input.charAt(i);
	    }
	    // Steps past the whitespace character that ended the word, so the next call starts after
	    // it.
	    position = ++i;
            if (!counting)
		return (new String(buffer)).trim();
	}
	return null;	
    }
    
    /**
    * Returns the next field from the string tokenizer, delimited by a specified character
    */
    public String nextField(char delimiter)
    {
	int i, j;
	
	if (input != null && position < length) 
        {
	    if (!counting)
	        buffer = new char[length+1];
	    for (i = position, j = 0; i < length; ++i, ++j) 
	    {
		// An escape char only counts when another char follows it; a trailing escape char is kept
		// as a plain character.
		if (escapeChar != 0 && ((i+1) < length) && input.charAt(i) == escapeChar) 
                {
		    if (!unescape)
		    {
		        if (!counting)
		        {
		            buffer[j++] = input.charAt(i);
		            buffer[j] = input.charAt(++i);
		        }
		        else
		            ++i;
		    }
		    else
		    {
			if (++i < length)
		        {
		            if (!counting)
			    {
		                // When unescaping, an escaped 'n' becomes a newline and any other escaped
		                // char is kept as is, including the delimiter. Splitting "a\,b" on ','
		                // gives one field "a,b".
		                if (input.charAt(i) == 'n')
				    buffer[j] = '\n';
			        else
		                    buffer[j] = input.charAt(i);
		            }
		        }
	            }
		} 
		else 
                {
		    if (input.charAt(i) == delimiter)
			break;
		    if (!counting)
			buffer[j] = input.charAt(i);
		}
	    }
	    // Skips the delimiter that ended the field.
	    position = i + 1;
            if (!counting)
	    {
		// An empty field, such as between two adjacent delimiters, comes back as null; split turns
		// it into "".
		if (j > 0)
	            return (new String(buffer, 0, j));
	        else
		    return null;
	    }
	}
	return null;	
    }
    
    /**
    * Returns the number of fields separated by the delimiter in the rest of the input string
    */
    public int countFields(char delimiter)
    {
	// The count restores the position, so counting has no effect on later reads.
	int startPosition = position;
	int i = 0;
	
	counting = true;
	for (; position < length; i++) 
        {
	    nextField(delimiter);
	}
	position = startPosition;
	counting = false;
	return i;				
    }
    
    /**
    * Returns <code>true</code> if there are more tokens left, otherwise <code>false</code>
    */
    public boolean hasMoreTokens() 
    {
	if (position >= length)
	    return false;
	else
	    return true;
    }
    
    /**
    * Returns the position of the current token in the input using the nextField method
    */
    public int getPosition()
    {
	return position;
    }
}
