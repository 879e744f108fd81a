/*
 * Starts StubServer once on stubs/data and resets AppState. It then builds ElectricMainActivity
 * through create, start, resume and visible, and gives queued work about two seconds to run.
 * Finally it writes a PNG of the activity's whole window to target/launcher.png. save is static
 * and public so other tests can take the same kind of picture.
 */
package cn.cf.shop_ele;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.ui.activities.ElectricMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as its host does: the stand-in platform, then the manifest's launcher activity;
 * its window is saved as target/launcher.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer.startOnce(new File("stubs/data"));
		cn.cf.shop_ele.host.AppState.reset();
		// visible() attaches the window, so the decor view is laid out and has a size when save
		// draws it.
		Activity launcher = Robolectric.buildActivity(ElectricMainActivity.class).setup().visible().get();
		// Twenty rounds of a 100 ms sleep and a main looper idle give background work time to
		// finish and let its results, posted to the main thread, run before the picture.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		save(launcher, new File("target/launcher.png"));
	}

	public static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// A zero width or height makes createBitmap throw, so the activity must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect; the target folder must
		// already exist, or the stream fails to open.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file.getAbsolutePath());
	}
}
