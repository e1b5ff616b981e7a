package app.wifi;

/** Wi-Fi encryption types. */
public enum EncryptionType { TKIP, AES, TKIP_AES }
