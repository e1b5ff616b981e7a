/*
 * Connects a host-management binder to the McWisemoHostService that bound it and runs one request
 * through it. When the binding completes, the binder is wrapped as a HostManagement and stored on
 * the service, then the service's action field picks the work: 1 renames the host by editing the
 * host data XML file and calling l(), k(), l() on the manager, while 2 and 3 call a() or e().
 * Whatever the action, the connection then stops the service with its startId, unbinds itself and
 * clears bound, so each binding serves a single request. onServiceDisconnected only clears the
 * stored manager.
 */
package app.hostconnection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.almevel.wisemo.McWisemoHostService;

import addon.remote.AddonLogger;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import hostmanagement.HostManagement;
import hostmanagement.HostManagementProxy;

public final class HostServiceConnection implements ServiceConnection {

	/**
	 * The service this connection works for; its action, hostName, hostDataPath and startId fields
	 * are read, and its hostManager and bound fields are written.
	 */
	public final McWisemoHostService service;
	
	public HostServiceConnection(McWisemoHostService service) {
		this.service = service;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		final McWisemoHostService hostService = this.service;
        // Read once, before any other work, so the service must set action before it binds.
        int action = hostService.action;
		HostManagement hostManager = null;

		if (service == null) {
			hostManager = null;
		} else {
			// A binder in the same process hands back its local HostManagement object directly;
			// otherwise calls go through HostManagementProxy.
			IInterface localInterface = service.queryLocalInterface("com.wisemo.host.IHostManagement");
			if ((localInterface != null) && ((localInterface instanceof HostManagement))) {
				hostManager = (HostManagement) localInterface;
			} else {
				hostManager = new HostManagementProxy(service);
			}
		}

		// Stored even when null, so a null binder also clears any earlier manager.
		hostService.hostManager = hostManager;

		if (action == 1) {
			String oldHostname = "";
			if (hostManager != null) {
				try {
					// If the lookup fails, the old name stays "", so any non-empty new name counts
					// as a change.
					oldHostname = hostManager.l();
				} catch (Exception e) {
				}
			}
			// Example: a new name "kiosk-2" with a current name of "kiosk-1" goes on; a null,
			// empty or unchanged name skips both the file update and the manager calls.
			if (hostService.hostName != null && !hostService.hostName.isEmpty() && !hostService.hostName.equals(oldHostname)) {
				String hostName = hostService.hostName;
				// After a host name change, "naming_mode" is set to "naming_mode_enter_or_leave_blank"
				// and the "hostname" attribute of the <naming> element gets the new name
				String filePath = hostService.hostDataPath;

				try {
					File fXmlFile = new File(filePath);
					if (fXmlFile.exists()) {
						DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
						Document doc2 = dBuilder.parse("file://" + filePath);
						//Reference Node by TagName
						NodeList nodeList = doc2.getElementsByTagName("naming");
						if (nodeList.getLength() != 0) {
							Node firstNode = nodeList.item(0);
							NamedNodeMap attributes = firstNode.getAttributes();
							if (attributes != null) {
								// A missing naming_mode attribute is added, one with another value
								// is overwritten, and one that already matches (in any case) is
								// kept.
								final Node namedItem = attributes.getNamedItem("naming_mode");
								if (namedItem == null) {
									 Element element = (Element) firstNode;
									 element.setAttribute("naming_mode", "naming_mode_enter_or_leave_blank");
								} else if (!namedItem.getNodeValue().equalsIgnoreCase("naming_mode_enter_or_leave_blank")) {
									namedItem.setTextContent("naming_mode_enter_or_leave_blank");
								}
								// The file is written back only when the first naming element
								// already has a hostname attribute; otherwise the naming_mode
								// change exists only in the in-memory document.
								Node namedItem2 = attributes.getNamedItem("hostname");
                                if (namedItem2 != null) {
									namedItem2.setTextContent(hostName);
									TransformerFactory transformerFactory = TransformerFactory.newInstance();
									Transformer transformer = transformerFactory.newTransformer();
									DOMSource domSource = new DOMSource(doc2);
									StreamResult streamResult = new StreamResult(new File(filePath));
									// Overwrites the same file with the whole edited document.
									transformer.transform(domSource, streamResult);
								}
							}

						}
					}

				} catch (ParserConfigurationException | TransformerException | SAXException | IOException e) {
					AddonLogger.logError("setHostName", " hostDataPath=" + filePath + " " + e);
				}
				// Parse and write errors are logged above, and these calls run even when the file
				// was not updated.
				if (hostManager != null) {
					try {
						hostManager.l();
                        hostManager.k();
						hostManager.l();
					} catch (RemoteException ex) {
						AddonLogger.logError("setHostName", " hostName=" + hostName + " " + ex);
					} catch (Exception ex) {
						AddonLogger.logError("setHostName", " hostName=" + hostName + " " + ex);
					}
				}
			}

		} else if (action == 2) {
			// Any action other than 1, 2 or 3 does no work and goes straight to stopping the
			// service.
			if (hostManager != null) {
				try {
					hostManager.a();
				} catch (RemoteException ex) {
					AddonLogger.logError("hostAction", " action=2 " + ex);
				}
			}
		} else if (action == 3) {
            if (hostManager != null) {
                try {
                    hostManager.e();
                } catch (RemoteException ex) {
                    AddonLogger.logError("hostAction", " action=3 " + ex);
                }
            }
		}

		// This will stop our Service
		hostService.stopSelf(hostService.startId);

		// We cancel our binding with the host service
		hostService.unbindService(this);
		// Cleared after unbinding so the service can tell that no binding is held.
		hostService.bound = false;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		  // Only drops the manager reference; the service is not stopped or unbound here.
		  service.hostManager = null;
	}
}
