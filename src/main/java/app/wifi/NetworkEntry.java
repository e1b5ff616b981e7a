package app.wifi;

/** Holds a saved network configuration entry. */
final public class NetworkEntry {

    /**
     * All three fields are final and set once in the constructor, with no null checks.
     */
    public final String ssid;

    public final int networkId;

    public final String key;

    /**
    * Simple struct holding network configuration information.
    * @param ssid The SSID of the network.
    * @param networkId The numeric id for the network.
    * @param key Key of this network configuration.
    */
    public NetworkEntry(String ssid, int networkId, String key) {
        this.ssid = ssid;
        this.networkId = networkId;
        this.key = key;
    }
}
