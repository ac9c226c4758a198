/*
 * Mutable holder for the signed-in user's name, email, token and id, shared through AppConfig and
 * saved with PrefsStorage.
 */
package app.network;

public class UserSession {
    /**
     * Not set by the constructor, so a new session starts false. The key listeners reset it to
     * false in place.
     */
    public boolean lostKey;
    public String displayName;
    public String email;

    // Bearer token sent with authenticated requests
    public String token;

    public int id;

    public UserSession(String displayName, String email, String token, int id) {
        this.displayName = displayName;
        this.email = email;
        this.token = token;
        this.id = id;
    }
}
