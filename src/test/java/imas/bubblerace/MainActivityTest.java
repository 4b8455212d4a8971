/*
 * Drives MainActivity under Robolectric by tapping views and advancing the main looper's clock,
 * then reads its views and package-visible fields such as score, level, timeLeft, bubbleButtons
 * and lastPopped. startGame, clearRound and playUntilTimeRunsOut chain these steps into a game
 * start, a cleared round and a finished game. Scores go to the same scores.db that MYDBHelper
 * reads, which is how the game-over and restart tests see a stored 2.
 */
package imas.bubblerace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void media() {
        // Every test starts sounds, so each one needs media info registered before the activity is
        // built.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Button> visibleBubbles(MainActivity a) {
        List<Button> visible=new ArrayList<>();
        for (Button b : a.bubbleButtons)
            if (b.getVisibility()==View.VISIBLE)
                visible.add(b);
        return visible;
    }

    /**
     * Waits 350 ms after a single tap, the point where startShowsBubblesAndCountsDown finds the
     * start image gone.
     */
    private static MainActivity startGame() {
        MainActivity a=launch(null);
        a.findViewById(R.id.imageView).performClick();
        idle(350);
        return a;
    }

    /** Pops every unpopped visible bubble, a bonus one last; each tap must score for its own slot. */
    private static List<Button> clearRound(MainActivity a) {
        List<Button> round=new ArrayList<>();
        // Disabled buttons are bubbles already popped in this round, so only enabled ones are
        // tapped.
        for (Button b : visibleBubbles(a))
            if (b.isEnabled())
                round.add(b);
        // Plain bubbles have empty text and a bonus bubble shows its seconds, so the stable sort
        // puts the bonus last. The round then ends on it, and no plain bubble is left unpopped
        // when the next round replaces them.
        round.sort(Comparator.comparingInt(b -> b.getText().length()));
        for (Button b : round) {
            int score=a.score;
            b.performClick();
            // Each tap must add exactly one point, for example a score of 4 showing "5".
            assertEquals(""+(score+1), text(a, R.id.textView66));
            assertSame(b, a.bubbleButtons[a.lastPopped]);
        }
        return round;
    }

    @Test
    public void launchShowsStartImageAndActionBar() {
        MainActivity a=launch(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView).getVisibility());
        assertTrue(visibleBubbles(a).isEmpty());
        assertEquals("", text(a, R.id.textView3));
        assertTrue(a.findViewById(R.id.adView) instanceof AdView);
        ActionBar bar=a.getSupportActionBar();
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        LinearLayout custom=(LinearLayout) bar.getCustomView();
        assertEquals("Anti stress bubble wrap ", ((TextView) custom.getChildAt(0)).getText().toString());
        assertTrue(custom.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void startShowsBubblesAndCountsDown() {
        MainActivity a=launch(null);
        a.findViewById(R.id.imageView).performClick();
        idle(100);
        // The second tap falls 100 ms after the first, so the image must still show 349 ms after
        // the first tap and be gone 1 ms later.
        a.findViewById(R.id.imageView).performClick();
        idle(249);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView).getVisibility());
        idle(1);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageView).getVisibility());
        int shown=visibleBubbles(a).size();
        assertTrue(shown>=10 && shown<=14);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView66).getVisibility());
        assertEquals("30", text(a, R.id.textView));
        idle(1000);
        assertEquals("29", text(a, R.id.textView));
        // A full minute past the start, timeLeft must stop at 0 and not go negative.
        idle(60000);
        assertEquals(0, a.timeLeft);
    }

    @Test
    public void poppingScoresAndClearingStartsNewRound() {
        MainActivity a=startGame();
        Button first=visibleBubbles(a).get(0);
        first.performClick();
        assertEquals("1", text(a, R.id.textView66));
        assertFalse(first.isEnabled());
        assertSame(a.poppedDrawable, first.getBackground());
        // Works only because the @Before media info lets the pop sound prepare and play.
        assertTrue(a.popSound.isPlaying());

        clearRound(a);
        assertEquals(2, a.level);
        List<Button> next=visibleBubbles(a);
        assertTrue(next.size()>=10 && next.size()<=14);
        for (Button b : next) {
            assertTrue(b.isEnabled());
            assertSame(a.idleDrawable, b.getBackground());
        }
        Set<Button> popped=new HashSet<>();
        // Keeps clearing rounds until twenty distinct buttons have been popped. The 100-round cap
        // stops a layout that never shows some slot from looping forever.
        for (int round=0; round<100 && popped.size()<20; round++)
            popped.addAll(clearRound(a));
        assertEquals(20, popped.size());
    }

    @Test
    public void bonusBubbleAddsTimeAndChangesBackground() {
        MainActivity a=startGame();
        // Three cleared rounds take the game from level 1 to level 4, where a bonus bubble is
        // expected.
        for (int round=0; round<3; round++)
            clearRound(a);
        assertEquals(4, a.level);
        Button bonus=null;
        for (Button b : visibleBubbles(a))
            if (b.getText().length()>0)
                bonus=b;
        assertNotNull(bonus);
        assertSame(a.gdbonus, bonus.getBackground());
        int seconds=Integer.parseInt(bonus.getText().toString());
        int before=a.timeLeft;
        bonus.performClick();
        // A bonus adds its shown seconds plus one. For example, "5" tapped at 27 seconds leaves
        // 33.
        assertEquals(before+seconds+1, a.timeLeft);
        assertEquals(Color.GRAY, ((ColorDrawable) a.findViewById(R.id.L1).getBackground()).getColor());
        assertTrue(a.applauseSound.isPlaying());
        // Popping the bonus ends the round, so the level rises to 5 and fresh bubbles appear.
        assertEquals(5, a.level);
        assertFalse(visibleBubbles(a).isEmpty());
    }

    private static MainActivity playUntilTimeRunsOut() {
        MainActivity a=startGame();
        visibleBubbles(a).get(0).performClick();
        visibleBubbles(a).get(1).performClick();
        // Together with the 350 ms in startGame, this runs the 30-second clock down to 0 with a
        // score of 2.
        idle(29000);
        return a;
    }

    @Test
    public void gameOverStoresScore() {
        MainActivity a=playUntilTimeRunsOut();
        assertEquals("0", text(a, R.id.textView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView).getVisibility());
        assertTrue(visibleBubbles(a).isEmpty());
        assertEquals(2, new MYDBHelper(a, null, null, 1).MAX_SCORE());
    }

    @Test
    public void playAgainRestartsWithTopScore() {
        MainActivity a=playUntilTimeRunsOut();
        a.findViewById(R.id.imageView).performClick();
        idle(350);
        // Robolectric only records the started activity, so the test launches the recorded intent
        // itself.
        assertTrue(a.isFinishing());
        Intent again=shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        MainActivity restarted=launch(again);
        // With a score stored, the restarted activity shows it, while an empty table at first
        // launch left this text blank.
        assertEquals("Top score: 2", text(restarted, R.id.textView3));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void shareOffersStoreLink() {
        MainActivity a=launch(null);
        ((LinearLayout) a.getSupportActionBar().getCustomView()).getChildAt(1).performClick();
        Intent chooser=shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send=chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the store page address for this package.
        assertEquals("https://play.google.com/store/apps/details?id=imas.bubblerace", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
