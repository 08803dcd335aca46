package com.joyrill.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.joyrill.l.SysUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the home gateway. Each cmdid 11 broadcast is written to a TCP socket, connecting
 * first when not connected; every message the gateway sends, up to and with its "#", comes back
 * as a cmdid 10 broadcast with netstate 3. Netstate 1 tells of a connect, -1 of a failed connect
 * or a closed link.
 */
public class SocketConnectUtil extends BroadcastReceiver {
	/** True while the timers screen is shown. */
	public static boolean display = false;
	public static String securityString = "*JOYRILL*SECURITY*";
	/** The gateway's address, this machine unless set otherwise. */
	public static String ip = "127.0.0.1";
	public static int port = 8888;

	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private Context context;
	private Socket socket;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("cmdid", 0) != 11) {
			return;
		}
		this.context = context;
		String cmd = intent.getStringExtra("cmd");
		writer.execute(() -> send(cmd));
	}

	private void send(String cmd) {
		if (socket == null || socket.isClosed()) {
			try {
				socket = new Socket(ip, port);
			} catch (IOException e) {
				broadcast(-1, null);
				return;
			}
			broadcast(1, null);
			Socket connected = socket;
			new Thread(() -> read(connected)).start();
		}
		try {
			socket.getOutputStream().write(cmd.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			try {
				// The reader then tells of the closed link.
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void read(Socket connected) {
		try (Socket s = connected; Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)) {
			StringBuilder message = new StringBuilder();
			for (int c; (c = in.read()) != -1;) {
				message.append((char) c);
				if (c == '#') {
					broadcast(3, message.toString());
					message.setLength(0);
				}
			}
		} catch (IOException ignored) {
		}
		broadcast(-1, null);
	}

	private void broadcast(int netstate, String cmdbackstr) {
		Intent intent = new Intent(SysUtil.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("cmdid", 10);
		intent.putExtra("netstate", netstate);
		intent.putExtra("cmdbackstr", cmdbackstr);
		context.sendBroadcast(intent);
	}
}
