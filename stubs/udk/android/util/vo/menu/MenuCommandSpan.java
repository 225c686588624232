package udk.android.util.vo.menu;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

/** Stand-in for the PDF SDK's MenuCommandSpan (not in the tree): a clickable span that runs a MenuCommand. */
public class MenuCommandSpan extends ClickableSpan {
	private final MenuCommand command;
	private final int color;

	public MenuCommandSpan(MenuCommand command, int color) {
		this.command = command;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		if (command.getCommand() != null) command.getCommand().run();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}

	/** The command titles joined by the separator; a command with an action is clickable in the active colour. */
	public static CharSequence build(List<MenuCommand> commands, String separator, int inactiveColor, int activeColor) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < commands.size(); i++) {
			if (i > 0) sb.append(separator);
			MenuCommand command = commands.get(i);
			int start = sb.length();
			sb.append(command.getTitle());
			sb.setSpan(new MenuCommandSpan(command, command.getCommand() != null ? activeColor : inactiveColor),
					start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
