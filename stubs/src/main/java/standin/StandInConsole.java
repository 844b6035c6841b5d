// Stand-in server runtime: the console as a command sender; its messages print as "[console] text".
package standin;

import org.bukkit.command.ConsoleCommandSender;

public class StandInConsole implements ConsoleCommandSender {
	private final StandInServer server;

	StandInConsole(StandInServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.printLines("[console] ", message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public void setOp(boolean value) {
		throw new UnsupportedOperationException("Cannot change operator status of the console");
	}
}
