package jclass.bwt;

/**
 * Listener for JCActionEvent, which is delivered through actionPerformed.
 */
public interface JCActionListener extends JCEventListener {
	public void actionPerformed(JCActionEvent evt);
}
