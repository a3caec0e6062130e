package unnamed;

/**
 * Owner type of the delayed login, logout and request threads (DelayedLoginThread ...): they take
 * it as their creator and keep nothing of it.
 */
final class ConnectionManager {
}
