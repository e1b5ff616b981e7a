package android.support.v4.app;

/** The storage lock. */
public final class a_2 {
	public static final Object a = new Object();
}
