package com.dravetor.gpresults;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its host here: the data server stand-in, a user who allows storage, and the
 * launcher activity. Prints the texts on the screen and writes target/start-screen.png.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dgpresults.data=FILE]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Races races = Robolectric.setupActivity(Races.class);
        waitFor(() -> races.appHomeFragment != null && races.appHomeFragment.list.getChildCount() > 0);
        settle(2000);
        View screen = races.getWindow().getDecorView();
        System.out.println("Screen texts: " + texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
