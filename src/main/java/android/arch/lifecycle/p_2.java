package android.arch.lifecycle;

/** A pair. */
public final class p_2 {
	public final Object a;
	public final Object b;

	public p_2(Object a, Object b) {
		this.a = a;
		this.b = b;
	}
}
