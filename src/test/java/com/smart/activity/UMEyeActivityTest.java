/*
 * Drives the camera screen through Robolectric with PlayerCore and PlayerClient classes that only
 * keep the state their calls give. Each test stores monitor rows, opens the screen and reads the
 * private pc field. It then checks the pan/tilt values and player state recorded there, alongside
 * the buttons, dialogs and state line. Background work is awaited by idling the main looper.
 */
package com.smart.activity;

import static com.smart.activity.TestSupport.await;
import static com.smart.activity.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.joyrill.tool.BackageUtil;
import com.smart.standard_ft.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UMEyeActivityTest {
	ActivityController<UMEyeActivity> controller;
	UMEyeActivity activity;
	PlayerCore player;

	/**
	 * Rows are stored before the screen is built, so its setup reads them through the monitor
	 * table.
	 */
	void open(String... monitors) {
		for (String name : monitors) {
			store("INSERT INTO monitor VALUES(?)", name);
		}
		controller = Robolectric.buildActivity(UMEyeActivity.class).setup();
		activity = controller.get();
		// pc is private. Reading it gives the PlayerCore whose ptz values and state the tests
		// compare.
		player = ReflectionHelpers.getField(activity, "pc");
	}

	@After
	public void close() {
		// Some tests destroy the screen themselves, so destroying it again is skipped.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	String state() {
		return ((TextView) activity.findViewById(R.id.txt_state)).getText().toString();
	}

	@Test
	public void opensWithASelectButtonPerStoredMonitorAndTheStateLine() throws Exception {
		open("前门", "车库");
		assertEquals("前门", ((Button) activity.findViewById(R.id.btn_cam_select_1)).getText().toString());
		assertEquals("车库", ((Button) activity.findViewById(R.id.btn_cam_select_2)).getText().toString());
		// With two monitors stored, select buttons 3 and 4 have none and stay invisible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_cam_select_3).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_cam_select_4).getVisibility());
		// A zero width would let the height check pass trivially, so SmartApplication must have
		// recorded the width.
		assertTrue(BackageUtil.interfaceWidth > 0);
		// The video area is three quarters of the width high, using integer division: a width of
		// 480 gives 480 / 4 * 3 = 360.
		assertEquals(BackageUtil.interfaceWidth / 4 * 3, activity.findViewById(R.id.video_linear).getLayoutParams().height);
		// The state line changes after setup, so the test waits for it.
		await(() -> state().equals("准备就绪"));
	}

	@Test
	public void holdingADirectionButtonPansAndReleasingStops() {
		open();
		int[][] buttonAndCommand = {{R.id.btn_control_0, UMEyeActivity.MD_UP}, {R.id.btn_control_2, UMEyeActivity.MD_DOWN}, {R.id.btn_control_4, UMEyeActivity.MD_LEFT}, {R.id.btn_control_6, UMEyeActivity.MD_RIGHT}};
		for (int[] pair : buttonAndCommand) {
			View button = activity.findViewById(pair[0]);
			// A press sends the button's direction with step 4. The release sends MD_STOP with
			// step 0.
			button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals(pair[1], player.ptzCommand);
			assertEquals(4, player.ptzStep);
			button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(UMEyeActivity.MD_STOP, player.ptzCommand);
			assertEquals(0, player.ptzStep);
		}
	}

	@Test
	public void startStopButtonPlaysAndStopsInTurn() throws Exception {
		open();
		// btn_control_25 alternates between play and stop. The state line follows later, hence
		// each await.
		activity.findViewById(R.id.btn_control_25).performClick();
		await(() -> state().equals("播放中"));
		activity.findViewById(R.id.btn_control_25).performClick();
		await(() -> state().equals("停止"));
	}

	@Test
	public void cameraSelectFourConnectsBehindAProgressDialogThenPlays() throws Exception {
		// Select button 4 needs four stored monitors to be shown and used.
		open("一", "二", "三", "四");
		activity.findViewById(R.id.btn_cam_select_4).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog closes once the client reports a connection; PlayerClient reports 2 after
		// creation. Playback then starts, so the state is 1.
		await(() -> !progress.isShowing());
		assertEquals(1, player.GetPlayerState());
	}

	@Test
	public void withTheServerUnreachableBackCancelsTheWaitAndLeavingEndsIt() throws Exception {
		open("一", "二", "三", "四");
		AtomicReference<Thread> poller = new AtomicReference<>();
		// This client never reports a connection and records the thread that polls it.
		ReflectionHelpers.setField(activity, "playClient", new PlayerClient() {
			@Override
			public int QueryP2pServerConnState() {
				poller.set(Thread.currentThread());
				return 0;
			}
		});
		activity.findViewById(R.id.btn_cam_select_4).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Back closes the dialog, but polling goes on until the screen is destroyed.
		progress.onBackPressed();
		assertFalse(progress.isShowing());
		await(() -> poller.get() != null);
		controller.pause().stop().destroy();
		// Destroying the screen must end the polling thread within three seconds and leave the
		// player stopped, state 2.
		poller.get().join(3000);
		assertFalse(poller.get().isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, player.GetPlayerState());
	}

	@Test
	public void pauseStopsThePlayerAndTheStateThread() {
		open();
		// Play and then stop, so the player is in state 2 before the pause.
		activity.findViewById(R.id.btn_control_25).performClick();
		activity.findViewById(R.id.btn_control_25).performClick();
		controller.pause();
		assertEquals(2, player.GetPlayerState());
		// After the pause, isRun is false.
		assertEquals(false, ReflectionHelpers.getField(activity, "isRun"));
	}
}
