/*
 * Receives JCAdjustmentEvent notices through adjustmentValueChanged.
 */
package jclass.bwt;

public interface JCAdjustmentListener extends JCEventListener {
	public void adjustmentValueChanged(JCAdjustmentEvent evt);
}
