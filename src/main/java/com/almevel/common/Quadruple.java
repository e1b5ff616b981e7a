/*
 * Holds four values of independent types, each set once in the constructor; ParcelablesTest uses
 * one for a profile's security settings.
 */
package com.almevel.common;

/** A holder of four values, like android.util.Pair of two. */
public final class Quadruple<A, B, C, D> {
	public final A first;
	public final B second;
	public final C third;
	public final D fourth;

	public Quadruple(A first, B second, C third, D fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}
}
