package app.aldarex;

/**
 * An exception for problems with a card.
 *
 */
public class CardException extends Exception {
  /**
   * Constructs a new instance of CardException.
   *
   * @param message The message from the exception.
   */
  public CardException(String message) {
    // The message describes the problem with the card.
    super(message);
  }
}
