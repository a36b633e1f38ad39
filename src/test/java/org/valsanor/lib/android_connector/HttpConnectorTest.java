/*
 * Tests HttpConnector's URL mapping, form encoding and single cookie session across both hosts.
 * The tests rely on SERVER_PROPERTY being set before they run, since the first test reads it as
 * the expected base.
 */
package org.valsanor.lib.android_connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;
import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.Harness;

/** The host setting, argument encoding and the one cookie session across both hosts. */
public class HttpConnectorTest extends Harness {

    @Test
    public void the_setting_replaces_both_server_hosts_and_unset_urls_stay() {
        // base is whatever the property holds when the test starts. Each listed host's prefix is
        // swapped for it, while another host stays as written.
        String base = System.getProperty(HttpConnector.SERVER_PROPERTY);
        assertEquals(base + "/rest/user/1.json", HttpConnector.server_url("https://api.tvcheckin.example/rest/user/1.json"));
        assertEquals(base + "/rest/getListing/5.json", HttpConnector.server_url("http://iphone.tvsocial.example/rest/getListing/5.json"));
        assertEquals("http://www.facebook.com/x", HttpConnector.server_url("http://www.facebook.com/x"));
        // The property is cleared here to show that with no setting a URL is kept as written.
        System.clearProperty(HttpConnector.SERVER_PROPERTY);
        assertEquals("https://api.tvcheckin.example/rest/user/1.json", HttpConnector.server_url("https://api.tvcheckin.example/rest/user/1.json"));
    }

    @Test
    public void arguments_are_form_encoded_and_null_ones_left_out() throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("name", "Ann Lee&co");
        args.put("birthday", null);
        // The space becomes + and the ampersand %26, and the null birthday leaves no pair at all.
        assertEquals("name=Ann+Lee%26co", HttpConnector.encode(args));
        args.clear();
        args.put("maxComments", 1);
        // This sends a real request through get_json, and maxComments=1 must yield a result array
        // of exactly one entry.
        String one = HttpConnector.get_json("http://iphone.tvsocial.example/rest/getComments.json", args);
        assertEquals(1, new JsonResponse(one).result_array().length());
    }

    @Test
    public void a_sign_in_on_the_account_host_holds_for_the_show_host() throws Exception {
        try {
            // Before any sign-in, the favorites call must throw InvalidCredentialsException
            // carrying error code 1.
            new ShowConnector(null).list_favorites();
            fail("favorites without a session");
        } catch (InvalidCredentialsException e) {
            assertEquals(1, e.response.error_code());
        }
        // The sign-in is sent to the account host, yet the cookie it sets lets the same favorites
        // call succeed afterwards.
        new LoginConnector(null).login_philo("bob@mail.example", "bobpass");
        assertEquals("Evening News", new ShowConnector(null).list_favorites().get(0).title);
    }
}
