/*
 * Launches the app and saves a picture of it. The activity is set up, the play service it asked
 * for is run, and the test waits until the category list has rows before drawing the window into a
 * bitmap. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.telmevia.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.telmevia.music.view.MainActivity;
import com.telmevia.music.view.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: `mvn test -Dtest=Start` launches MainActivity with the server replacement
 * running, does the host's part, and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.runStartedServices();
		final ListView categories = (ListView) activity.findViewById(R.id.listview);
		// Waits for the server's categories; an adapter is not enough, because the rows must be
		// laid out before drawing.
		Host.await(() -> categories.getAdapter() != null && categories.getChildCount() > 0);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png);
	}
}
