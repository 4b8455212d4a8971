/*
 * Renders the launcher activity's screen to PNG files so it can be looked at, asserting nothing.
 * The package manager's launch intent picks the activity class, Robolectric takes that activity
 * through its lifecycle, and save draws the window's decor view into a bitmap before and after the
 * start tap.
 */
package imas.bubblerace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part: starts the manifest's launcher activity under Robolectric and saves pictures of
 * its screen, target/launch.png and, after a tap on the start image, target/game.png.
 * Run by `mvn test -Dtest=Launcher`; not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Registers 500 ms of duration and no preparation delay for any media the activity
        // prepares; the shadow player rejects a data source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent intent=RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("imas.bubblerace");
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and that
        // would fail here with a NullPointerException.
        Class<? extends Activity> main=Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity=Robolectric.buildActivity(main, intent).setup().visible().get();
        save(activity, "target/launch.png");
        activity.findViewById(R.id.imageView).performClick();
        // Runs the delayed work the tap posts; MainActivityTest finds it done 350 ms after one
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        save(activity, "target/game.png");
    }

    private static void save(Activity activity, String file) throws Exception {
        View screen=activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap=Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out=new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved "+file);
    }
}
