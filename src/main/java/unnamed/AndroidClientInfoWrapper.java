/*
 * Client-info value type tied to the ANDROID_FIREBASE client type, holding one AndroidClientData
 * whose equality, hash and text form drive those of the wrapper.
 */
package unnamed;

public final class AndroidClientInfoWrapper extends ClientInfoBase {
    public final AndroidClientData androidClientInfo;

    public AndroidClientInfoWrapper(AndroidClientData androidClientInfo) {
        this.androidClientInfo = androidClientInfo;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientInfoBase)) {
            return false;
        }
        ClientInfoBase clientInfo = (ClientInfoBase) obj;
        ClientType clientType = ClientType.ANDROID_FIREBASE;
        return clientType.equals(clientType) && this.androidClientInfo.equals(((AndroidClientInfoWrapper) clientInfo).androidClientInfo);
    }

    public final int hashCode() {
        // Mixes the fixed client type's hash with the wrapped data's hash using 1000003 as
        // multiplier and XOR, so two wrappers holding equal data hash alike.
        return ((ClientType.ANDROID_FIREBASE.hashCode() ^ 1000003) * 1000003) ^ this.androidClientInfo.hashCode();
    }

    public final String toString() {
        return "ClientInfo{clientType=" + ClientType.ANDROID_FIREBASE + ", androidClientInfo=" + this.androidClientInfo + "}";
    }
}
