package stubs;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import hostmanagement.HostManagement;

/**
 * Stand-in for the host management service of the remote-control host app (com.wisemo.host.v10),
 * for the tests: a Binder answering HostManagementProxy's transactions as the host would. It is
 * not attached as a local interface, so each call goes through the proxy. l() answers the host's
 * name, the hostname attribute of <naming> in the host.xml whose path it was given; k() reads that
 * file again; a() and e() count their calls.
 */
public class HostManagementBinder extends Binder {
    private final String hostXmlPath;
    public String hostName;
    public int aCalls;
    public int eCalls;

    public HostManagementBinder(String hostXmlPath) {
        this.hostXmlPath = hostXmlPath;
        readConfiguration();
    }

    private void readConfiguration() {
        try {
            Element naming = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.File(hostXmlPath)).getElementsByTagName("naming").item(0);
            hostName = naming.getAttribute("hostname");
        } catch (Exception e) {
            hostName = "";
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < HostManagement.TRANSACTION_a || code > HostManagement.TRANSACTION_l) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(HostManagement.DESCRIPTOR);
        reply.writeNoException();
        switch (code) {
            case HostManagement.TRANSACTION_a:
                aCalls++;
                break;
            case HostManagement.TRANSACTION_e:
                eCalls++;
                break;
            case HostManagement.TRANSACTION_k:
                readConfiguration();
                break;
            default:
                reply.writeString(hostName);
        }
        return true;
    }
}
