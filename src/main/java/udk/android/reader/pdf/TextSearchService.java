/*
 * Runs a background text search over a PDF's pages, keeps the hits for each page for the viewer,
 * and can build the dialog that collects the word and the search options. startSearch stops any
 * running SearchThread, resets the shared result collections and counters, then starts a new
 * worker. The worker walks the pages from a chosen start page in a chosen direction, wrapping
 * round the document once, and fills foundPages and searchedPages. Listeners get started,
 * per-page, progress and finished callbacks from that worker thread. The getters read the shared
 * results while the worker may still be adding to them. Opening a document on the PDF it listens
 * to clears all results through disposeSearch.
 */
package udk.android.reader.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.view.pdf.PDFViewIconFactory;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.SystemUtil;

public class TextSearchService implements PDFListener {

	/**
	 * Values compared against secondOptionIndex. DIRECTION_NORMAL has no initializer, so it starts
	 * at 0. SearchThread walks forward only when the index equals DIRECTION_NORMAL.
	 */
	public static int DIRECTION_NORMAL;
	public static int DIRECTION_REVERSE = 1;

	/**
	 * Values for thirdOptionIndex, the page where the walk starts. STARTFROM_PAGE_FIRST starts at
	 * 0. Any value other than first or current starts the walk at the last page.
	 */
	public static int STARTFROM_PAGE_FIRST;
	public static int STARTFROM_PAGE_CURRENT = 1;
	public static int STARTFROM_PAGE_LAST = 2;

	private PDF pdf;
	private List<TextSearchListener> listeners;

	/**
	 * When false, lastSearchWord is neither stored nor returned. The constructor sets it to true.
	 */
	private boolean rememberLastSearchWord;
	/**
	 * Total hits across all pages for the current search, as reported in events. This differs from
	 * getNowSearchedTotal, which counts pages.
	 */
	private int searchedCount;
	// page number -> selections found on that page
	private Map<Integer, List<QuadrangleSelection>> searchedPages;

	// page numbers in the order they were found
	private List<Integer> foundPages;

	private String lastSearchWord;
	/**
	 * Pages visited so far by the worker. It also tells the worker that the walk has left its
	 * start page, so it must be 0 when a worker starts.
	 */
	private int processingTotal;
	/**
	 * Non-null while a worker runs. The worker clears it itself when it finishes.
	 */
	private SearchThread searchThread;
	/**
	 * The open search dialog, set to null by every path that closes it. choiceDialog holds the
	 * current option picker so that its item handler can dismiss it.
	 */
	private AlertDialog searchDialog;
	private AlertDialog choiceDialog;
	/**
	 * True from the start of uiSearch until the search dialog closes.
	 */
	private boolean inputForSearch;

	/**
	 * Options of the last started search. uiSearch uses them to preset the checkboxes and option
	 * rows.
	 */
	private boolean caseSensitive;
	private boolean wholeWord;
	private int firstOptionIndex;
	private int secondOptionIndex;
	private int thirdOptionIndex;

	/**
	 * Registers itself with the PDF so that onOpen can drop results from a previous document.
	 */
	TextSearchService(PDF pdf) {
		this.pdf = pdf;
		listeners = new ArrayList<TextSearchListener>();
		rememberLastSearchWord = true;

		pdf.addListener(this);
	}

	/**
	 * Clears the worker's running flag, then waits for the worker to end. The worker checks the
	 * flag only after it finishes a page, so this call can block for up to one page search. Errors
	 * from join are logged and not rethrown.
	 */
	private void stopSearchThread() {
		SearchThread thread = searchThread;
		if (thread != null) {
			thread.running = false;

			try {
				thread.join();
			} catch (Throwable ex) {
				LogUtil.e(ex);
			}
		}
	}

