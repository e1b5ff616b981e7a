/*
 * Converts between EAP method names and WifiEnterpriseConfig.Eap values by list position offset by
 * Eap.NONE: TTLS sits at index 3, and 3 + (-1) gives 2, which is Eap.TTLS.
 */
package wifi;

import android.net.wifi.WifiEnterpriseConfig;

import java.util.Arrays;
import java.util.List;

/** The EAP method of WifiSecurity: a WifiEnterpriseConfig.Eap value, from NONE (-1) on. */
public final class EapMethod {
	private static final List<String> names = Arrays.asList("NONE", "PEAP", "TLS", "TTLS", "PWD", "SIM", "AKA", "AKA_PRIME", "UNAUTH_TLS");

	/** The method of a name; a name it doesn't know throws, as valueOf does. */
	public static int valueOf(String name) {
		int index = names.indexOf(name);
		if (index == -1) {
			throw new IllegalArgumentException("No EAP method " + name);
		}
		return index + WifiEnterpriseConfig.Eap.NONE;
	}

	/** The name of a method. */
	public static String name(int method) {
		// A value outside NONE to UNAUTH_TLS gives an index outside the list, so List.get throws
		// IndexOutOfBoundsException.
		return names.get(method - WifiEnterpriseConfig.Eap.NONE);
	}
}
