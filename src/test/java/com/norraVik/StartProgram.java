package com.norraVik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.norraVik.activity.LoginActivity;
import com.norraVik.activity.StartActivity;
import com.norraVik.core.BackgroundServer;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;

/**
 * The program's start (README): starts the IM server stand-in and the background service,
 * launches StartActivity under Robolectric and follows the screens it opens. On the login screen
 * it types the account and password given as -Daccount and -Dpassword (default demo/demo) and
 * signs in. It prints the screen it reaches with its visible texts and saves it to
 * target/start-screen.png. Not part of the test run: mvn test -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	@Test
	public void start() throws Exception {
		ImServer server = BackgroundServer.start();
		Activity current = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		if (current instanceof LoginActivity) {
			System.out.println("SCREEN " + current.getClass().getName() + ": signing in");
			((EditText) current.findViewById(R.id.login_et_account)).setText(System.getProperty("account", "demo"));
			((EditText) current.findViewById(R.id.login_et_password)).setText(System.getProperty("password", "demo"));
			current.findViewById(R.id.login_btn_sign_in).performClick();
			final Activity login = current;
			BackgroundServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
					|| ShadowToast.getTextOfLatestToast() != null);
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
			}
			current = follow(current);
		}
		View root = current.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("SCREEN " + current.getClass().getName());
		for (String text : texts) {
			System.out.println("  " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG target/start-screen.png");
		server.stop();
	}

	/** Opens each screen that the current one starts, and returns the last. */
	private static Activity follow(Activity current) throws Exception {
		Intent next;
		while ((next = shadowOf(current).getNextStartedActivity()) != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		return current;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint());
			texts.add(view.getClass().getSimpleName() + ": " + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
