// Stand-in for the home gateway (a server that commands other machines), which is not rebuilt:
// it holds an on/off state for each timer id it is given and answers the app's timer commands.
// Run: java stubs/gateway/Gateway.java <port> <timer id>...
// Each line typed on standard input is sent as it is to the connected app, e.g. an alarm
// *JOYRILL*SECURITY*<detector name>#
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Gateway {
	static final Map<String, String> states = new LinkedHashMap<>();
	static OutputStream app;

	public static void main(String[] args) throws IOException {
		for (int i = 1; i < args.length; i++) {
			states.put(args[i], "0");
		}
		Thread console = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			try {
				for (String line; (line = in.readLine()) != null;) {
					send(line);
				}
			} catch (IOException ignored) {
			}
		});
		console.setDaemon(true);
		console.start();
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("gateway on port " + server.getLocalPort() + ", timers " + states);
			while (true) {
				Socket link = server.accept();
				synchronized (Gateway.class) {
					app = link.getOutputStream();
				}
				new Thread(() -> serve(link)).start();
			}
		}
	}

	static void serve(Socket link) {
		try (Reader in = new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8)) {
			StringBuilder message = new StringBuilder();
			for (int c; (c = in.read()) != -1;) {
				message.append((char) c);
				if (c == '#') {
					System.out.println("app: " + message);
					send(answer(message.toString()));
					message.setLength(0);
				}
			}
		} catch (IOException ignored) {
		}
		System.out.println("link closed");
	}

	static synchronized String answer(String message) {
		if (message.equals("*JOYRILL*TIMER*CHECK*CRC#")) {
			StringBuilder reply = new StringBuilder("*JOYRILL*TIMER*");
			states.forEach((id, state) -> reply.append(id).append(':').append(state).append(';'));
			return reply.append("CRC#").toString();
		}
		// *JOYRILL*TIMER*<id>*<0|1>*CRC# splits into "", JOYRILL, TIMER, id, value, CRC#
		String[] fields = message.split("\\*");
		if (fields.length == 6 && fields[2].equals("TIMER") && states.containsKey(fields[3]) && fields[4].matches("[01]")) {
			states.put(fields[3], fields[4]);
			return "*JOYRILL*OK#";
		}
		return "*JOYRILL*ERROR2#";
	}

	static synchronized void send(String message) {
		System.out.println("gateway: " + message);
		if (app == null) {
			System.out.println("no app connected");
			return;
		}
		try {
			app.write(message.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("link lost: " + e.getMessage());
		}
	}
}
