/*
 * Calls the host's management binder synchronously: every method sends only the interface token
 * through transact, and l also reads a string from the reply. The reply Parcel passes from
 * transact to the calling method, which recycles it once it has been read.
 */
package hostmanagement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The client of HostManagement over a binder of the host app. */
public final class HostManagementProxy implements HostManagement {
	public final IBinder remote;

	public HostManagementProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void a() throws RemoteException {
		transact(TRANSACTION_a).recycle();
	}

	@Override
	public final void e() throws RemoteException {
		transact(TRANSACTION_e).recycle();
	}

	@Override
	public final void k() throws RemoteException {
		transact(TRANSACTION_k).recycle();
	}

	@Override
	public final String l() throws RemoteException {
		Parcel reply = transact(TRANSACTION_l);
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	/** Sends a call with no arguments; the reply is positioned after its exception header. */
	private Parcel transact(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// Flags 0 makes this a blocking call that fills reply before returning.
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}
}
