package org.valsanor.stubs;

/**
 * Stand-in for Facebook's sign-in service, which is not rebuilt here. It shows no dialog and
 * makes no network call: it answers with the session key that the system property
 * "facebook.session_key" names, and fails with a message when none is set. The stub server's
 * data holds the Facebook identities behind such keys.
 */
public final class FacebookSignIn {
    public static final String SESSION_KEY_PROPERTY = "facebook.session_key";

    private FacebookSignIn() {}

    public static String sign_in() throws Exception {
        String session_key = System.getProperty(SESSION_KEY_PROPERTY);
        if (session_key == null || session_key.length() == 0) {
            throw new Exception("Facebook sign-in is not available");
        }
        return session_key;
    }
}
