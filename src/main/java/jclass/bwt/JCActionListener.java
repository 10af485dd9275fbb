package jclass.bwt;

/**
 * Listener for JCActionEvent, which is delivered through actionPerformed2.
 */
public interface JCActionListener extends JCEventListener {
	public void actionPerformed2(JCActionEvent evt);
}
