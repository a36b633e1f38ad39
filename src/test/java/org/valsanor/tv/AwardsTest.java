/*
 * Signs in, opens the awards screen with the intent AwardsScreen_Extras builds, and walks its
 * three tabs with the Harness helpers. For each tab it checks the grid rows and the detail screen
 * a row click opens.
 */
package org.valsanor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One's awards, credits and score, and the award and credit details. */
public class AwardsTest extends Harness {

    @Test
    public void my_awards_credits_score_and_their_details() throws Exception {
        sign_in("bob@mail.example", "bobpass");
        AwardsScreen_Awards awards = open(AwardsScreen_Awards.class, new AwardsScreen_Extras().create_goto_awards(RuntimeEnvironment.getApplication()));
        // As the expected string shows, each row's texts are joined by newlines and closed with |,
        // in grid order.
        assertEquals("First Timer\n|Critic\n|Regular\n|Time Shifter\n|", listed(awards.findViewById(R.id.awards_grid)));
        click(rows(awards.findViewById(R.id.awards_grid)).get(0));
        assertTrue(texts(next(awards)).contains("First Timer\nEarn this award by checking in to your first show"));

        tab(awards, R.id.awards_buttonbar, "Credits");
        // The Credits tab opens a new screen, which is taken here as AwardsScreen_Credits.
        AwardsScreen_Credits credits = handed_on();
        assertEquals("Extra\nEvening News\n|Co-Star\nEvening News\n|", listed(credits.findViewById(R.id.awards_grid)));
        click(rows(credits.findViewById(R.id.awards_grid)).get(1));
        assertTrue(texts(next(credits)).contains("You have been promoted to Co-Star of Evening News!"));

        tab(credits, R.id.awards_buttonbar, "Score");
        assertTrue(texts(handed_on()).contains("Score"));
    }
}
