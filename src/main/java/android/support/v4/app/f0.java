package android.support.v4.app;

/** A notification action. */
public final class f0 {
}
