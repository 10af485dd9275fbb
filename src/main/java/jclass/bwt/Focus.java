package jclass.bwt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

class Focus {

	/** 
	 * Returns whether the component can recieve the focus at this time.
	 * Containers must contain at least one component that can recieve the focus
	 * be considered focusable.
	 * @param c A component to check for focusability.
	 * @return true if the component is able to recieve focus, false if not.
	 */
	private static boolean containsFocusable(Component c) {
		// A JCComponent is judged only by its own isFocusTraversable and is never searched into,
		// even if it holds children.
		if (c instanceof JCComponent)
			return ((JCComponent)c).isFocusTraversable();
		// An empty container counts as not focusable.
		if (c instanceof Container) { 
			Component[] ca = ((Container)c).getComponents();
			for (int i = 0; i < ca.length; i++)
				if (containsFocusable(ca[i]))
					return true;
			return false;
		} else
			return (c.isShowing() && c.isEnabled());
	}
	
	static JCComponent findFocusedComponent(Container p_parent) {
		if (p_parent == null)
			return null;
		Component[] comps = p_parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container) {
				JCComponent c = findFocusedComponent((Container)comps[i]);
				if (c != null)
					return c;
			}
			if (comps[i] instanceof JCComponent &&
				((JCComponent)comps[i]).hasFocus())
				return (JCComponent)comps[i];
		}
		return null;
	}

	static Component findFirstFocusable(Container p_parent) {
		// An invisible container yields null without looking at its children.
		if (!p_parent.isVisible())
			return null;
		
		/* depth-first search for first focusable control */
		Component[] children = p_parent.getComponents();
		
		for(int i = 0; i < children.length; i++) {
			// Containers are searched depth-first and never returned themselves; only a leaf that
			// passes containsFocusable is. A JCComponent counts as a leaf, as in containsFocusable.
			if(children[i] instanceof Container && !(children[i] instanceof JCComponent)) {
				Component c = findFirstFocusable((Container)children[i]);
				if (c != null)
					return c;
			} else if(containsFocusable(children[i])) {
				return children[i];
			}
		}
		
		/* nothing found */
		return null;
	}
	
	/** 
	 * Collects all focusable components in a subtree in
	 * a <CODE>Vector</CODE>.
	 * @param c The root of the subtree to search.
	 * @param components <CODE>Vector</CODE> in which to collect the focusable
	 * components, or null to only count them.
	 * @return Number of containers and focusable components in the subtree.
	 */
	private static final int collectFocusable(Component c, Vector components) {
		if (c == null)
			return 0;
		if (!(c instanceof Container) || c instanceof JCComponent) {
			if (containsFocusable(c)) {
				if (components != null)
					components.addElement(c);
				return 1;
			}
			return 0;
		} else {
			// Each container adds 1, so the count is an upper bound for the Vector's size.
			// Example: a frame holding a panel with two focusable buttons counts 1 + 1 + 2 = 4,
			// while only the 2 buttons are collected.
			int current = 1;
			Component[] ca = ((Container)c).getComponents();
			for (int i = 0; i < ca.length; i++)
				current += collectFocusable(ca[i], components);
			return current;

		}
	}
	
	/** 
	 * Finds the first focusable component after a specified component within 
	 * the subtree under a container.
	 * @param p_parent Container within which to find the component.
	 * @param p_last Component after which to find the component.
	 * @return First focusable component after p_last whose parent differs from
	 * that of p_last, or null if none is found. 
	 */
	private static Component findNextFocusOutsideParent(Container p_parent, 
		Component p_last) {
		// The first pass only counts, to size the Vector; the second pass fills it in depth-first
		// order.
		Vector comps = 
			new Vector(collectFocusable(p_parent, null));
		collectFocusable(p_parent, comps);
		// If p_last is not in the list, indexOf gives -1 and the scan starts at the first element.
		int i = comps.indexOf(p_last) + 1;
		while (i < comps.size()) {
			Component c = (Component)comps.elementAt(i);
			/* the following condition is to skip subsequent elements in
			node hierarchy */
			if (c.getParent() != p_last.getParent())
				return c;
			i++;
		}
		return null;

	}
		
	/** 
	 * Finds the last focusable component before a specified component. 
	 * @param p_parent Container within which to find the component.
	 * @param p_last Component that is after the one to be found.
	 * @return Last focusable component before p_last whose parent differs from
	 * that of p_last, or null if none is found. 
	 */	
	private static Component findPreviousFocusOutsideParent(Container p_parent,
		Component p_last) {
		Vector comps = 
			new Vector(collectFocusable(p_parent, null));
		collectFocusable(p_parent, comps);
		// If p_last is not in the list, indexOf gives -1, the index starts at -2 and null is
		// returned.
		int i = comps.indexOf(p_last) - 1;
		while (i >= 0) {
			Component c = (Component)comps.elementAt(i);
			/* the following condition is to skip subsequent elements in
			node hierarchy */
			if (c.getParent() != p_last.getParent())
				return c;
			i--;
		}
		return null;
	}
		
	static Component findLastFocusable(Container p_parent) {
		Component[] children = p_parent.getComponents();
	
		int i = children.length - 1;
		for(; i >= 0; i--) {
			if(children[i] instanceof Container && !(children[i] instanceof JCComponent)) {
				Component c = findLastFocusable((Container)children[i]);
				if (c != null)
					return c;
			} else if(containsFocusable(children[i])) {
				break;
			}
		}
		return (i >= 0 ? children[i] : null); 
	}

	static void focusNextSibling(Component source) {
		if (source.getParent() == null)
			return;
		Component[] comps = source.getParent().getComponents();
		// A lone child has no sibling to pass focus to.
		if (comps.length == 1) 
			return;
		int i = 0;
		for (; i < comps.length; i++)
				if (comps[i] == source)
					break;
		Component c = null;
		// Scan the siblings after source first, then wrap around to those before it.
		int j = i + 1;
		while (c == null && j < comps.length) {
			if (containsFocusable(comps[j]))
				c = comps[j];
			j++;
		}
		j = 0;
		while (c == null && j < i) {
			if (containsFocusable(comps[j]))
				c = comps[j];
			j++;
		}
		if (c != null)
			c.requestFocus();
	}
	
	static void focusNextAfter(Container p_parent, Component p_last) {
		Frame f = BWTUtil.getFrame(p_parent);
		// The search spans the whole frame, and wraps to the frame's first focusable component
		// when nothing follows p_last.
		Component c = findNextFocusOutsideParent(f, p_last);
		if (c == null)
			c = findFirstFocusable(f); 
		if (c != null)
			c.requestFocus();
	}
	
	static void focusPreviousBefore(Container p_parent, Component p_last) {
		Frame f = BWTUtil.getFrame(p_parent);
		// Falls back to the frame's last focusable component when nothing precedes p_last.
		Component c = findPreviousFocusOutsideParent(f, p_last);
		if (c == null)
			c = findLastFocusable(f);
		if (c != null)
			c.requestFocus();
	}
	
	static void focusPreviousSibling(Component source) {
		if (source.getParent() == null)
			return;
		Component[] comps = source.getParent().getComponents();
		if (comps.length == 1)
			return;
		int i = 0;
		for (; i < comps.length; i++)
				if (comps[i] == source)
					break;
		Component c = null;
		// Scan the siblings before source first, then wrap around from the end back toward it.
		int j = i - 1;
		while (c == null && j >= 0) {
			if (containsFocusable(comps[j]))
				c = comps[j];
			j--;
		}		 	
		j = comps.length - 1;
		while (c == null && j != i) {
			if (containsFocusable(comps[j]))
				c = comps[j];
			j--;
		}
		if (c != null)
			c.requestFocus();
	}
}
