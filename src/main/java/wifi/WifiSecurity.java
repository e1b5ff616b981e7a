/*
 * Holds the 802.1X settings of one Wi-Fi profile; every field except the two certificate data
 * fields is fixed at construction.
 */
package wifi;

/** The 802.1X settings of a Wi-Fi profile. method is a WifiEnterpriseConfig.Eap value. */
public final class WifiSecurity {
    public final int method;
    public final String phase2Authentication;
    public final String caCertificate;
    public final String anonymousIdentity;
    public final String identity;
    public final String domain;
    public final String subjectMatch;
    public final String password;

    /**
     * Left null by the constructor and set afterwards; ParcelablesTest shows WifiProfileV2 filling
     * both from its parcel, and leaving them null when the parcel holds empty strings.
     */
    public String caCertificateData;
    public String clientCertificateData;

    public WifiSecurity(int method, String phase2Authentication, String caCertificate, String anonymousIdentity,
            String identity, String domain, String subjectMatch, String password) {
        this.method = method;
        this.phase2Authentication = phase2Authentication;
        this.caCertificate = caCertificate;
        this.anonymousIdentity = anonymousIdentity;
        this.identity = identity;
        this.domain = domain;
        this.subjectMatch = subjectMatch;
        this.password = password;
    }
}
