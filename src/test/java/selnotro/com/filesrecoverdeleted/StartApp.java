package selnotro.com.filesrecoverdeleted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as the host: the launcher activity that the
 * manifest names. Prints the home screen's tiles and saves it as target/start.png.
 * Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher is read from the manifest's launch intent. getLaunchIntentForPackage gives
        // null when none is declared, and the test then fails here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out and have a size before the draw.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Started " + launcher.getSimpleName() + "; its home screen shows:");
        GridView tiles = home.findViewById(R.id.gridView1);
        for (String label : Phone.texts(tiles, R.id.android_gridview_text)) {
            System.out.println("  [" + label + "]");
        }

        View screen = home.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, which a decor view that has not been
        // laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
