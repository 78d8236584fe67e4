package com.gardatra.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardatra.user.activity.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import replacement.AppServer;

/**
 * The start (README): the server replacement with its seed data, then the manifest's launcher
 * activity as Android would launch it, its first requests answered, and a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			// The launcher comes from the manifest, so this follows whichever activity it names.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() runs create, start, resume and makes the activity visible.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// The menu's first page asks for companies; the picture waits for them.
			PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.user_distance_date_list);
			ListView rows = list.getRefreshableView();
			// Rows beyond the header and footer mean the answer has arrived.
			TestSupport.waitFor(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
			View root = activity.getWindow().getDecorView();
			// Laid out at the picture's size first, so that every row in it loads its picture.
			for (int pass = 0; pass < 2; pass++) {
				root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 480, 800);
				// Picture answers change nothing that can be waited on, so the looper runs for a
				// fixed 1.5 seconds.
				TestSupport.idleFor(1500);
			}
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// An absolute path, so the printed location works from any working directory.
			File out = new File("target/start-screen.png").getAbsoluteFile();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("The screen of " + launcher.getSimpleName() + " is in " + out);
		} finally {
			// Stopped in finally, so a failure does not leave the server running.
			server.stop();
		}
	}
}
