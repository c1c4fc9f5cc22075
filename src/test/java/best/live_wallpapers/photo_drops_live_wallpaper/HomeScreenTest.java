package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Test
    public void photocakeCardOpensDropFrames() throws Exception {
        AppDriver.grantStorage();
        Name_on_Cake_Launch home = AppDriver.home();
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/home-screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        AppDriver.tap(home.findViewById(R.id.photocake));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RainDropsSelectionWithAds.class.getName(), started.getComponent().getClassName());
        assertEquals(1, MainActivity.adCount);
    }
}