	/**
	 * Duplicates are skipped so that a listener is not notified twice per event.
	 */
	public void addListener(TextSearchListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Stops the worker before dropping results, so it cannot add to the discarded collections
	 * afterwards. Listeners then get a null event on the calling thread. searchedCount and
	 * lastSearchWord are left as they are.
	 */
	public void disposeSearch() {
		stopSearchThread();
		searchedPages = null;
		foundPages = null;
		processingTotal = 0;

		for (TextSearchListener listener : listeners) {
			listener.onTextSearchDisposed(null);
		}
	}

	public String getLastSearchWord() {
		if (rememberLastSearchWord) {
			return lastSearchWord;
		} else {
			return null;
		}
	}

	public int getNowProcessingTotal() {
		return processingTotal;
	}

	/**
	 * Counts pages with hits, not hits. Returns 0 before any search or when nothing was found.
	 */
	public int getNowSearchedTotal() {
		return (AssignChecker.isEmpty(foundPages)) ? 0 : foundPages.size();
	}

	/**
	 * Returns null before any search, after disposeSearch, or for a page with no hits.
	 */
	public List<QuadrangleSelection> getSearchedForPage(int page) {
		if (searchedPages == null) {
			return null;
		} else {
			return searchedPages.get(page);
		}
	}

	/**
	 * position indexes foundPages, so position 0 is the first page found in walk order, not the
	 * lowest page number. An out-of-range position gives null.
	 */
	public List<QuadrangleSelection> getSearchedForPosition(int position) {
		if (foundPages == null || position < 0 || position > foundPages.size() - 1) {
			return null;
		} else {
			return getSearchedForPage(foundPages.get(position));
		}
	}

	public int getSearchedPageCount() {
		return searchedPages == null ? 0 : searchedPages.size();
	}

	/**
	 * Needs a position that getSearchedForPosition accepts. The page is read from the first
	 * selection in that page's list.
	 */
	public int getSearchedPageForPosition(int position) {
		return getSearchedForPosition(position).get(0).getPage();
	}

	public boolean hasSearched(int page) {
		return (searchedPages == null) ? false : searchedPages.containsKey(page);
	}

	public boolean isNowInputForSearch() {
		return inputForSearch;
	}

	/**
	 * True from startSearch until the worker finishes, because the worker sets searchThread to
	 * null at its end.
	 */
	public boolean isSearchingNow() {
		return searchThread != null;
	}

	@Override
	public void onClose(PDFEvent event) {
	}

	@Override
	public void onMemoryLack(PDFEvent event) {
	}

	/**
	 * Page numbers from the previous document no longer apply, so all results are dropped.
	 */
	@Override
	public void onOpen(PDFEvent event) {
		disposeSearch();
	}

	@Override
	public void onPDFReady(PDFEvent event) {
	}

	@Override
	public void onStatusChanged(PDFEvent event) {
	}

	@Override
	public void onStatusChanging(PDFEvent event) {
	}

	public void removeListener(TextSearchListener listener) {
		listeners.remove(listener);
	}

	public void setRememberLastSearchWord(boolean remember) {
		rememberLastSearchWord = remember;

		if (!remember) {
			lastSearchWord = null;
		}
	}

	/**
	 * Searches forward from page 1, using DIRECTION_NORMAL and STARTFROM_PAGE_FIRST for the two
	 * extra indexes.
	 */
	public void startSearch(String word, boolean caseSensitive, boolean wholeWord, int firstOptionIndex) {
		startSearch(word, caseSensitive, wholeWord, firstOptionIndex, DIRECTION_NORMAL, STARTFROM_PAGE_FIRST);
	}

	/**
	 * An empty word only stops the old search and leaves its results in place. Otherwise the
	 * options are kept for the next uiSearch, fresh collections are built and a worker is started.
	 */
	public void startSearch(String word, boolean caseSensitive, boolean wholeWord, int firstOptionIndex, int secondOptionIndex, int thirdOptionIndex) {
		// Stopping first means the resets below never overlap an old worker that is still writing.
		stopSearchThread();

		if (!AssignChecker.isEmpty(word)) {
			if (rememberLastSearchWord) {
				lastSearchWord = word;
			}

			this.caseSensitive = caseSensitive;
			this.wholeWord = wholeWord;
			this.firstOptionIndex = firstOptionIndex;
			this.secondOptionIndex = secondOptionIndex;
			this.thirdOptionIndex = thirdOptionIndex;
			// Synchronized wrappers are used because the getters read these collections from other
			// threads while the worker adds to them.
			searchedPages = Collections.synchronizedMap(new HashMap<Integer, List<QuadrangleSelection>>());
			searchedCount = 0;
			foundPages = Collections.synchronizedList(new ArrayList<Integer>());
			// Must be 0 before start, because the worker's stop test treats any nonzero count as
			// having already left the start page.
			processingTotal = 0;
			searchThread = new SearchThread(word, caseSensitive, wholeWord, firstOptionIndex, secondOptionIndex, thirdOptionIndex);
			// A daemon thread does not keep the process alive. Its priority is one step above the
			// minimum.
			searchThread.setDaemon(true);
			searchThread.setPriority(Thread.MIN_PRIORITY + 1);
			searchThread.start();
		}
	}

	// UI Supports
	public void uiSearch(final Context context, final String title, final String positiveText, final String negativeText) {
		// Passes null for every option text, so noOption is true and the option rows are hidden.
		uiSearch(context, null, null, null, null, null, null, null, null, null, null, null, null, null, null, title, positiveText, negativeText);
	}

	/**
	 * Builds and shows the search dialog, with a search field, two checkbox rows and three picker
	 * rows. The first picker's index becomes firstOptionIndex, and the row backed by
	 * WHOLE_WORD_CONDITION gives secondOptionIndex, which sets the walk direction. DIRECTION_LIST
	 * gives thirdOptionIndex, the start page. The search starts from the editor's search action or
	 * from the positive button.
	 */
	public void uiSearch(final Context context, final String firstLineText, final String firstTableTitle, final String secondTableTitle,
			final String firstOptionPrefix, final String firstOptionItem1, final String firstOptionItem2, final String firstOptionItem3, final String secondOptionPrefix, final String secondOptionItem1, final String secondOptionItem2,
			final String thirdOptionPrefix, final String thirdOptionItem1, final String thirdOptionItem2, final String thirdOptionItem3, final String title, final String positiveText, final String negativeText) {
		inputForSearch = true;
		final int padding = SystemUtil.dipToPixel(context, 5);
		final LinearLayout tableLayout = new LinearLayout(context);
		tableLayout.setOrientation(LinearLayout.VERTICAL);
		tableLayout.setPadding(padding, padding, padding, padding);

		// noOption is true only when every table title and option prefix is null. In that case a
		// search runs with default options.
		final boolean noOption = firstTableTitle == null && secondTableTitle == null && firstOptionPrefix == null && secondOptionPrefix == null && thirdOptionPrefix == null;
		// Picker items. A chosen item's index in its list is what startSearch receives, and
		// indexOf returns -1 when the shown text matches no item.
		final List<String> CASE_SENSITIVE_CONDITION = new ArrayList<String>();
		CASE_SENSITIVE_CONDITION.add(firstOptionItem1);
		CASE_SENSITIVE_CONDITION.add(firstOptionItem2);
		CASE_SENSITIVE_CONDITION.add(firstOptionItem3);

		final List<String> WHOLE_WORD_CONDITION = new ArrayList<String>();
		WHOLE_WORD_CONDITION.add(secondOptionItem1);
		WHOLE_WORD_CONDITION.add(secondOptionItem2);

		final List<String> DIRECTION_LIST = new ArrayList<String>();
		DIRECTION_LIST.add(thirdOptionItem1);
		DIRECTION_LIST.add(thirdOptionItem2);
		DIRECTION_LIST.add(thirdOptionItem3);

		// case sensitive
		final CheckBox firstCheckBox = new CheckBox(context);
		// whole word
		final CheckBox wholeCheckBox = new CheckBox(context);
		final View firstView = PDFViewIconFactory.getInstance().getChoiceIconInLinearLayout(context);
		final View thirdView = PDFViewIconFactory.getInstance().getChoiceIconInLinearLayout(context);
		final View secondView = PDFViewIconFactory.getInstance().getChoiceIconInLinearLayout(context);

		final LinearLayout firstLayOut = new LinearLayout(context);
		final LinearLayout wholeLayOut = new LinearLayout(context);
		final LinearLayout firstOptionLayOut = new LinearLayout(context);
		final LinearLayout secondLayOut = new LinearLayout(context);
		final LinearLayout thirdLayOut = new LinearLayout(context);

		// Option fields are not focusable, so a tap opens a picker instead of the keyboard. Their
		// text is the prefix, a space and the chosen item.
		final EditText firstEditText = new EditText(context);
		firstEditText.setFocusable(false);
		firstEditText.setFocusableInTouchMode(false);

		final EditText thirdEditText = new EditText(context);
		thirdEditText.setFocusable(false);
		thirdEditText.setFocusableInTouchMode(false);

		final EditText secondEditText = new EditText(context);
		secondEditText.setFocusable(false);
		secondEditText.setFocusableInTouchMode(false);

		if (noOption) { // without any option text the option rows are hidden
			firstLayOut.setVisibility(View.GONE);
			wholeLayOut.setVisibility(View.GONE);
			firstOptionLayOut.setVisibility(View.GONE);
			secondLayOut.setVisibility(View.GONE);
			thirdLayOut.setVisibility(View.GONE);
		}

		// search word
		final EditText searchText = new EditText(context);
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null when the editor action comes without a key event. Otherwise only
				// key-up starts the search, so one key press does not search twice.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					if (searchDialog != null && searchDialog.isShowing()) {
						searchDialog.dismiss();
					}

					String term = searchText.getText().toString();

					if (noOption) {
						startSearch(term, false, false, 0);
					} else {
						// Each index is recovered by removing the prefix from the field text with
						// replaceAll, which reads the prefix as a regular expression, then
						// trimming and looking up the item. For example, if the second list is [A,
						// B] and its field shows the prefix and " B", the index is 1, which
						// SearchThread reads as a backward walk.
						startSearch(term, firstCheckBox.isChecked(), wholeCheckBox.isChecked(), CASE_SENSITIVE_CONDITION.indexOf(firstEditText.getText().toString().replaceAll(firstOptionPrefix, "").trim()), WHOLE_WORD_CONDITION.indexOf(secondEditText
								.getText().toString().replaceAll(secondOptionPrefix, "").trim()), DIRECTION_LIST.indexOf(thirdEditText.getText().toString().replaceAll(thirdOptionPrefix, "").trim()));
					}

					searchDialog = null;
					inputForSearch = false;
				}

