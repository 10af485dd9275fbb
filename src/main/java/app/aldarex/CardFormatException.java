/*
 * Checked exception holding only a message, declared by Database.load when reading XML.
 */
package app.aldarex;

public class CardFormatException extends Exception {
    public CardFormatException(String message) {
        super(message);
    }
}
