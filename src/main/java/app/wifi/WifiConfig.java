/*
 * Immutable holder of the values that configure one Wi-Fi access point; the constructor stores
 * each argument as given, nulls included.
 */
package app.wifi;

/**
* Contains the information needed to configure a WiFi access point.
*/

final public class WifiConfig {

    public final String name;
    public final String password;

    public final String identity;
    public final String caCertificate;

    public final String clientCertificate;


    public WifiConfig(String name, String password, String identity, String caCertificate, String clientCertificate) {
        this.name = name;
        this.password = password;

        this.identity = identity;
        this.caCertificate = caCertificate;
        this.clientCertificate = clientCertificate;
    }
}
