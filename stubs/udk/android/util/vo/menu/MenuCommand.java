package udk.android.util.vo.menu;

/** Stand-in for the PDF SDK's MenuCommand (not in the tree): a titled menu action. */
public class MenuCommand {
	private final String title;
	private final Runnable command;

	public MenuCommand(String title, Runnable command) {
		this.title = title;
		this.command = command;
	}

	public String getTitle() {
		return title;
	}

	public Runnable getCommand() {
		return command;
	}
}
