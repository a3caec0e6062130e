package unnamed;

/**
 * Holds the keys that the licence check (AppData.restoreAccount) loads from the key resource.
 * No key ships with the program: until they are set, every key is the empty string.
 */
public final class KeyProvider {
    private static String keyOne = "";
    private static String keyTwo = "";
    private static String keyThree = "";
    private static String keyFour = "";
    private static String keyFive = "";
    private static String appKey = "";

    public static void setKeyOne(String value) {
        keyOne = value;
    }

    public static void setKeyTwo(String value) {
        keyTwo = value;
    }

    public static void setKeyThree(String value) {
        keyThree = value;
    }

    public static void setKeyFour(String value) {
        keyFour = value;
    }

    public static void setKeyFive(String value) {
        keyFive = value;
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    // the api_key parameter of every HTTP request
    public static String getApiKey() {
        return keyOne;
    }

    // the secret that signs HTTP requests (ApiRequest sig)
    public static String getSecret() {
        return keyTwo;
    }

    // the shared key of the socket and the login body
    public static String getKey() {
        return keyThree;
    }

    // the seed of the change-password key (KeyConfig.signValue)
    public static String getSeed() {
        return keyFour;
    }

    public static String getAppId() {
        return appKey;
    }
}
