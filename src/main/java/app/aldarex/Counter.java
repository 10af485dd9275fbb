package app.aldarex;

/**
 * A counter is a number on a card that the database autoincrements.
 *
 *
 */
public class Counter {
  /**
   * The name of the counter.
   */
  private String name = null;

  /**
   * Current value of the counter.
   */
  private double value = 0d;

  /**
   * Amount to increment or decrement value by
   */
  private double step = 1;

  /**
   * Creates a new instance of Counter.
   *
   * @param name The name of the counter.
   * @param value The value of the counter.
   * @param step The amount to change the counter by.
   */
  public Counter(String name, double value, double step) {
    this.name = name;
    this.value = value;
    this.step = step;
  }

  /**
   * Creates a new Counter object.
   *
   * @param name The name of the counter.
   * @param value The value as a string.
   * @param step The step as a string.
   * @throws NumberFormatException if a value is not a number
   */
  public Counter(String name, String value, String step) throws NumberFormatException {
    this.name = name;
    // Both strings must parse as doubles, for example "10" and "0.5". Otherwise
    // NumberFormatException is thrown.
    this.value = Double.valueOf(value).doubleValue();
    this.step = Double.valueOf(step).doubleValue();
  }


  /**
   * Sets the name of the counter to the given value.
   *
   * @param name The new name for the counter.
   */
  public void setName(String name) {
    this.name = name;
  }


  /**
   * Gets the name of the counter.
   *
   * @return The name.
   */
  public String getName() {
    return name;
  }


  /**
   * Sets the value of the counter.
   *
   * @param value The value to set it to.
   */
  public void setValue(double value) {
    this.value = value;
  }


  /**
   * Gets the current value of the counter.
   *
   * @return The value.
   */
  public double getValue() {
    return value;
  }


  /**
   * Sets the amount the counter increments or decrements by. A step of zero is ignored.
   *
   * @param step The step value.
   */
  public void setStep(double step) {
    
    // A zero step would make increment and decrement do nothing, so the old step is kept instead.
    if(step != 0.0){
      this.step = step;
    }
  }


  /**
   * Gets the current step value.
   *
   * @return The step.
   */
  public double getStep() {
    return step;
  }


  /**
   * Increments the counter by the step amount.
   */
  public void increment() {
    value += step;
  }


  /**
   * Decreases the counter by the step amount.
   */
  public void decrement() {
    value -= step;
  }


  /**
   * Returns the counter as a string of name, value and signed step.
   *
   * @return The string representation of the counter.
   */
  public String toString() {
    String count = name + ", " + value + ", ";

    // Positive steps get an explicit plus sign. For example, name "inv", value 3.0 and step 1.0
    // give "inv, 3.0, +1.0", while a negative step carries its own minus sign.
    if (step > 0) {
      count = count + "+";
    }

    count = count + step;

    return count;
  }
}
