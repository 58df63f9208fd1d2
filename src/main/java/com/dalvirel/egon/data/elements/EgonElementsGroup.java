/*
 * Collects element ids that share one element class, and names the group after that class's simple
 * name. Groups sort by a fixed rank of their class, from EgonSW at 0 to EgonW_D at 10, which sets
 * their order in any sorted list.
 */
package com.dalvirel.egon.data.elements;

import java.io.Serializable;

public class EgonElementsGroup extends EgonBaseGroup implements Serializable, Comparable<EgonElementsGroup>
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Set once in the constructor; both getName and the sort rank are derived from it.
	 */
	private Class<? extends EgonElement> elementsType;

	public EgonElementsGroup(Class<? extends EgonElement> elementsType)
	{
		this.elementsType = elementsType;
	}
	
	public Class<? extends EgonElement>	getType()
	{
		return elementsType;
	}
	
	@Override
	public String			getName() {
		return elementsType.getSimpleName();
	}
	
	@Override
	public int compareTo(EgonElementsGroup another)
	{
		Integer t1 = this.getTypeAsInt(this.elementsType);
		Integer t2 = this.getTypeAsInt(another.getType());
		// For example, an EgonDIMM group (rank 2) sorts before an EgonTEMP group (rank 3). Two
		// groups of the same class compare equal whatever ids they hold.
		return t1.compareTo(t2);
	}
	
	/**
	 * Matching uses == on the class, so any class not listed, including a subclass of a listed
	 * one, throws RuntimeException, and compareTo fails for that group.
	 */
	private final int getTypeAsInt(Class<? extends EgonElement> type)
	{
		int ret;
		if( EgonSW.class == type ) {
			ret = 0;
		} else if ( EgonROLL.class == type ) {
			ret = 1;
		} else if ( EgonDIMM.class == type ) {
			ret = 2;
		} else if ( EgonTEMP.class == type ) {
			ret = 3;
		} else if ( EgonTMPSET.class == type ) {
			ret = 4;
		} else if ( EgonSIG.class == type ) {
			ret = 5;
		} else if ( EgonLIGHT.class == type ) {
			ret = 6;
		} else if ( EgonACT.class == type ) {
			ret = 7;
		} else if ( EgonHUM.class == type ) {
			ret = 8;
		} else if ( EgonW_S.class == type ) {
			ret = 9;
		} else if ( EgonW_D.class == type ) {
			ret = 10;
		} else {
			throw new RuntimeException();
		}
		return ret;
	}
}
