/*
 * Drives the timers screen through Robolectric against a loopback ServerSocket that acts as the
 * gateway. The tests read the commands the screen writes and write replies back, then check rows,
 * toasts, dialogs and the Commdata flags. Setup stores timers 7 and 8 and points
 * SocketConnectUtil.port at the server. Opening the screen expects a CHECK command first. The
 * screen handles link broadcasts only on the main looper, so waits idle that looper.
 */
package com.smart.activity;

import static com.smart.activity.TestSupport.await;
import static com.smart.activity.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.joyrill.l.Commdata;
import com.joyrill.tool.SocketConnectUtil;
import com.joyrill.tool.TimersUtil;
import com.smart.standard_ft.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The timers screen against a ServerSocket that plays the gateway. */
@RunWith(RobolectricTestRunner.class)
public class TimesActivityTest {
	ServerSocket gateway;
	Socket link;
	ActivityController<TimesActivity> controller;
	TimesActivity activity;

	@Before
	public void storeTwoTimers() throws IOException {
		// Port 0 lets the system choose a free port. With loopback and a backlog of 1, one local
		// connection is taken. The 5-second timeout makes accept fail instead of hanging when the
		// screen never connects.
		gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		gateway.setSoTimeout(5000);
		// Set before any screen opens, because the link reads the port when it next connects.
		SocketConnectUtil.port = gateway.getLocalPort();
		// Insert order fixes row order: row 0 is timer 7 and row 1 is timer 8. The first icon path
		// has folders and the second has none.
		store("INSERT INTO timers VALUES(?, ?, ?)", 7, "客厅灯", "x/y/timer.png");
		store("INSERT INTO timers VALUES(?, ?, ?)", 8, "空调", "timer.png");
	}

	@After
	public void closeGateway() throws IOException {
		gateway.close();
		if (link != null) {
			link.close();
		}
	}

	void open() throws Exception {
		controller = Robolectric.buildActivity(TimesActivity.class).setup();
		activity = controller.get();
		accept();
		// The screen asks for every timer's state as soon as it opens, so each open consumes that
		// command first.
		assertEquals("*JOYRILL*TIMER*CHECK*CRC#", receive());
	}

	void accept() throws IOException {
		link = gateway.accept();
		// Bounds each read, so a missing command fails the test instead of blocking it.
		link.setSoTimeout(5000);
	}

	/** Waits for the next command, running the main looper that hands it to the link. */
	String receive() throws Exception {
		InputStream in = link.getInputStream();
		await(() -> in.available() > 0);
		StringBuilder message = new StringBuilder();
		// Reads one byte per pass and appends after the read, so the starting 0 is never appended.
		// For "*JOYRILL*OK#", the loop stops right after appending '#'.
		for (int c = 0; c != '#'; message.append((char) c)) {
			c = in.read();
		}
		return message.toString();
	}

	/** Sends a message as the gateway and waits until the screen has handled it. */
	void reply(String message) throws Exception {
		// Cleared so that the await can't pass on an earlier identical reply. The screen puts each
		// message it handles into Commdata.netbackstr.
		Commdata.netbackstr = null;
		link.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
		await(() -> message.equals(Commdata.netbackstr));
	}

	String rowText(int row) {
		return activity.timesButtonsList.get(row).buttonTime.getText().toString();
	}

	@Test
	public void opensWithARowPerStoredTimerAndAsksTheGatewayForTheirStates() throws Exception {
		// Cleared so that the later await proves the connect broadcast set the flag.
		Commdata.netconned_flag = false;
		open();
		assertEquals(2, TimersUtil.timesLayout.getChildCount());
		assertEquals("客厅灯", ((TextView) TimersUtil.timesLayout.getChildAt(0).findViewById(R.id.text_timeslist)).getText().toString());
		assertNotNull(((ImageView) TimersUtil.timesLayout.getChildAt(1).findViewById(R.id.img_timeslist)).getDrawable());
		// Rows show 关 until a status reply sets them.
		assertEquals("关", rowText(1));
		await(() -> Commdata.netconned_flag);
		activity.findViewById(R.id.butTimesReturn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyClosesTheScreenAndItsReceiverGoes() throws Exception {
		open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Destroying the screen must unregister bcr, so the application no longer lists it.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotSame(activity.bcr, registered.getBroadcastReceiver());
		}
	}

	@Test
	public void statusReplySetsEachRowByPositionAndABadReplyShowsTheNewDataToast() throws Exception {
		open();
		// "7:1;8:0;" sets rows by position, so its first entry turns row 0 to 开.
		reply("*JOYRILL*TIMER*7:1;8:0;CRC#");
		assertEquals("开", rowText(0));
		// Row 0 is on, so the click sends value 0 and changes the text at once, without waiting
		// for the gateway.
		activity.timesButtonsList.get(0).buttonTime.performClick();
		assertEquals("*JOYRILL*TIMER*7*0*CRC#", receive());
		assertEquals("关", rowText(0));
		// A reply without an id:state pair gives the app_newdata toast.
		reply("*JOYRILL*TIMER*7;CRC#");
		assertEquals(activity.getString(R.string.app_newdata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clickSendsTheToggleAndOkAsksAgainAndError2ShowsAToast() throws Exception {
		open();
		activity.timesButtonsList.get(1).buttonTime.performClick();
		assertEquals("*JOYRILL*TIMER*8*1*CRC#", receive());
		assertEquals("开", rowText(1));
		// OK makes the screen ask for all states again.
		reply("*JOYRILL*OK#");
		assertEquals("*JOYRILL*TIMER*CHECK*CRC#", receive());
		reply("*JOYRILL*ERROR2#");
		assertEquals("2131165291", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmOfAStoredSecurityDetectorWarnsOnceAndOpensTheWebPage() throws Exception {
		// 窗磁 is stored with security 0 and gives no dialog. 烟感 and 门磁 have 1, yet their two alarms
		// show one dialog.
		store("INSERT INTO detectors VALUES(?, ?)", "窗磁", 0);
		store("INSERT INTO detectors VALUES(?, ?)", "门磁", 1);
		store("INSERT INTO detectors VALUES(?, ?)", "烟感", 1);
		open();
		reply("*JOYRILL*SECURITY*窗磁#");
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
		reply("*JOYRILL*SECURITY*烟感#");
		reply("*JOYRILL*SECURITY*门磁#");
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		// Confirming starts WebActivity and finishes the timers screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoGatewayListeningTheLinkIsDown() throws Exception {
		// Closed first so that the connect fails and the link broadcasts netstate -1. The flag
		// starts true, so the await shows that the broadcast cleared it.
		gateway.close();
		Commdata.netconned_flag = true;
		Robolectric.buildActivity(TimesActivity.class).setup();
		await(() -> !Commdata.netconned_flag);
	}

	@Test
	public void afterTheGatewayClosesTheLinkTheNextCommandConnectsAgain() throws Exception {
		open();
		// Closing this end makes the app's reader reach end of stream and broadcast -1.
		link.close();
		await(() -> !Commdata.netconned_flag);
		// Row 0 is still off, so the click sends value 1. The writer finds the socket closed and
		// connects again, so a new accept is needed before receive.
		activity.timesButtonsList.get(0).buttonTime.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		accept();
		assertEquals("*JOYRILL*TIMER*7*1*CRC#", receive());
	}
}
