// Stand-in server runtime: the console program; reads one action a line from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public final class Main {
	private Main() {
	}

	/**
	 * java -jar server.jar <world.yml> [plugin jar or class directory ...]: the working directory
	 * is the server root with plug-in jars in plugins/. When the input is not a terminal, each line
	 * read is echoed as "> line".
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: java -jar server.jar <world.yml> [plugin jar or directory ...]");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		File[] extra = new File[args.length - 1];
		for (int i = 1; i < args.length; i++)
			extra[i - 1] = new File(args[i]);
		StandInServer server = StandInServer.start(new File(args[0]), new File(System.getProperty("user.dir")), extra);
		boolean echo = System.console() == null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (echo)
				System.out.println("> " + line);
			if (line.trim().equals("quit"))
				break;
			server.execute(line);
		}
		server.stop();
	}
}