				return true;
			}
		});

		searchText.setSingleLine();

		// A given first line takes precedence over the remembered word. Either one is selected on
		// focus, so typing replaces it.
		if (AssignChecker.isAssigned(firstLineText)) {
			searchText.setText(firstLineText);
			searchText.setSelectAllOnFocus(true);
		} else if (AssignChecker.isAssigned(lastSearchWord)) {
			searchText.setText(lastSearchWord);
			searchText.setSelectAllOnFocus(true);
		}

		tableLayout.addView(searchText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		firstLayOut.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		firstLayOut.setOrientation(LinearLayout.HORIZONTAL);
		tableLayout.addView(firstLayOut, params1);

		// Checkboxes start from the options of the last started search.
		firstCheckBox.setChecked(caseSensitive);
		firstLayOut.addView(firstCheckBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView first = new TextView(context);
		// Tapping the label toggles the checkbox, so the whole row acts as the control.
		first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				firstCheckBox.setChecked(!firstCheckBox.isChecked());
			}
		});
		first.setText(firstTableTitle);
		firstLayOut.addView(first, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		wholeLayOut.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wholeLayOut.setOrientation(LinearLayout.HORIZONTAL);
		tableLayout.addView(wholeLayOut, wholeParams);

		wholeCheckBox.setChecked(wholeWord);
		wholeLayOut.addView(wholeCheckBox, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView whole = new TextView(context);
		whole.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				wholeCheckBox.setChecked(!wholeCheckBox.isChecked());
			}
		});
		whole.setText(secondTableTitle);
		wholeLayOut.addView(whole, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		final Runnable firstCaseTableShowRun = new Runnable() {
			@Override
			public void run() {

				String str = firstEditText.getText().toString().replaceAll(firstOptionPrefix, "").trim();

				// The picker opens with the current item checked. An index of -1 from indexOf
				// leaves no item checked.
				choiceDialog = new AlertDialog.Builder(context).setSingleChoiceItems(CASE_SENSITIVE_CONDITION.toArray(new String[0]), CASE_SENSITIVE_CONDITION.indexOf(str), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						firstEditText.setText(firstOptionPrefix + " " + CASE_SENSITIVE_CONDITION.get(which));
						choiceDialog.dismiss();
					}
				}).show();
			}
		};

		firstOptionLayOut.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams firstOptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		firstOptionLayOut.setOrientation(LinearLayout.HORIZONTAL);
		tableLayout.addView(firstOptionLayOut, firstOptionParams);

		// Consumes every touch and opens the picker only on ACTION_UP, so one tap opens one
		// picker.
		firstView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					firstCaseTableShowRun.run();
				}
				return true;
			}
		});
		firstOptionLayOut.addView(firstView);
		firstEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				firstCaseTableShowRun.run();

			}
		});
		// Prefilled from the last search's firstOptionIndex, which is 0 before any search.
		firstEditText.setText(firstOptionPrefix+ " " +CASE_SENSITIVE_CONDITION.get(firstOptionIndex));
		LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fparams.weight = 1;
		firstOptionLayOut.addView(firstEditText, fparams);

		{
			thirdLayOut.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			thirdLayOut.setOrientation(LinearLayout.HORIZONTAL);
			tableLayout.addView(thirdLayOut, params);

			final Runnable thirdDirTableRun = new Runnable() {
				@Override
				public void run() {
					String str = thirdEditText.getText().toString().replaceAll(thirdOptionPrefix, "").trim();

					choiceDialog = new AlertDialog.Builder(context).setSingleChoiceItems(DIRECTION_LIST.toArray(new String[0]), DIRECTION_LIST.indexOf(str), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen start page also presets the direction row below. Choosing
							// the current page leaves that row unchanged.
							thirdEditText.setText(thirdOptionPrefix + " " + DIRECTION_LIST.get(which));
							// starting at the first page searches forward, at the last page backward
							if (which == STARTFROM_PAGE_FIRST) {
								secondEditText.setText(secondOptionPrefix+ " " + WHOLE_WORD_CONDITION.get(DIRECTION_NORMAL));
							} else if (which == STARTFROM_PAGE_LAST) {
								secondEditText.setText(secondOptionPrefix+ " " + WHOLE_WORD_CONDITION.get(DIRECTION_REVERSE));
							}
							choiceDialog.dismiss();
						}
					}).show();
				}
			};

			thirdView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						thirdDirTableRun.run();
					}
					return true;
				}
			});
			thirdLayOut.addView(thirdView);

			thirdEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					thirdDirTableRun.run();
				}
			});
			// Prefilled from the last search's start-page index.
			thirdEditText.setText(thirdOptionPrefix + " " + DIRECTION_LIST.get(thirdOptionIndex));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.weight = 1;
			thirdLayOut.addView(thirdEditText, params2);
		}

		{
			// Picker for the row backed by WHOLE_WORD_CONDITION. Its index becomes
			// secondOptionIndex and so decides the walk direction.
			final Runnable startPageTableRun = new Runnable() {
				@Override
				public void run() {
					String str = secondEditText.getText().toString().replaceAll(secondOptionPrefix, "").trim();

					choiceDialog = new AlertDialog.Builder(context).setSingleChoiceItems(WHOLE_WORD_CONDITION.toArray(new String[0]), WHOLE_WORD_CONDITION.indexOf(str), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							secondEditText.setText(secondOptionPrefix+ " " + WHOLE_WORD_CONDITION.get(which));
							choiceDialog.dismiss();
						}
					}).show();
				}
			};

			secondLayOut.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			secondLayOut.setOrientation(LinearLayout.HORIZONTAL);
			tableLayout.addView(secondLayOut, params);

			secondView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						startPageTableRun.run();
					}
					return true;
				}
			});
			secondLayOut.addView(secondView);

			secondEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startPageTableRun.run();
				}
			});
			// Prefilled from the last search's direction index.
			secondEditText.setText(secondOptionPrefix + " " + WHOLE_WORD_CONDITION.get(secondOptionIndex));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.weight = 1;
			secondLayOut.addView(secondEditText, params2);
		}

		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(tableLayout);
		// A white background is set only when SystemUtil reports that the theme needs it.
		if (SystemUtil.needWhiteBackgroundForTheme(context)) {
			scrollView.setBackgroundColor(Color.WHITE);
		}

		// The positive button reads the same fields as the editor action. Every close path clears
		// searchDialog and inputForSearch.
		searchDialog = new AlertDialog.Builder(context).setTitle(title).setView(scrollView).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String term = searchText.getText().toString();

				if (noOption) {
					startSearch(term, false, false, 0);
				} else {
					startSearch(term, firstCheckBox.isChecked(), wholeCheckBox.isChecked(), CASE_SENSITIVE_CONDITION.indexOf(firstEditText.getText().toString().replaceAll(firstOptionPrefix, "").trim()), WHOLE_WORD_CONDITION.indexOf(secondEditText
							.getText().toString().replaceAll(secondOptionPrefix, "").trim()), DIRECTION_LIST.indexOf(thirdEditText.getText().toString().replaceAll(thirdOptionPrefix, "").trim()));
				}

				searchDialog = null;
				inputForSearch = false;
			}
		}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				searchDialog = null;
				inputForSearch = false;
			}
		}).show();
		// Covers closing by cancel as well as the dismiss called from the editor action.
		searchDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				searchDialog = null;
				inputForSearch = false;
			}
		});

		// Waits 100 ms before asking for the keyboard, so the dialog is on screen first.
		searchText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputManager.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);
	}

	/**
	 * Worker with its own copy of the options, so later changes to the service's fields do not
	 * affect a running walk. Only running is written from outside, and it is volatile so that
	 * stopSearchThread's write is seen here.
	 */
	final class SearchThread extends Thread {

		private boolean caseSensitive;
		private boolean wholeWord;
		private int firstOptionIndex;
		private int secondOptionIndex;
		private int thirdOptionIndex;
		private String word;
		volatile boolean running;

		public SearchThread(String word, boolean caseSensitive, boolean wholeWord, int firstOptionIndex, int secondOptionIndex, int thirdOptionIndex) {
			this.word = word;
			this.caseSensitive = caseSensitive;
			this.wholeWord = wholeWord;
			this.firstOptionIndex = firstOptionIndex;
			this.secondOptionIndex = secondOptionIndex;
			this.thirdOptionIndex = thirdOptionIndex;
			this.running = true;
		}

		@Override
		public void run() {
			// Every listener callback in run is made on this worker thread, not the UI thread.
			for (TextSearchListener listener : listeners) {
				listener.onTextSearchStarted(null);
			}

			int pageTotal = pdf.getPageCount();
			List<QuadrangleSelection> page;
			TextSearchEvent event;

			// The walk goes forward only when secondOptionIndex equals DIRECTION_NORMAL. Any other
			// value, including -1 from unmatched picker text, walks backward.
			int directionDelta = secondOptionIndex == DIRECTION_NORMAL ? 1 : -1;
			int startPage;
			if (thirdOptionIndex == STARTFROM_PAGE_FIRST) {
				startPage = 1;
			} else if (thirdOptionIndex == STARTFROM_PAGE_CURRENT) {
				startPage = pdf.getPage();
			} else {
				startPage = pdf.getPageCount();
			}

			int pageNumber = startPage;

			// Visits each page once and stops on returning to startPage. With 5 pages, start 3 and
			// forward, it visits 3, 4 and 5, wraps 6 to 1, visits 1 and 2, then meets 3 with
			// processingTotal 5 and breaks. Backward from page 1, it visits 1, wraps 0 to 5,
			// visits 5, 4, 3 and 2, then stops at 1.
			while (true) {
				// wrap around at both ends of the document
				if (pageNumber > pageTotal) {
					pageNumber = 1;
				} else if (pageNumber <= 0) {
					pageNumber = pdf.getPageCount();
				}

				// The test processingTotal > 0 lets the first visit of startPage through. It
				// depends on startSearch having reset the count to 0.
				if (pageNumber == startPage && processingTotal > 0) {
					break;
				}

				processingTotal++;

				// The fast check runs first, and selections are fetched only for pages it accepts.
				// The page is recorded only when AssignChecker.isAssigned accepts the result.
				if (pdf.fastFindTextInPage(pageNumber, word, caseSensitive, wholeWord, firstOptionIndex)) {
					page = pdf.findTextInPageSL(pageNumber, word, caseSensitive, wholeWord, firstOptionIndex);

					if (AssignChecker.isAssigned(page)) {
						// When enabled, each selection gets the text around it as its content.
						if (LibConfiguration.TEXT_SEARCH_INCLUDE_TEXT) {
							float zoom = pdf.getZoom();
							String content;
							CaretPosition caretLeft, caretRight;
							PointF pointLeft, pointRight;
							for (QuadrangleSelection selection : page) {
								pointLeft = selection.leftMiddle(zoom);
								pointRight = selection.rightMiddle(zoom);

								// move both points slightly inward
								if (LibConfiguration.ADJUST_MARKED_AREA_FOR_TEXT) {
									pointLeft.offset(1, 0);
									pointRight.offset(-1, 0);
								}

								caretLeft = pdf.findCaretPos(pageNumber, zoom, pointLeft);
								caretRight = pdf.findCaretPos(pageNumber, zoom, pointRight);

								// If either caret is null, the selection gets no content.
								if (caretLeft != null && caretRight != null) {
									// widen the range by some words on each side to get surrounding text
									caretLeft.wordIndex = caretLeft.wordIndex - LibConfiguration.TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT;
									caretRight.wordIndex = caretRight.wordIndex + LibConfiguration.TEXT_SEARCH_INCLUDE_TEXT_WORD_INDEX_COUNT;

									content = pdf.getTextInRange(pageNumber, caretLeft, caretRight);
									if (AssignChecker.isAssigned(content)) {
										selection.setContent(content);
									}
								}
							}
						} // end page selection

						// foundPages keeps walk order. searchedCount adds this page's hits: for
						// example, 2 hits after 3 earlier gives 5 in the event.
						foundPages.add(pageNumber);
						searchedPages.put(pageNumber, page);
						searchedCount += page.size();

						event = new TextSearchEvent();
						event.page = pageNumber;
						event.searchedCountTotal = searchedCount;

						for (TextSearchListener listener : listeners) {
							listener.onTextSearchedInPage(event);
						}
					}// end if(valid page)
				}// end if(fast search)

				// Checked after the page is fully handled, so a stop request takes effect between
				// pages and keeps the current page's hits. It also skips the progress callback for
				// that page.
				if (!running) {
					break;
				}

				// Reports the page just processed and the page total, not the number of pages
				// visited.
				for (TextSearchListener listener : listeners) {
					listener.onTextSearchProcess(pageNumber, pageTotal);
				}

				pageNumber += directionDelta;
			}

			// The finished event carries only the hit total set here. searchThread is cleared
			// before listeners run, so isSearchingNow is false inside onTextSearchFinished.
			event = new TextSearchEvent();
			event.searchedCountTotal = searchedCount;
			searchThread = null;

			for (TextSearchListener listener : listeners) {
				listener.onTextSearchFinished(event);
			}
		}

	}
}
