/*
 * Runs a timed bubble-popping game on one screen: twenty bubble buttons from the layout are shown
 * ten to fourteen at a time, and popping every shown bubble deals a new screen. The start button's
 * listener reveals the first screen and runs a once-a-second timer that counts timeLeft down and
 * ends the round at zero, saving the score through MYDBHelper. Each bubble's listener records its
 * slot in the shared poppedIndex field and calls play, which scores pops, deals new screens and on
 * every fourth level marks a bonus bubble whose pop adds seconds to timeLeft. shuffleOrder decides
 * which bubbles a screen shows and is reshuffled right after each use. onCreate must run first,
 * since it finds every view, wires the listeners and creates the sounds and database helper the
 * handlers use; a finished game restarts by recreating the activity.
 */
package imas.bubblerace;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * Screens cleared plus one; play raises it on each new screen, and a bonus bubble is placed
     * when it reaches a multiple of four (4, 8, 12...).
     */
    int level=1;
    Context context=this;

    ConstraintLayout rootLayout;

    int lastIndex=-1;
    /**
     * Indexed by slot 0..19, the same index each slot's listener passes through poppedIndex. A
     * bubble in play is visible and enabled; popped or unused ones are disabled, so play's enabled
     * count reaches zero exactly when the screen is cleared.
     */
    Button bubbleButtons[]=new Button[20];
    int radii[]=new int[20];
    int xPos[]=new int[20];
    int yPos[]=new int[20];
    int zPos[]=new int[20];
    /**
     * Holds the chosen quote split on spaces, one word per slot, with trailing slots left as empty
     * strings; its 21 slots equal the word count of the longest quote (quotes[17]), so a longer
     * quote would overrun it.
     */
    String[] words=new String[21];
    /**
     * Filled in onCreate with exactly thirty entries, matching the 0..29 range of quoteIndex.
     */
    String[] quotes=new String[30];
    /**
     * Permutation of 0..19: the first visibleCount entries pick which bubbles a screen shows, and
     * after that use it is rebuilt so the next screen draws a fresh order.
     */
    int shuffleOrder[]=new int[20];
    int score=0;
    LinearLayout Lbar;
    TextView Tbar;
    ImageView Babout;
    ImageView Bshare;
    /**
     * Shared backgrounds: popped bubbles get poppedDrawable, fresh ones idleDrawable and the
     * single bonus bubble gdbonus; one instance is set on several buttons at once.
     */
    GradientDrawable poppedDrawable;
    GradientDrawable idleDrawable;
    GradientDrawable gdbonus;
    /**
     * Flashes the share icon to its pressed image for 300 ms, then sends the app's store link as
     * plain text through the system chooser so the user picks the target app.
     */
    private View.OnClickListener Bsharef=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bshare.setImageResource(R.drawable.share1);
            // The tick interval exceeds the 300 ms duration and onTick is empty, so the timer
            // serves only as a delay before the normal icon is restored.
            new CountDownTimer(300, 1000) {
                public void onTick(long millisUntilFinished) {

                }
                public void onFinish() {
                    Bshare.setImageResource(R.drawable.share);
                }
            }.start();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=imas.bubblerace");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Anti stress bubble wrap app - "));
        }
    };
    /**
     * 0 until a round ends, 1 once the timer reaches zero; Bstartf reads it to choose between
     * starting a round and restarting. A restart makes a new activity, so it begins at 0 again.
     */
    int state=0;
    /**
     * Start button handler, used both to begin the round and, after game over, to restart; each
     * path shows a pressed image and acts after a 350 ms delay.
     */
    private View.OnClickListener Bstartf=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A second tap during the 350 ms delay would start a second round timer or a second
            // restart, so taps are ignored until the game ends.
            Bstart.setOnClickListener(null);
            if(state==1)
            {
                // game over: restart the activity
                Bstart.setImageResource(R.drawable.ag1);
                new CountDownTimer(350, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {

                        // finish then startActivity(getIntent()) builds a fresh instance, so every
                        // field, the shuffle and the top-score label are set up again by onCreate,
                        // which reads the database once more.
                        finish();
                        startActivity(getIntent());
                    }
                }.start();
            }else
            {
                Bstart.setImageResource(R.drawable.sta1);
                new CountDownTimer(350, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }
                    public void onFinish() {

                        // Ten to fourteen bubbles are shown: random*5 truncates to 0..4, plus 10.
                        int visibleCount= (int) (Math.random()*5)+10;
                        Bstart.setVisibility(View.INVISIBLE);
                        for(int f=0;f<visibleCount;f++)
                        {
                            bubbleButtons[shuffleOrder[f]].setVisibility(View.VISIBLE);
                        }
                        // Bubbles left hidden are disabled too, so play's count of enabled bubbles
                        // covers only the visible ones; otherwise hidden but enabled bubbles would
                        // keep that count above zero and the first screen could not be cleared.
                        for(int f=visibleCount;f<20;f++)
                        {
                            bubbleButtons[shuffleOrder[f]].setEnabled(false);
                        }
                        // reshuffle the bubble order for the next round
                        for(int i=0;i<20;i++)
                            shuffleOrder[i]=i;
                        // Each position from 19 down to 2 is swapped with a random earlier one,
                        // since random*ui truncates to 0..ui-1.
                        for(int ui=(20-1);ui>1;ui--)
                        {
                            int swapIndex=(int) (Math.random()*ui);
                            int swapped=shuffleOrder[swapIndex];
                            shuffleOrder[swapIndex]=shuffleOrder[ui];
                            shuffleOrder[ui]=swapped;
                        }
                        scoreView.setVisibility(View.VISIBLE);
                        // The duration, 31,000,000 ms, is far longer than any round, so onFinish
                        // is not what ends the game; the round ends when timeLeft reaches zero,
                        // which lets play stretch it with bonus seconds.
                        countDown=new CountDownTimer(1000*31000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Shows the value before decrementing: from 30 the ticks display
                                // 30, 29, ... 1, and the tick that brings timeLeft to 0 ends the
                                // round about thirty seconds in, or later if bonuses added time.
                                Ttimer.setText(timeLeft+"");
                                timeLeft--;
                                if(timeLeft==0)
                                {
                                    // Ends the round: turns the start button into a restart button
                                    // with its listener back, stops the timer from inside its own
                                    // tick, stores the score and hides every bubble so none can be
                                    // tapped.
                                    state=1;
                                    Ttimer.setText("0");
                                    Bstart.setImageResource(R.drawable.ag);
                                    Bstart.setVisibility(View.VISIBLE);
                                    Bstart.setOnClickListener(Bstartf);
                                    countDown.cancel();
                                    // The score is written once per round, here; play never
                                    // touches the database.
                                    dbhelper.addBook(new Books(score));
                                    for(int i=0;i<20;i++)
                                    {
                                        bubbleButtons[i].setVisibility(View.INVISIBLE);
                                    }
                                    Bstart.setImageResource(R.drawable.ag);
                                }
                            }
                            public void onFinish() {

                            }
                        }.start();
                    }
                }.start();
            }
        }
    };
    /**
     * Created in onCreate and released in onDestroy; play and the bonus branch rewind a player to
     * 0 before start so a quick second pop replays the sound from the beginning.
     */
    MediaPlayer popSound;
    MediaPlayer resetSound;
    MediaPlayer applauseSound;
    /**
     * Seconds remaining, shared by the round timer, which decrements it, and play, which adds
     * bonus seconds; it starts at 30 and is never reset, because a new game recreates the
     * activity.
     */
    int timeLeft=30;
    /**
     * The number shown on the current bonus bubble; popping it adds bonusTime+1 to timeLeft.
     */
    int bonusTime;
    TextView scoreView;
    TextView Tfinish;
    TextView Ttimer;
    TextView TTopScore;
    TextView Tscore;
    TextView Tquotes;
    CountDownTimer countDown;
    int fillOffset=0;
    int fillOffsetTwo=0;
    int lastPopped=0;
    int healthPoints=0;
    /**
     * Bonus bubbles popped this game; its last digit picks the screen background colour in play.
     */
    int bonusPopCount=0;
    /**
     * Set by each bubble listener just before calling play, so play knows which slot was tapped.
     */
    int poppedIndex=-1;
    /**
     * Slot of the current bonus bubble, or -1 when there is none; -1 never equals a slot 0..19, so
     * ordinary pops skip the bonus branch.
     */
    int bbonus=-1;
    ImageView Bstart;
    MYDBHelper dbhelper;
    AdView mAdView1;
    /**
     * Builds the whole screen before any tap: the three bubble backgrounds, the database helper
     * and top score, the first shuffle, sounds, a hidden quote, the start and bubble listeners,
     * the ad and a custom action bar with a share button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout=findViewById(R.id.L1);
        level=1;
        poppedDrawable=new GradientDrawable();
        poppedDrawable.setColors(new int[]{Color.RED,Color.WHITE});
        poppedDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        poppedDrawable.setGradientRadius(150); // radius
        poppedDrawable.setShape(GradientDrawable.OVAL); // shape
        poppedDrawable.setStroke(1, Color.BLACK); // stroke width, stroke color
        poppedDrawable.setSize(10,10); //size


        idleDrawable=new GradientDrawable();
        idleDrawable.setColors(new int[]{Color.WHITE,Color.BLUE});
        idleDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        idleDrawable.setGradientRadius(150); // radius
        idleDrawable.setShape(GradientDrawable.OVAL); // shape
        idleDrawable.setStroke(1, Color.BLACK); // stroke width, stroke color
        idleDrawable.setSize(10,10); //size

        gdbonus=new GradientDrawable();
        gdbonus.setColors(new int[]{Color.BLACK,Color.BLUE,Color.GREEN,Color.RED,Color.YELLOW});
        gdbonus.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gdbonus.setGradientRadius(150); // radius
        gdbonus.setShape(GradientDrawable.OVAL); // shape
        gdbonus.setStroke(1, Color.BLACK); // stroke width, stroke color
        gdbonus.setSize(10,10); //size
        // This helper supplies the top score below and receives each round's score from the round
        // timer.
        dbhelper=new MYDBHelper(this,null,null,1);
        TTopScore=findViewById(R.id.textView3);
        scoreView=findViewById(R.id.textView66);
        // The label is set only when the helper reports a stored score, that is a result other
        // than NO_SCORE; with none, the layout's own text stays.
        if(dbhelper.MAX_SCORE()!=MYDBHelper.NO_SCORE)//top score
            TTopScore.setText("Top score: "+dbhelper.MAX_SCORE());

        // shuffle the bubble order
        for(int i=0;i<20;i++)
            shuffleOrder[i]=i;
        // Same shuffle as after each screen; this order picks the bubbles of the first screen.
        for(int ui=(20-1);ui>1;ui--)
        {
            int swapIndex=(int) (Math.random()*ui);
            int swapped=shuffleOrder[swapIndex];
            shuffleOrder[swapIndex]=shuffleOrder[ui];
            shuffleOrder[ui]=swapped;
        }
        xPos[shuffleOrder[0]]=(int)(Math.random()*256);
        xPos[shuffleOrder[1]]=(int)(Math.random()*256);
        xPos[shuffleOrder[2]]=(int)(Math.random()*256);
        xPos[shuffleOrder[3]]=(int)(Math.random()*256);
        xPos[shuffleOrder[4]]=(int)(Math.random()*256);
        xPos[shuffleOrder[5]]=(int)(Math.random()*256);
        xPos[shuffleOrder[6]]=(int)(Math.random()*256);
        xPos[shuffleOrder[7]]=(int)(Math.random()*256);
        xPos[shuffleOrder[8]]=(int)(Math.random()*256);
        xPos[shuffleOrder[9]]=(int)(Math.random()*256);

        yPos[shuffleOrder[0]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[1]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[2]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[3]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[4]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[5]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[6]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[7]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[8]]=20+(int)(Math.random()*(256-20));
        yPos[shuffleOrder[9]]=20+(int)(Math.random()*(256-20));

        zPos[shuffleOrder[0]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[1]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[2]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[3]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[4]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[5]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[6]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[7]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[8]]=20+(int)(Math.random()*(256-20));
        zPos[shuffleOrder[9]]=20+(int)(Math.random()*(256-20));

        for(int p=0;p<10;p++)
            xPos[shuffleOrder[p+10]]=xPos[shuffleOrder[p]];
        for(int p=0;p<10;p++)
            yPos[shuffleOrder[p+10]]=yPos[shuffleOrder[p]];
        for(int p=0;p<10;p++)
            zPos[shuffleOrder[p+10]]=zPos[shuffleOrder[p]];

        popSound=MediaPlayer.create(this,R.raw.high_rise);
        resetSound=MediaPlayer.create(this,R.raw.shut_off);
        applauseSound=MediaPlayer.create(this,R.raw.applause8);
        // Locks the current orientation, so a rotation does not recreate the activity and lose a
        // running round.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        quotes[0]="Only I can change my life. No one can do it for me.";
        quotes[1]="There is only one happiness in this life, to love and be loved.";
        quotes[2]="Life is 10% what happens to you and 90% how you react to it.";
        quotes[3]="Smile in the mirror. Do that every morning and you'll start to see a big difference in your life.";
        quotes[4]="Life isn't about finding yourself. Life is about creating yourself.";
        quotes[5]="Be happy for this moment. This moment is your life.";
        quotes[6]="Life is really simple, but we insist on making it complicated.";
        quotes[7]="Do not take life too seriously. You will never get out of it alive.";
        quotes[8]="It's all about quality of life and finding a happy balance between work and friends and family.";
        quotes[9]="Life is like riding a bicycle. To keep your balance, you must keep moving.";
        quotes[10]="Life is full of happiness and tears; be strong and have faith.";
        quotes[11]="We do not remember days, we remember moments.";
        quotes[12]="Very little is needed to make a happy life; it is all within yourself, in your way of thinking";
        quotes[13]="Choose a job you love, and you will never have to work a day in your life.";
        quotes[14]="The most important thing is to enjoy your life - to be happy - it's all that matters.";
        quotes[15]="The biggest adventure you can take is to live the life of your dreams.";
        quotes[16]="Just as a candle cannot burn without fire, men cannot live without a spiritual life.";
        quotes[17]="The bond that links your true family is not one of blood, but of respect and joy in each other's life.";
        quotes[18]="Your victory is right around the corner. Never give up.";
        quotes[19]="Having chosen something worth doing, never give up, and try not to let anyone down.";
        quotes[20]="Failure will never overtake me if my determination to succeed is strong enough.";
        quotes[21]="The secret of getting ahead is getting started.";
        quotes[22]="The past cannot be changed. The future is yet in your power.";
        quotes[23]="Keep your eyes on the stars, and your feet on the ground.";
        quotes[24]="Don't watch the clock; do what it does. Keep going.";
        quotes[25]="You are never too old to set another goal or to dream a new dream.";
        quotes[26]="Do your work with your whole heart, and you will succeed - there's so little competition.";
        quotes[27]="The most effective way to do it, is to do it.";
        quotes[28]="Change your life today. Don't gamble on the future, act now, without delay.";
        quotes[29]="It is very important to know who you are. To make decisions. To show who you are.";

        Tquotes=findViewById(R.id.textView5);
        // random*30 truncates to 0..29, one index per quote.
        int quoteIndex= (int) (Math.random()*30);
        Tquotes.setText(quotes[quoteIndex]);
        Tquotes.setVisibility(View.INVISIBLE);
        // Clearing first leaves every slot past the quote's last word as an empty string rather
        // than null.
        for(int ju=0;ju<words.length;ju++)
            words[ju]="";
        int wordCount=0;
        // split(" ") gives one entry per space-separated word with punctuation kept, so wordCount
        // must stay below 21.
        for (String word:quotes[quoteIndex].split(" ")) {
            words[wordCount]=word;wordCount++;
        }
        Ttimer=findViewById(R.id.textView);
        Tfinish=findViewById(R.id.textView4);
        Bstart=findViewById(R.id.imageView);
        // The start button is the only way into a round; the bubbles stay hidden until it is
        // tapped.
        Bstart.setOnClickListener(Bstartf);


        bubbleButtons[0]=findViewById(R.id.button27);
        bubbleButtons[1]=findViewById(R.id.button20);
        bubbleButtons[2]=findViewById(R.id.button21);
        bubbleButtons[3]=findViewById(R.id.button9);
        bubbleButtons[4]=findViewById(R.id.button11);
        bubbleButtons[5]=findViewById(R.id.button22);
        bubbleButtons[6]=findViewById(R.id.button19);
        bubbleButtons[7]=findViewById(R.id.button4);
        bubbleButtons[8]=findViewById(R.id.button12);
        bubbleButtons[9]=findViewById(R.id.button3);
        bubbleButtons[10]=findViewById(R.id.button13);
        bubbleButtons[11]=findViewById(R.id.button16);
        bubbleButtons[12]=findViewById(R.id.button15);
        bubbleButtons[13]=findViewById(R.id.button17);
        bubbleButtons[14]=findViewById(R.id.button10);
        bubbleButtons[15]=findViewById(R.id.button7);
        bubbleButtons[16]=findViewById(R.id.button5);
        bubbleButtons[17]=findViewById(R.id.button14);
        bubbleButtons[18]=findViewById(R.id.button2);
        bubbleButtons[19]=findViewById(R.id.button23);

        // Each button gets the listener carrying its own slot number; a mismatch would make play
        // mark a different bubble than the one tapped.
        bubbleButtons[0].setOnClickListener(bubbleListener0);
        bubbleButtons[1].setOnClickListener(bubbleListener1);
        bubbleButtons[2].setOnClickListener(bubbleListener2);
        bubbleButtons[3].setOnClickListener(bubbleListener3);
        bubbleButtons[4].setOnClickListener(bubbleListener4);
        bubbleButtons[5].setOnClickListener(bubbleListener5);
        bubbleButtons[6].setOnClickListener(bubbleListener6);
        bubbleButtons[7].setOnClickListener(bubbleListener7);
        bubbleButtons[8].setOnClickListener(bubbleListener8);
        bubbleButtons[9].setOnClickListener(bubbleListener9);
        bubbleButtons[10].setOnClickListener(bubbleListener10);
        bubbleButtons[11].setOnClickListener(bubbleListener11);
        bubbleButtons[12].setOnClickListener(bubbleListener12);
        bubbleButtons[13].setOnClickListener(bubbleListener13);
        bubbleButtons[14].setOnClickListener(bubbleListener14);
        bubbleButtons[15].setOnClickListener(bubbleListener15);
        bubbleButtons[16].setOnClickListener(bubbleListener16);
        bubbleButtons[17].setOnClickListener(bubbleListener17);
        bubbleButtons[18].setOnClickListener(bubbleListener18);
        bubbleButtons[19].setOnClickListener(bubbleListener19);
        state=0;
        // All bubbles start hidden on the idle background but still enabled, which is why the
        // start handler disables the ones it leaves hidden.
        for(int ii=0;ii<20;ii++)
        {
            bubbleButtons[ii].setBackground(idleDrawable);
            bubbleButtons[ii].setVisibility(View.INVISIBLE);
        }


        mAdView1=findViewById(R.id.adView);
        mAdView1.loadAd(new AdRequest.Builder().build());
        mAdView1.setBackgroundColor(Color.WHITE);

        // Custom action bar: the title text and the share icon side by side in a centred purple
        // row, shown in place of the default title because DISPLAY_SHOW_CUSTOM is the only display
        // option set.
        Lbar=new LinearLayout(this);// title for title bar
        Tbar=new TextView(this);
        Babout=new ImageView(this);
        Bshare=new ImageView(this);
        Tbar.setText("Anti stress bubble wrap ");
        Tbar.setTextColor(Color.WHITE);
        Tbar.setTypeface(Typeface.DEFAULT_BOLD);
        Tbar.setTextSize(20);
        Bshare.setImageResource(R.drawable.share);
        Bshare.setOnClickListener(Bsharef);
        Bshare.setBackgroundColor(Color.rgb(166,17,166));
        Lbar.setGravity(Gravity.CENTER);
        Lbar.setBackgroundColor(Color.rgb(166,17,166));
        Lbar.setGravity(Gravity.CENTER);
        Lbar.addView(Tbar);
        Lbar.addView(Bshare);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(Lbar);
    }
    @Override
    protected void onDestroy() {
        // A round still running would otherwise keep ticking and store its score after the
        // screen is gone.
        if(countDown!=null)
            countDown.cancel();
        // The three players are released here and must not be used afterwards.
        popSound.release();
        resetSound.release();
        applauseSound.release();
        super.onDestroy();
    }
    /**
     * Handles one pop of the slot in poppedIndex: scores it, applies a bonus pop, marks the bubble
     * popped and disabled, and when no enabled bubble remains deals the next screen. It runs on
     * the UI thread from the bubble listeners, as do the timer ticks, so both change timeLeft
     * without locking.
     */
    void play()
    {
        popSound.seekTo(0);
        popSound.start();
        // score counts every pop, bonus included; it is stored only when the round ends.
        score++;
        scoreView.setText(""+score);
        lastPopped=poppedIndex;
        if(poppedIndex==bbonus)
        {
            bonusPopCount++;
            // Example: a bonus showing 5 with 7 seconds left raises timeLeft to 13, so the round
            // timer needs six more ticks before it hits zero.
            timeLeft+=(bonusTime+1);
            // Colour follows the last digit of bonusPopCount: the first bonus pop (1) gives GRAY,
            // the tenth (0) LTGRAY, the eleventh GRAY again.
            if(bonusPopCount%10==0)
            {
                rootLayout.setBackgroundColor(Color.LTGRAY);
            }
            if(bonusPopCount%10==1)
            {
                rootLayout.setBackgroundColor(Color.GRAY);
            }
            if(bonusPopCount%10==2)
            {
                rootLayout.setBackgroundColor(Color.MAGENTA);
            }
            if(bonusPopCount%10==3)
            {
                rootLayout.setBackgroundColor(Color.RED);
            }
            if(bonusPopCount%10==4)
            {
                rootLayout.setBackgroundColor(Color.GREEN);
            }
            if(bonusPopCount%10==5)
            {
                rootLayout.setBackgroundColor(Color.YELLOW);
            }
            if(bonusPopCount%10==6)
            {
                rootLayout.setBackgroundColor(Color.BLACK);
            }
            if(bonusPopCount%10==7)
            {
                rootLayout.setBackgroundColor(Color.CYAN);
            }
            if(bonusPopCount%10==8)
            {
                rootLayout.setBackgroundColor(Color.DKGRAY);
            }
            if(bonusPopCount%10==9)
            {
                rootLayout.setBackgroundColor(Color.WHITE);
            }
            // popping the bonus bubble clears the level
            for(int ii=0;ii<20;ii++)
                bubbleButtons[ii].setEnabled(false);
            // Cleared so this slot pops as an ordinary bubble on later screens until a new bonus
            // is placed.
            bbonus=-1;
            applauseSound.seekTo(0);
            applauseSound.start();
        }
        // Marks the tapped bubble popped; disabling it blocks a second tap and drops it from the
        // enabled count below.
        bubbleButtons[lastPopped].setBackground(poppedDrawable);
        bubbleButtons[lastPopped].setEnabled(false);
        int count=0;
        for(int le=0;le<20;le++)
        {
            if(bubbleButtons[le].isEnabled())
                count++;
        }
        // Zero enabled bubbles means every shown bubble was popped, since hidden ones were
        // disabled when dealt, or a bonus pop disabled them all.
        if(count==0)
        {
            level++;

            // Every slot is reset before a new 10..14 are revealed from shuffleOrder; clearing the
            // text removes the number from a former bonus bubble.
            for(int here=0;here<20;here++)
            {
                bubbleButtons[here].setBackground(idleDrawable);
                bubbleButtons[here].setEnabled(true);
                bubbleButtons[here].setVisibility(View.INVISIBLE);
                bubbleButtons[here].setText("");
            }
            int visibleCount= (int) (Math.random()*5)+10;
            for(int f=0;f<visibleCount;f++)
            {
                bubbleButtons[shuffleOrder[f]].setVisibility(View.VISIBLE);
            }
            for(int f=visibleCount;f<20;f++)
            {
                bubbleButtons[shuffleOrder[f]].setEnabled(false);
            }
            // Reshuffled after use, which is why the bonus pick below searches by visibility
            // rather than by shuffleOrder.
            for(int i=0;i<20;i++)
                shuffleOrder[i]=i;
            for(int ui=(20-1);ui>1;ui--)
            {
                int swapIndex=(int) (Math.random()*ui);
                int swapped=shuffleOrder[swapIndex];
                shuffleOrder[swapIndex]=shuffleOrder[ui];
                shuffleOrder[ui]=swapped;
            }
            // Every fourth level (4, 8, 12, ...) gets one bonus bubble.
            if(level%4==0)
            {
                int index=0;
                int r= (int) (Math.random()*10);//choose a random visible bubble and make it bonus
                // bonusTime may be drawn three times and the last matching draw wins: level<6 also
                // satisfies level<9, so levels 4 and 8 end with 4..9, while level 12 onward keeps
                // 3..8.
                bonusTime=(int) (Math.random()*6)+3;
                if(level<6)
                    bonusTime=(int) (Math.random()*6)+5;
                if(level<9)
                    bonusTime=(int) (Math.random()*6)+4;
                int ii=0;
                // Walks slots in index order counting visible bubbles and stops at the r-th; with
                // at least ten visible, r from 1 to 9 always finds one. When r is 0 the count
                // never matches, so the loop runs out and ii ends on the last visible slot.
                for(int eii=0;eii<20;eii++)
                {
                    if(bubbleButtons[eii].getVisibility()==View.VISIBLE)
                    {
                        index++;ii=eii;
                        if(index==r)
                            break;
                    }
                }
                // The bonus bubble shows its bonusTime as bold white text on the multicoloured
                // background, and bbonus records its slot so play can spot the bonus pop.
                bubbleButtons[ii].setBackground(gdbonus);
                bubbleButtons[ii].setText(bonusTime+"");
                bubbleButtons[ii].setTextSize(25);
                bubbleButtons[ii].setTextColor(Color.WHITE);
                bubbleButtons[ii].setTypeface(Typeface.DEFAULT_BOLD);
                bbonus=ii;
            }
        }
    }
    /**
     * Each of the twenty listeners records its slot in poppedIndex and then calls play, which
     * reads that field rather than the clicked View.
     */
    private View.OnClickListener bubbleListener0=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=0;
            play();
        }
    };
    private View.OnClickListener bubbleListener1=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=1;
            play();
        }
    };
    private View.OnClickListener bubbleListener2=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=2;
            play();
        }
    };
    private View.OnClickListener bubbleListener3=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=3;
            play();
        }
    };
    private View.OnClickListener bubbleListener4=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=4;
            play();
        }
    };
    private View.OnClickListener bubbleListener5=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=5;
            play();
        }
    };
    private View.OnClickListener bubbleListener6=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=6;
            play();
        }
    };
    private View.OnClickListener bubbleListener7=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=7;
            play();
        }
    };
    private View.OnClickListener bubbleListener8=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=8;
            play();
        }
    };
    private View.OnClickListener bubbleListener9=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=9;
            play();
        }
    };
    private View.OnClickListener bubbleListener10=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=10;
            play();
        }
    };
    private View.OnClickListener bubbleListener11=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=11;
            play();
        }
    };
    private View.OnClickListener bubbleListener12=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=12;
            play();
        }
    };
    private View.OnClickListener bubbleListener13=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=13;
            play();
        }
    };
    private View.OnClickListener bubbleListener14=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=14;
            play();
        }
    };
    private View.OnClickListener bubbleListener15=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=15;
            play();
        }
    };
    private View.OnClickListener bubbleListener16=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=16;
            play();
        }
    };
    private View.OnClickListener bubbleListener17=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=17;
            play();
        }
    };
    private View.OnClickListener bubbleListener18=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=18;
            play();
        }
    };
    /**
     * Last slot, 19; every bubble array holds twenty entries and every bubble loop runs 0..19, so
     * adding a bubble means growing all of them together.
     */
    private View.OnClickListener bubbleListener19=new View.OnClickListener() {
        public void onClick(View v) {
            poppedIndex=19;
            play();
        }
    };

}
