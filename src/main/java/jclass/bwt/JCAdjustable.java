/*
 * Contract for a scrollable value with a range, a current value, a visible amount, unit and block
 * steps, and a fixed orientation. Changes are reported to registered JCAdjustmentListener objects.
 */
package jclass.bwt;

/**
 * Interface for scrollable views.
 */
public interface JCAdjustable {

    /**
     * Orientation codes that getOrientation reports.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public int getMinimum();
    public void setMinimum(int value);
    public int getMaximum();
    public void setMaximum(int value);
    public int getValue();
    public void setValue(int value);
    public int getVisibleAmount();
    public void setVisibleAmount(int value);
    public int getUnitIncrement();
    public void setUnitIncrement(int value);
    public int getBlockIncrement();
    public void setBlockIncrement(int value);
    public int getOrientation();

    public void addAdjustmentListener(JCAdjustmentListener l);
    public void removeAdjustmentListener(JCAdjustmentListener l);

}
