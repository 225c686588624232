/*
 * Holds the current slideshow's State, and isActivated reports whether one is set. uiActivate asks
 * for an interval in seconds. On OK, it replaces any earlier State, zooms the view to fit, starts
 * a daemon PageSlideFirstStep thread and runs the caller's callback. uiDeactivate toasts the
 * State's message and clears it. clearState sets the old flag to false before dropping the
 * reference, because running step threads keep their own reference and only watch that flag.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import udk.android.util.LogUtil;
import udk.android.util.State;
import udk.android.util.SystemUtil;

public class PageSlideService {
	
	/**
	 * Package-private so the step threads and PageSlideStop can compare their State with this one
	 * by identity.
	 */
	State state;
	
	private void clearState() {
		if(state != null) {
			state.booleanState = false;
			state = null;
		}
	}
	
	public boolean isActivated() {
		return state != null;
	}
	
	public void uiActivate(final PDFView view, final Runnable runnable, final String title, final String positiveText, final String negativeText, final String messageFormat, final String pattern, final String message) {
		final Context context = view.getContext();
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		input.setHint("1 ~ 86400");
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// A null event comes from an IME action rather than a key, so both it and key-up
				// hide the keyboard; returning true consumes the action.
				if(event == null || event.getAction() == KeyEvent.ACTION_UP) {
					((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
				return true;
			}
		});
		input.setSingleLine();
	
		if(SystemUtil.needWhiteBackgroundForTheme(context)) {
			input.setBackgroundColor(Color.WHITE);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(input);
		
		DialogInterface.OnClickListener oklistener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, final int which) {

				// Stays at -1 when parsing fails, which falls outside the range check and reopens
				// the dialog.
				int intervalTime = -1;

				try {
					intervalTime = Integer.parseInt(input.getText().toString());
					// Seconds to milliseconds, e.g. 30 becomes 30000.
					intervalTime = intervalTime * 1000;
				} catch(Exception e) {
					LogUtil.e(e);
				}
				
				// Anything outside 1 to 86400 seconds reopens the same dialog with the same
				// arguments instead of starting.
				if(intervalTime < 1000 || intervalTime > 86400000) {
					uiActivate(view, runnable, title, positiveText, negativeText, messageFormat, pattern, message);
				} else {
					// pattern is a regular expression, because replaceFirst is used; its first
					// match in messageFormat becomes the interval in seconds.
					String messageToShow = messageFormat.replaceFirst(pattern, "" + (intervalTime / 1000));
					Toast.makeText(context, messageToShow, Toast.LENGTH_SHORT).show();

					// Clears the earlier run first, so any of its step threads still running see a
					// false flag and stop.
					clearState();
					
					state = new State();
					state.booleanState = true;
					// Kept so uiDeactivate can show it when the slideshow ends.
					state.stringState = message;
					
					view.zoomToFit();
					
					Thread t = new PageSlideFirstStep(PageSlideService.this, intervalTime, view, runnable);
					
					t.setDaemon(true);
					t.start();
					
					runnable.run();
				}
			}
		};
		
		builder.setPositiveButton(positiveText, oklistener).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();

		// Delayed 100 ms so the dialog is on screen before the keyboard is requested for the input
		// field.
		input.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);
	}
	
	public void uiDeactivate(Context context) {
		if(state != null) {
			Toast.makeText(context, state.stringState, Toast.LENGTH_SHORT).show();
		}
		clearState();
	}
}
