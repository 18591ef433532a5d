package com.elberio.mp3converter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.trungpt.mp3converter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would from its launcher icon, with a few videos in the media
 * library, and writes a picture of the first screen to target/main-activity.png. Not part of the
 * test suite: run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        TestMedia.root();
        TestMedia.service();
        TestMedia.insertVideo("Beach walk.mp4", 4);
        TestMedia.insertVideo("Concert.mp4", 2);
        TestMedia.insertVideo("Birthday.mp4", 3);

        Intent launcher = TestMedia.app().getPackageManager()
                .getLaunchIntentForPackage(TestMedia.app().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        ListView videos = (ListView) activity.findViewById(R.id.listVideo);
        TestMedia.waitFor(() -> { // the rows' thumbnails, loaded in the background in place of placeholders
            for (int i = 0; i < videos.getChildCount(); i++) {
                ImageView thumb = (ImageView) videos.getChildAt(i).findViewById(R.id.imgThumb);
                if (thumb.getDrawable().getClass() != BitmapDrawable.class) return false;
            }
            return true;
        });

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "main-activity.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("MainActivity started from " + launcher.getComponent().getClassName()
                + "; its screen is in " + png);
    }
}
