/*
 * Checks SplashActivity's start-up under Robolectric. With an SD card mounted, it opens
 * HomeActivity after one second, finishes and shows no toast. Without a card, it toasts no_sdcard,
 * finishes in onCreate and starts nothing. With a card but no active network, it toasts no_network
 * and stays open.
 */
package com.welravio.dmagazine_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void opensTheBookshelfAfterASecond() {
		// Without a mounted card the splash would stop at no_sdcard, as the next test shows.
		Device.mountSdCard();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing is started before the looper's clock moves.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// Advancing the paused main looper by one second runs the delayed start of HomeActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saysWhatIsMissing() {
		// A splash that finishes in onCreate goes no further, as on a device.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertEquals(app.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// Two seconds is past the one-second delay, so a pending start would have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());

		Device.mountSdCard();
		// A null active network info means no network is connected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Unlike the missing card, a missing network leaves the splash open.
		assertFalse(splash.isFinishing());
	}
}
