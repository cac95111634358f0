package com.dorvavo.chuonnathdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README: mvn test -Dtest=StartApp): the launcher on a fresh phone with
 * network, following each screen the app opens by itself, with a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens = 0;

    @Test
    public void start() throws Exception {
        Context context = Device.fresh();
        Device.startServer();
        Device.network(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(context, MainActivity.class);
        while (intent != null && screens < 5) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            //a screen that showed content, even one whose fast download already ended it
            if (((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0)
                screenshot(activity);
            //the app goes on by itself (a download ends in a new screen) or stays
            Device.idleUntil(() -> activity.isFinishing(), 20000);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
