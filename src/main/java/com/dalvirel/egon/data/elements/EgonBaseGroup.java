/*
 * Holds an ordered list of element ids. Subclasses supply the group name, and callers change the
 * list by appending an element's id, removing by index or swapping two indexes.
 */
package com.dalvirel.egon.data.elements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class EgonBaseGroup implements Serializable
{
	private static final long	serialVersionUID = 1L;

	private static final int MAX_ELEMENTS = 50;
	
	/**
	 * 50 is only the starting capacity, and the list grows past it.
	 */
	protected List<Integer> elements = new ArrayList<Integer>(MAX_ELEMENTS);

	public List<Integer> getElementsId()
	{
		// Returns the group's own list, so changes made through it change the group.
		return elements;
	}
	
	public abstract String	getName();
	
	public void		addElement(EgonElement element) 
	{
		elements.add(element.getId());
	}
	
	/**
	 * The int parameter makes this List.remove(int), which removes by index rather than by id
	 * value.
	 */
	public void		removeElement(int position) 
	{
		elements.remove(position);
	}
	
	/**
	 * set returns the id previously at newP, which is then written to oldP. For example, [4,7,9]
	 * with swap(0,2) becomes [9,7,4].
	 */
	public void		swapElements(int oldP, int newP)
	{
		int element = elements.get(oldP);
		int element2 = elements.set(newP, element);
		elements.set(oldP, element2);
	}
}
