/*
 * Declares the binder calls of the host app's management service, their transaction codes, and the
 * descriptor that HostManagementProxy writes as the interface token of every call.
 */
package hostmanagement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The host management interface of the host app. */
public interface HostManagement extends IInterface {
	String DESCRIPTOR = "com.wisemo.host.IHostManagement";

	/**
	 * Each code is FIRST_CALL_TRANSACTION plus the method's position, and HostManagementProxy
	 * sends each method under the code of the same letter.
	 */
	int TRANSACTION_a = IBinder.FIRST_CALL_TRANSACTION;
	int TRANSACTION_e = IBinder.FIRST_CALL_TRANSACTION + 1;
	int TRANSACTION_k = IBinder.FIRST_CALL_TRANSACTION + 2;
	int TRANSACTION_l = IBinder.FIRST_CALL_TRANSACTION + 3;

	void a() throws RemoteException;

	void e() throws RemoteException;

	/** The host applies its configuration file again. */
	void k() throws RemoteException;

	/** The host's name. */
	String l() throws RemoteException;
}
