/*
 * Pins the parsing and helper rules the screens depend on, without opening any screen or server.
 * JsonResponse.ResponseParser gets raw JSON strings, and the tests check which fields are
 * required, which get defaults and which top-level values win over the nested result. The other
 * tests call UserRegister.checkBirthday, TuneInUtils and DateUtils directly with timestamps built
 * from now(), so the expected strings hold whenever the tests run.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valsanor.lib.beans.BroadcastUserEvent;
import org.valsanor.lib.beans.CheckinDvr;
import org.valsanor.lib.beans.CheckinManual;
import org.valsanor.lib.beans.JsonResponse;
import org.valsanor.lib.beans.ShowComment;
import org.valsanor.lib.beans.ShowEpisodeDvr;
import org.valsanor.lib.beans.ShowListing;
import org.valsanor.lib.beans.UserProfile;
import org.valsanor.lib.exceptions.InvalidCredentialsException;
import org.valsanor.tv.utils.DateUtils;
import org.valsanor.tv.utils.TuneInUtils;

/** The rules the jobs rest on: the envelope, the parsers, registration's birthday, tune-in and times. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * One parser serves every test; it is built with a null argument.
     */
    private static final JsonResponse.ResponseParser parser = new JsonResponse.ResponseParser(null);

    /**
     * Current time in whole seconds, the unit of every timestamp below.
     */
    private static long now() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Test
    public void the_envelope_tells_success_from_error() throws Exception {
        assertTrue(new JsonResponse("{\"response\":{\"errorCode\":0,\"errorMessage\":\"\"}}").is_success());
        JsonResponse refused = new JsonResponse("{\"response\":{\"errorCode\":100,\"errorMessage\":\"No account\"}}");
        assertFalse(refused.is_success());
        assertEquals(100, refused.error_code());
        // A non-zero code with an empty message still counts as success, so only a code together
        // with a message marks failure.
        assertTrue("an error needs its message", new JsonResponse("{\"response\":{\"errorCode\":4,\"errorMessage\":\"\"}}").is_success());
        // With no "response" object at all, error_code falls back to 100, the same value as the
        // refusal above.
        assertEquals("without a response the code is GENERAL_ERROR", 100, new JsonResponse("{}").error_code());
        try {
            // Code 1 makes parser_empty_response throw InvalidCredentialsException, which carries
            // the server's message and the parsed response.
            parser.parser_empty_response("{\"response\":{\"errorCode\":1,\"errorMessage\":\"Please sign in first\"}}");
            fail();
        } catch (InvalidCredentialsException e) {
            assertEquals("Please sign in first", e.getMessage());
            assertEquals(1, e.response.error_code());
        }
    }

    @Test
    public void a_profile_needs_only_its_id_and_takes_the_top_level_token_and_user() throws Exception {
        // Only id is required. A missing first name reads as "", the token comes from the
        // top-level "token", the friend flag is false and missing objects are null.
        UserProfile bare = parser.user_profile("{\"response\":{\"result\":{\"id\":7}},\"token\":\"t7\"}");
        assertEquals(7, (int) bare.id);
        assertEquals("", bare.name_first);
        assertEquals("t7", bare.token);
        assertFalse(bare.myFriend);
        assertNull(bare.lastCheckin);
        assertNull(bare.social_network_twitter);

        // A top-level "user" replaces the nested result, so id 8 beats 7. Accounts are matched by
        // their socialNetwork value, here "Twitter" and "facebook". With no top-level token, the
        // token is "".
        UserProfile top = parser.user_profile("{\"response\":{\"result\":{\"id\":7}},\"user\":{\"id\":8,\"socialNetworkAccounts\":"
                + "[{\"socialNetwork\":\"Twitter\",\"socialNetworkName\":\"annlee\"},{\"socialNetwork\":\"facebook\",\"socialNetworkId\":9}]}}");
        assertEquals(8, (int) top.id);
        assertEquals("annlee", top.social_network_twitter.name);
        assertEquals(9, (long) top.social_network_facebook.id);
        assertEquals("", top.token);
        try {
            // A result without an id fails with JSONException rather than giving a profile.
            parser.user_profile("{\"response\":{\"result\":{\"firstName\":\"Ann\"}}}");
            fail("a profile without an id");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void a_listing_is_one_flat_object_and_an_event_prefers_its_dvr_program() throws Exception {
        // Every listing field sits in one flat object; the episode and the channel are built from
        // that same object.
        ShowListing listing = parser.show_listing("{\"response\":{\"result\":{\"id\":5,\"title\":\"News\",\"premise\":\"Headlines\",\"dateTime\":1000000,"
                + "\"duration\":30,\"callSign\":\"WNWS\",\"channelNumber\":4,\"episodeDescription\":\"d\",\"episodeTitle\":\"e\",\"episodeId\":\"E1\","
                + "\"actor1\":\"a\",\"actor2\":\"b\"}}}");
        assertEquals("Headlines", listing.premise);
        // dateTime counts milliseconds and duration minutes: 1000000 ms is 1000 s, and 30 min is
        // 1800 s, so the listing expires at 2800.
        assertEquals(1000 + 1800, (long) listing.expiration_timestamp);
        assertEquals("E1", listing.episode.episode_id);
        // The episode's show_id is the listing's own id, 5.
        assertEquals(5, (long) listing.episode.show_id);
        assertEquals(4, (int) listing.channel.channel_number);

        String event = "{\"subject\":\"News\",\"eventType\":\"checkin\",\"action\":\"checked in to\",\"imageURL\":\"\",\"prettyTimestamp\":\"now\","
                + "\"schedule\":{\"id\":5,\"dateTime\":2000000,\"duration\":30,\"program\":{\"title\":\"News\"}}%s}";
        BroadcastUserEvent live = parser.broadcast_user_events("{\"response\":{\"result\":[" + String.format(event, "") + "]}}").get(0);
        assertEquals(5, (long) live.listing_id);
        // Same rule for an event's schedule: 2000000 ms is 2000 s, plus 1800, gives 3800.
        assertEquals(2000 + 1800, (long) live.listing_date_time);
        assertFalse(live.listing_isdvr);
        // A dvrProgram makes the event a DVR event. Its listing_id becomes the dvrProgram id, and
        // its time lies after now instead of at the schedule's long-past end.
        BroadcastUserEvent dvr = parser.broadcast_user_events("{\"response\":{\"result\":["
                + String.format(event, ",\"dvrProgram\":{\"id\":7002,\"title\":\"Harbor\"}") + "]}}").get(0);
        assertTrue(dvr.listing_isdvr);
        assertEquals(7002, (long) dvr.listing_id);
        assertTrue(dvr.listing_date_time > now());
        try {
            // An event missing its action fails with JSONException.
            parser.broadcast_user_events("{\"response\":{\"result\":[{\"subject\":\"News\",\"eventType\":\"checkin\"}]}}");
            fail("an event without its action");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void a_checkin_result_may_come_at_the_top_level() throws Exception {
        String info = "{\"checkinText\":\"%s\",\"checkinScore\":{\"scoreLineItems\":[\"+10 Check In\"],"
                + "\"detailedScoreLineItems\":[{\"criteria\":\"Check In\",\"points\":10}],\"scoreTotal\":10},\"checkinAwards\":[],\"checkinCredits\":[]}";
        // A top-level checkinInfo wins over the nested result.
        assertEquals("top", parser.checkin_info("{\"response\":{\"result\":" + String.format(info, "inside") + "},\"checkinInfo\":"
                + String.format(info, "top") + "}").checkinText);
        // Without a top-level checkinInfo the nested result is used, and score_total is read from
        // scoreTotal.
        assertEquals(10, (int) parser.checkin_info("{\"response\":{\"result\":" + String.format(info, "inside") + "}}").score.score_total);
        // Missing checkinAwards and checkinCredits give empty lists rather than null or an error.
        assertTrue("no awards or credits sent", parser.checkin_info("{\"response\":{\"result\":" + String.format(info, "bare")
                .replace(",\"checkinAwards\":[],\"checkinCredits\":[]", "") + "}}").awards.isEmpty());
    }

    @Test
    public void birthdays_read_mm_dd_yyyy_or_stay_empty() {
        UserRegister register = new UserRegister();
        // An empty birthday is accepted; otherwise only two-digit month and day and a four-digit
        // year, all separated by slashes, pass.
        assertTrue(register.checkBirthday(""));
        assertTrue(register.checkBirthday("04/05/1990"));
        assertFalse(register.checkBirthday("4/5/1990"));
        assertFalse(register.checkBirthday("04-05-1990"));
        assertFalse(register.checkBirthday("ab/05/1990"));
        assertFalse(register.checkBirthday("04/05/19x0"));
    }

    @Test
    public void the_tuned_in_show_is_the_newest_check_in() {
        UserProfile user = new UserProfile();
        // With no check-in, the mode is null and the title is "".
        assertNull(TuneInUtils.getTunedInMode(user));
        assertEquals("", TuneInUtils.getTunedInShowTitle(user));

        user.lastCheckin = new CheckinManual();
        user.lastCheckin.timestamp = 100;
        user.lastCheckin.listing = new ShowListing();
        user.lastCheckin.listing.title = "News";
        // A manual check-in alone gives the lastCheckinManual mode.
        assertEquals(TuneInUtils.Mode.lastCheckinManual, TuneInUtils.getTunedInMode(user));
        user.lastCheckin.lastComment = new ShowComment();
        user.lastCheckin.lastComment.comment_title = "News tonight";
        // Once the check-in has a lastComment, the title comes from that comment instead of the
        // listing.
        assertEquals("News tonight", TuneInUtils.getTunedInShowTitle(user));

        user.lastDvrCheckin = new CheckinDvr();
        user.lastDvrCheckin.timestamp = 100;
        user.lastDvrCheckin.episode = new ShowEpisodeDvr();
        user.lastDvrCheckin.episode.title = "Harbor";
        // With equal timestamps (100 and 100) the live check-in is kept, now in the comment mode
        // because it has a comment. At 101 the DVR check-in is newer and the episode's title is
        // used.
        assertEquals("a tie keeps the live check-in", TuneInUtils.Mode.lastCheckinComment, TuneInUtils.getTunedInMode(user));
        user.lastDvrCheckin.timestamp = 101;
        assertEquals("Harbor", TuneInUtils.getTunedInShowTitle(user));

        ShowListing ended = new ShowListing();
        ended.expiration_timestamp = now() - 1;
        // Tuning in needs a time still ahead: an expired listing and a null timestamp both give
        // false.
        assertFalse(TuneInUtils.canTuneIntoShow(ended));
        assertFalse(TuneInUtils.canTuneIntoShow((Long) null));
        assertTrue(TuneInUtils.canTuneIntoShow(now() + 60));
    }

    @Test
    public void activity_times_read_in_minutes_hours_or_days() {
        // 300 s in the past reads as 5 minutes.
        assertEquals("5 minutes ago", DateUtils.getActivityTimeString(now() - 300));
        // 630 s ahead is 10.5 minutes and reads as 10, so the fraction is not rounded up.
        assertEquals("10 minutes from now", DateUtils.getActivityTimeString(now() + 630));
        // 5400 s is 1.5 hours and reads "1 hours": whole hours, with no singular form.
        assertEquals("1 hours ago", DateUtils.getActivityTimeString(now() - 5400));
        // 3 × 86400 s reads in days.
        assertEquals("3 days ago", DateUtils.getActivityTimeString(now() - 3 * 86400));

        ShowListing listing = new ShowListing();
        listing.expiration_timestamp = now() + 600;
        // While the listing is still running, "Checked in" goes before the time; 120 s reads as 2
        // minutes.
        assertEquals("Checked in 2 minutes ago", DateUtils.getActivityTimeString(now() - 120, listing));
        listing.expiration_timestamp = now() - 1;
        // Once the listing's expiration has passed, "Show Ended" replaces the time altogether.
        assertEquals("Show Ended", DateUtils.getActivityTimeString(now() - 120, listing));
    }
}
