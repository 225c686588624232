/*
 * Builds a vertical panel for one annotation: an optional right-aligned text menu, an editor for
 * the annotation's contents, and below it a list of its replies that takes the remaining height.
 * The editor switches between read-only and editing by changing its focusability, and in light
 * theme it also hides its background while read-only. The menu's Confirm item saves the edited
 * text through the PDF's annotation service and then runs the close callback. Its Reply item opens
 * the service's reply UI and refreshes the list when a reply is added. Callers can also save
 * directly with updateContents or start a reply with reply.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.Reply;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.LinkMovementMethodEx;
import udk.android.util.AssignChecker;
import udk.android.util.SystemUtil;
import udk.android.util.vo.menu.MenuCommand;
import udk.android.util.vo.menu.MenuCommandSpan;

/**
 * AnnotationContentsView
 */
public class AnnotationContentsView extends LinearLayout {

	private PDF pdf;

	private Annotation annotation;

	private EditText contentsEditor;

	private AnnotationReplyListView replyList;

	private TextView menuView;

	/**
	 * Run after Confirm has saved; it may stay null, and then Confirm only saves.
	 */
	private Runnable onCloseCallback;

	/**
	 * The editor's default background, captured only in light theme so that startEditing can
	 * restore it after stopEditing has cleared it.
	 */
	private Drawable originalBackground;

	/**
	 * When false, no menu row is built and menuView stays null; refreshMenu checks this flag
	 * before it touches the view.
	 */
	private boolean menuEnabled;

	private boolean lightTheme;

	/**
	 * Constructor
	 * @param context Context
	 * @param pdf PDF
	 * @param annotation Annotation
	 * @param lightTheme UI 테마 LIGHT
	 * @param menuEnabled Menu Enabled
	 */
	public AnnotationContentsView(final Context context, final PDF pdf, final Annotation annotation, final boolean lightTheme, final boolean menuEnabled) {
		super(context);

		this.pdf = pdf;
		this.annotation = annotation;
		this.menuEnabled = menuEnabled;
		this.lightTheme = lightTheme;

		// Replies are fetched once here and handed to the list adapter; later changes reach the
		// list only through updateData in the reply callback.
		List<Reply> replies = pdf.getAnnotationService().instantLookupAnnotationReplies(annotation);

		// LIGHT THEME
		if (lightTheme) {
			setBackgroundColor(LibConfiguration.COLOR_32_BACKGROUND_LIGHT);
		}
		// Five dip converted to pixels is used both for the panel padding and for the menu text's
		// side padding.
		int broderDim = SystemUtil.dipToPixel(context, 5);
		setPadding(broderDim, broderDim, broderDim, broderDim);
		setOrientation(VERTICAL);
		
		// MENU ITEM VIEW
		if (menuEnabled) {
			LinearLayout menuContainer = new LinearLayout(context);
			menuContainer.setGravity(Gravity.CENTER);
			menuContainer.setOrientation(HORIZONTAL);
			LayoutParams menuContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menuContainerLayoutParams.weight = 0;
			this.addView(menuContainer, menuContainerLayoutParams);
				
			// The filler has weight 1 and the menu text has weight 0, so the filler takes all
			// spare width and pushes the menu to the right edge.
			View filler = new View(context);
			LayoutParams menuContainerChildLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
			menuContainerChildLayoutParams.weight = 1;
			menuContainer.addView(filler, menuContainerChildLayoutParams);	
				
			this.menuView = new TextView(context);
			this.menuView.setMovementMethod(LinkMovementMethodEx.getInstance());
			this.menuView.setPadding(broderDim, 0, broderDim, 0);
			this.menuView.setTextScaleX(0.8f);
			this.menuView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_MAIN_MENU_TEXT);	
			this.menuView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			menuContainerChildLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			menuContainerChildLayoutParams.weight = 0;
			menuContainer.addView(this.menuView, menuContainerChildLayoutParams);
		}

		this.contentsEditor = new EditText(context);
		// Keeps the keyboard from switching to a full-screen extract editor, so the panel stays
		// visible while the user types.
		this.contentsEditor.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		if (lightTheme) {
			// This must be captured before stopEditing below clears the background, or the default
			// drawable would be lost.
			this.originalBackground = this.contentsEditor.getBackground();
		}
		
		// The editor starts read-only, and an annotation with no contents opens straight in
		// editing mode. This call has to come after menuView is created, because stopEditing
		// refreshes the menu.
		stopEditing();
		if (AssignChecker.isEmpty(annotation.getContents())) {
			startEditing();
		}
		
