/*
 * Loads a user's profile over the chat connection (command 151, RequestPacket.createLimitRequest);
 * the reply (UserProfileResponse) goes to the listener. The middle argument is the caller's
 * purpose (3 from the chat screen); the command has no field for it.
 */
package unnamed;

public final class ProfileService {

    private static ProfileService instance = null;

    private ProfileService() {
    }

    public static synchronized ProfileService getInstance() {
        if (instance == null) {
            instance = new ProfileService();
        }
        return instance;
    }

    public final void load(long userId, int purpose, ItemCallback listener) {
        Dispatcher.getInstance().enqueue(RequestPacket.createLimitRequest(userId, listener));
    }
}
