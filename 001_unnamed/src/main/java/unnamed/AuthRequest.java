/*
 * Builds the encrypted body of an authentication request. The constructor stores the user and
 * token values and the listener on inherited ServerSession fields. buildRequestBody packs them
 * with device details and fixed values into a query string, then encodes it with a key built from
 * the session start time.
 */
package unnamed;

import java.util.Hashtable;

public final class AuthRequest extends ServerSession {
   private String userName;
   private String accessToken;

   public AuthRequest(String username, String userName, String accessToken, ListListener listener) {
      this.baseUrl = Strings.get(492);
      this.username = username;
      this.userName = userName;
      this.accessToken = accessToken;
      this.listener = listener;
   }

   protected final byte[] buildRequestBody() {
      Hashtable params;
      (params = new Hashtable()).put(Strings.get(471), "" + this.username);
      params.put(Strings.get(480), "" + this.userName);
      params.put(Strings.get(481), "" + this.accessToken);
      String deviceName = FileStore.getDeviceName();
      String deviceVersion = FileStore.getDeviceVersion();
      params.put(Strings.get(474), Strings.get(473));
      params.put(Strings.get(475), String.valueOf(7));
      params.put(Strings.get(476), deviceVersion);
      params.put(Strings.get(477), deviceName);
      params.put(Strings.get(478), String.valueOf(7001));
      params.put(Strings.get(479), FileStore.getProperty(Strings.get(484)));
      params.put(Strings.get(483), FileStore.getPropertyOrDefault(Strings.get(485), Strings.get(488)));
      params.put(Strings.get(489), Strings.get(473));
      String query = this.buildQuery(params);
      // The key combines startTime with the provider key, so identical parameters give a different
      // body whenever the session start time differs.
      String key = String.valueOf(this.startTime) + KeyProvider.getKey();
      return PayloadCipher.encode(BinaryCodec.toUtf8Bytes(query), BinaryCodec.toUtf8Bytes(key));
   }
}
