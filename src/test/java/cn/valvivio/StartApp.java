/*
 * Opens the login screen under the app's test runner, prints the texts of its window, and draws
 * that window into a bitmap saved as a PNG. The draw relies on the activity having been laid out
 * by the time the bitmap is sized.
 */
package cn.valvivio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cn.valvivio.ui.LoginActivity;

/** The start: the server stand-in, then the launcher activity; prints its texts, writes target/screen.png. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// setup() runs the activity through create, start and resume and makes it visible, so the
		// decor view is attached and measured.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppTest.idle();
		View root = login.getWindow().getDecorView();
		System.out.println(AppTest.texts(root));
		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
		// side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder is missing; try-with-resources closes the file even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
