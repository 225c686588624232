package udk.android.widget;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

import udk.android.util.vo.menu.MenuCommand;

/** Stand-in for the PDF SDK's WidgetFactory (not in the tree): popup menus of MenuCommands. */
public class WidgetFactory {

	public static PopupMenu uiPopupMenu(View anchor, final List<MenuCommand> commands) {
		PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
		for (int i = 0; i < commands.size(); i++) {
			popup.getMenu().add(0, i, i, commands.get(i).getTitle());
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Runnable command = commands.get(item.getItemId()).getCommand();
				if (command != null) command.run();
				return true;
			}
		});
		popup.show();
		return popup;
	}
}