		// Tapping the read-only editor switches it to editing.
		this.contentsEditor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startEditing();
			}
		});
		
		this.contentsEditor.setHint(Message.PLEASE_INPUT_CONTENTS);
		this.contentsEditor.setText(annotation.getContents());
		this.contentsEditor.setGravity(Gravity.TOP);
		
		// LIGHT THEME
		if (lightTheme) {
			this.contentsEditor.setTextColor(LibConfiguration.COLOR_32_TEXT_IN_LIGHT);
		}
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 0;
		
		addView(this.contentsEditor, layoutParams);

		// Weight 1 here, with the editor at weight 0, lets the reply list take all the height left
		// below the editor.
		this.replyList = new AnnotationReplyListView(context, null, new AnnotationReplyListAdapter(pdf, annotation, replies));

		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		
		addView(this.replyList, layoutParams);

		refreshMenu();
	}
	
	/* Contents editing mode */
	private void startEditing() {
		// Because of the focusability check, repeated taps do nothing once editing has started.
		if (!this.contentsEditor.isFocusable()) {
			if (this.lightTheme) {
				this.contentsEditor.setBackgroundDrawable(originalBackground);
			}
			this.contentsEditor.setFocusable(true);
			this.contentsEditor.setFocusableInTouchMode(true);
			this.contentsEditor.requestFocus();

			// Showing the keyboard is deferred by 100 ms instead of happening in the same pass as
			// the focus request.
			this.contentsEditor.postDelayed(new Runnable() {
				@Override
				public void run() {
					SystemUtil.showSoftInput(AnnotationContentsView.this.contentsEditor, null);
				}
			}, 100);
			
			refreshMenu();
		}
	}

	private void stopEditing() {
		if (this.lightTheme) {
			this.contentsEditor.setBackgroundDrawable(null);
		}
		// Removing focusability is what makes the editor read-only; the text itself is left as it
		// is.
		this.contentsEditor.setFocusable(false);
		this.contentsEditor.setFocusableInTouchMode(false);

		SystemUtil.hideSoftInput(this.contentsEditor, null);
		
		refreshMenu();
	}
	
	/**
	 * 메뉴 갱신
	 */
	private void refreshMenu() {
		
		// Without the menu row there is no menuView to fill.
		if(!menuEnabled) return;
		
		List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

		// Confirm saves first and only then runs the close callback, so the contents are written
		// before the host closes the panel.
		menuCommands.add(new MenuCommand(Message.CONFIRM, new Runnable() {
			@Override
			public void run() {
				createSaveCommand().run();
				if (AnnotationContentsView.this.onCloseCallback != null) {
					AnnotationContentsView.this.onCloseCallback.run();
				}
			}
		}));
		
		menuCommands.add(new MenuCommand(Message.REPLY, createReplyCommand()));
		
		// The commands are joined with a dot separator into one char sequence, with the
		// deactivated and activated menu colours passed in.
		CharSequence sequence = MenuCommandSpan.build(menuCommands, "  .  ", LibConfiguration.COLOR_32_MENU_DEACTIVATED, LibConfiguration.COLOR_32_MENU_ACTIVATED);
		
		menuView.setText(sequence, TextView.BufferType.SPANNABLE);
	}

	/* 내용 저장 명령 생성 */
	private Runnable createSaveCommand() {
		return new Runnable() {
			@Override
			public void run() {

				AnnotationService annotationService = pdf.getAnnotationService();

				String currentContents = contentsEditor.getText().toString();

				// Stored contents that are empty or unassigned compare as "", so leaving an empty
				// annotation's editor blank writes nothing. For example, contents null with editor
				// text "" gives no update, while editor text "note" does update.
				if (currentContents.equals(AssignChecker.isEmpty(annotation.getContents()) ? "" : annotation.getContents())) {
					// NOT MODIFIED
				} else {
					annotationService.updateAnnotationContents(annotation, currentContents, !currentContents.equals(annotation.getContents()), true);
				}

				// Saving returns the editor to read-only even when nothing changed.
				stopEditing();
			}
		};
	}

	/* 답변 명령 생성 */
	private Runnable createReplyCommand() {
		return new Runnable() {
			@Override
			public void run() {
				AnnotationService annotationService = pdf.getAnnotationService();
				// The callback refreshes the reply list once the service's UI adds a reply; the
				// editor becomes read-only right away without waiting for it.
				annotationService.uiAddReply(getContext(), annotation, new Runnable() {
					@Override
					public void run() {
						replyList.updateData();
					}
				});
				stopEditing();
			}
		};
	}

	/**
	 * Returns On Close Callback
	 * @return On Close Callback
	 */
	public Runnable getOnClose() {
		return this.onCloseCallback;
	}

	/**
	 * Reply Action
	 */
	public void reply() {
		// Opens the reply UI directly, the same way the Reply menu item does.
		createReplyCommand().run();
	}

	/**
	 * Set On Close Callback
	 * @param onCloseCallback On Close Callback
	 */
	public void setOnClose(Runnable onCloseCallback) {
		this.onCloseCallback = onCloseCallback;
		
		post(new Runnable() {
			@Override
			public void run() {
				refreshMenu();				
			}
		});
	}

	/**
	 * Update Contents
	 */
	public void updateContents() {
		// Runs the same save as the Confirm item, but does not run the close callback.
		createSaveCommand().run();
	}
	
}
