// Stand-in for the Android device (the host): runs the app under Robolectric.
package obd.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the Android host: runs the app under Robolectric as a device would. It starts the
 * launcher activity (or the one named by -Dobd.start), then every activity and service the app
 * starts; answers the system's "enable Bluetooth" request as a user who allows it; has external
 * storage mounted and the car file's adapter paired. It prints each screen (activity, visible
 * texts, dialogs) and writes a PNG of it to target/screens. Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppHost {
	private static final long QUIET_MS = Long.getLong("obd.quiet", 12000);
	private static final long LIMIT_MS = Long.getLong("obd.limit", 120000);

	private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
	private final Map<Activity, Activity> resultTo = new HashMap<>();
	private final File screens = new File("target/screens");
	private int shots;
	private Dialog lastDialog;
	private int toasts;
	private List<String> lastTexts = Collections.emptyList();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		prepareDevice();
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}
		String start = System.getProperty("obd.start");
		Intent first = start == null || start.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, start.contains(".") ? start : app.getPackageName() + "." + start);
		launch(first, null, -1);
		long begin = System.currentTimeMillis();
		long lastEvent = begin;
		// A device keeps running; here the run ends when no activity is left, after obd.quiet ms
		// (12000 by default) without an event, or after obd.limit ms (120000) in all.
		while (!live.isEmpty() && System.currentTimeMillis() - lastEvent < QUIET_MS
				&& System.currentTimeMillis() - begin < LIMIT_MS) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (step()) {
				lastEvent = System.currentTimeMillis();
			}
		}
		for (ActivityController<? extends Activity> c : live) {
			shot(c.get(), "end");
		}
		System.out.println("== host: done");
	}

	/**
	 * The app's permissions granted (as at install for its target SDK), Bluetooth present but
	 * off, the stand-in adapter paired, external storage mounted.
	 */
	public static void prepareDevice() throws Exception {
		HttpStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		BluetoothDevice device = adapter.getRemoteDevice(ObdAdapter.address());
		shadowOf(device).setName(ObdAdapter.name());
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	/** One pass over what the app asked for; true when anything happened. */
	private boolean step() throws Exception {
		boolean event = false;
		Application app = RuntimeEnvironment.getApplication();
		Activity top = live.isEmpty() ? null : live.get(live.size() - 1).get();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			event = true;
			ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
			int requestCode = -1;
			if (forResult != null && forResult.intent == intent) {
				requestCode = shadowOf(top).getNextStartedActivityForResult().requestCode;
			}
			if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
				System.out.println("== host: the user allows turning Bluetooth on");
				shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
				// A device shows this request to the user, who may refuse; here it is always
				// granted, Bluetooth turns on at once and the caller gets RESULT_OK.
				shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null);
			} else {
				launch(intent, top, requestCode);
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			event = true;
			System.out.println("== host: service " + intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each start intent makes a new service instance that is never stopped or destroyed,
			// and the start id is always 1; on a device a running service takes further starts
			// itself, with rising ids.
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(live)) {
			Activity a = c.get();
			if (a.isFinishing()) {
				event = true;
				boolean wasTop = live.indexOf(c) == live.size() - 1;
				live.remove(c);
				c.pause().stop().destroy();
				Activity caller = resultTo.remove(a);
				if (caller != null && !caller.isFinishing()) {
					ShadowActivity shadow = shadowOf(a);
					shadowOf(caller).receiveResult(new Intent(caller, a.getClass()), shadow.getResultCode(), shadow.getResultIntent());
				}
				if (wasTop && !live.isEmpty()) {
					System.out.println("== host: back to " + live.get(live.size() - 1).get().getClass().getSimpleName());
				}
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			event = true;
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			event = true;
			View root = dialog.getWindow().getDecorView();
			System.out.println("   dialog: " + texts(root));
			png(root, "dialog");
		}
		if (!live.isEmpty()) {
			List<String> texts = texts(live.get(live.size() - 1).get().getWindow().getDecorView());
			if (!texts.equals(lastTexts)) {
				lastTexts = texts;
				event = true;
				System.out.println("   now: " + texts);
			}
		}
		return event;
	}

	private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
		Class<?> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			// A device would pass such an intent to another app that handles it; here it is only
			// logged and dropped.
			System.out.println("== host: not part of the app, not shown: " + intent);
			return;
		}
		// The caller below is neither paused nor stopped when this activity starts, nor resumed
		// when it finishes, unlike the activity stack of a device.
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
		Activity a = c.get();
		if (requestCode >= 0 && caller != null) {
			resultTo.put(a, caller);
		}
		live.add(c);
		ShadowLooper.idleMainLooper();
		shot(a, "");
	}

	private void shot(Activity a, String tag) throws Exception {
		View root = a.getWindow().getDecorView();
		lastTexts = texts(root);
		System.out.println("== screen: " + a.getClass().getSimpleName() + (tag.isEmpty() ? "" : " (" + tag + ")"));
		System.out.println("   texts: " + lastTexts);
		png(root, a.getClass().getSimpleName() + (tag.isEmpty() ? "" : "-" + tag));
	}

	private void png(View root, String name) throws Exception {
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   png: " + file);
	}

	/** The texts a user sees in a view tree. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
