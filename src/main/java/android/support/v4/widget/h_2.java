package android.support.v4.widget;

/** A holder of four values. */
public final class h_2 {
	public final Object a;
	public final Object b;
	public final Object c;
	public final Object d;

	public h_2(Object a, Object b, Object c, Object d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}
