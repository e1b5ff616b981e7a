package app.wifi;

/** Wi-Fi security types. */
public enum SecurityType {
    /**
     * Constants follow declaration order, so reordering them changes ordinal() values.
     */
    NONE,
    WEP,
    WPA,
    WPA2,

    // 802.1X
    EAP;
}
