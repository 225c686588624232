/*
 * Runs JavaScript work for the reader on a dedicated thread. The dispatch methods wrap native
 * calls in Runnables and queue them through requestJob, and run() takes them off the queue in
 * order and executes them outside the lock. Jobs are accepted only after dispatchEventAppInited
 * sets inited, and that flag is then replaced by the native init result, so a failed init stops
 * later jobs from being queued. The callback methods answer requests about documents, pages and
 * alerts. The alert callbacks post a dialog to the UI thread through ReaderAppContext and poll
 * every 100 ms until the user answers. requestEnd stops the loop once the queue is drained.
 */
package udk.android.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedList;

import udk.android.jni.NativeLibraryService;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.res.Message;
import udk.android.util.AssignChecker;
import udk.android.util.IOUtil;
import udk.android.util.LogUtil;
import udk.android.util.StateObject;

/**
 * JavaScript 실행을 위한 서비스 클래스.
 */
public class JavaScriptService extends Thread
{

	/**
	 * Calls NativeLibraryService.initEzpdfJs once at class initialization, before any instance or
	 * native method of this class is used.
	 */
	static
	{
		NativeLibraryService.initEzpdfJs();
	}

	/**
	 * 앱 내부용 메시지
	 */
	private static final int ALERT_TYPE_CUSTOM_MESSAGE_TO_INTERNAL_APP = 11;

	/**
	 * 앱 외부용 메시지
	 */
	private static final int ALERT_TYPE_CUSTOM_MESSAGE_TO_EXTERNAL_APP = 10;

	/**
	 * Yes 반환값
	 */
	private static final int ALERT_RETURN_YES = 4;

	/**
	 * No 반환값
	 */
	private static final int ALERT_RETURN_NO = 3;
	/**
	 * Dialog type and return codes share numbers: YESNOCANCEL and NO are both 3, OKCANCEL and OK
	 * both 1, and YESNO and CANCEL both 2. Compare types only with ALERT_TYPE_* and results only
	 * with ALERT_RETURN_*.
	 */
	private static final int ALERT_TYPE_YESNOCANCEL = 3;

	/**
	 * 확인 반환값
	 */
	private static final int ALERT_RETURN_OK = 1;
	private static final int ALERT_TYPE_OKCANCEL = 1;

	/**
	 * 취소 반환값
	 */
	private static final int ALERT_RETURN_CANCEL = 2;
	private static final int ALERT_TYPE_YESNO = 2;

	/**
	 * 확인 알림버튼
	 */
	private static final int ALERT_TYPE_OK = 0;
	/**
	 * Output view of the debug console opened by uiStartConsole. callbackDebuglog appends to it
	 * when it is set, and the console's cancel handler resets it to null.
	 */
	private TextView consoleResult;
	/**
	 * Loop flag for run(). It is set true when the thread starts and false by requestEnd.
	 */
	private boolean continueLoop;
	/**
	 * FIFO job queue. It is also the monitor used for wait and notify between requestJob and run.
	 */
	private LinkedList<Runnable> execReqs;

	/**
	 * Gate for requestJob. dispatchEventAppInited sets it true, and it is then replaced by the
	 * native init result.
	 */
	private boolean inited;
	private ReaderAppContext rac;

	/**
	 * Wait timeout for an empty queue. run sets it to Long.MAX_VALUE, so the thread effectively
	 * waits until notified.
	 */
	private long threadSleepTerm;

	protected JavaScriptService(ReaderAppContext rac)
	{
		this.rac = rac;
		execReqs = new LinkedList<Runnable>();
	}

	/**
	 * 앱 종료를 native 측에 알림
	 */
	private native void nativeNotifyAppDestroyed();

	/**
	 * 필드에 대한 JavaScript 작업을 실행.
	 */
	private native void nativeNotifyFieldScriptExcute(String fieldName, String docUid, String actionName, String value);

	/**
	 * 도큐먼트 클로징시 불리우는 native 메소드.
	 */
	private native void nativeNotifyDocumentClosed(String docUid);

	/**
	 * 도큐먼트 로딩시 불리우는 native 메소드.
	 */
	private native void nativeNotifyDocumentOpened(String docUid);

	/**
	 * 앱 초기화 스크립트를 native 측에 전달. 성공 여부를 반환
	 */
	private native boolean nativeNotifyAppInited(String script);

	/**
	 * 스크립트를 현재 문서로 실행
	 */
	private native void nativeExecuteScriptWithCurrentDocument(String script);

	/**
	 * Java 작업 요청 큐에 추가
	 */
	private void requestJob(Runnable runnable)
	{
		// The job is dropped silently unless it is non-null, init has been requested and
		// JavaScript is enabled in LibConfiguration. notify is still called in every case, so
		// requestEnd can wake a waiting run loop by passing a null job.
		synchronized (execReqs)
		{
			if (runnable != null && inited && LibConfiguration.USE_JAVASCRIPT)
				execReqs.addLast(runnable);

			execReqs.notify();
		}
	}

	/**
	 * Alert 콜백. 사용자가 응답할 때까지 호출 스레드를 블록함.
	 */
	public int callbackAlert(final String message, int type, final int alertTypeParam, final String docUid)
	{
		final int alertType = alertTypeParam;
		// The result defaults to OK. The dialog handlers overwrite it and set done, which the
		// polling loop below waits for.
		final StateObject<Integer> result = new StateObject<Integer>(ALERT_RETURN_OK);
		final StateObject<Boolean> done = new StateObject<Boolean>(false);
		// Custom message types never show a dialog. They pass the message to the viewer of the
		// document with this uid and return YES, or return NO when no open document matches.
		if (alertType == ALERT_TYPE_CUSTOM_MESSAGE_TO_EXTERNAL_APP
			|| alertType == ALERT_TYPE_CUSTOM_MESSAGE_TO_INTERNAL_APP)
		{
			PDF pdf = rac.getActiveDoc(docUid);
			if (pdf == null)
			{
				return ALERT_RETURN_NO;
			}
			if (alertType == ALERT_TYPE_CUSTOM_MESSAGE_TO_EXTERNAL_APP)
				pdf.getViewer().jsMessageCallbackExternal(message);
			else if (alertType == ALERT_TYPE_CUSTOM_MESSAGE_TO_INTERNAL_APP)
				pdf.getViewer().jsMessageCallbackInternal(message);

			return ALERT_RETURN_YES;
		}

		rac.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(rac.getUIContext()).setMessage(message);
				String btnTextId;
				// Example: type OK (0) or OKCANCEL (1) labels the positive button CONFIRM, while
				// YESNO (2) and YESNOCANCEL (3) label it YES.
				if (alertType == ALERT_TYPE_OK || alertType == ALERT_TYPE_OKCANCEL)
					btnTextId = Message.CONFIRM;
				else
					btnTextId = Message.YES;
				AlertDialog dialog = builder.setPositiveButton(btnTextId,

					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							// Returns OK for a plain OK alert and for OKCANCEL. The YES types
							// report YES.
							result.value = alertType == ALERT_TYPE_OK || alertType == ALERT_TYPE_OKCANCEL
								? ALERT_RETURN_OK : ALERT_RETURN_YES;
							done.value = true;
						}
					}).create();

				// Back or outside-touch cancellation reports CANCEL. It only applies while the
				// dialog is cancelable, and the code below turns that off for the types without a
				// CANCEL choice.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialogInterface)
					{
						result.value = ALERT_RETURN_CANCEL;
						done.value = true;
					}
				});

				// The document uid, when assigned, is shown as the dialog title.
				if (AssignChecker.isAssigned(docUid))
				{
					dialog.setTitle(docUid);
				}

				// Only the YES/NO types get a negative button, and it reports NO (3).
				if (alertType == ALERT_TYPE_YESNO || alertType == ALERT_TYPE_YESNOCANCEL)
				{
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Message.NO,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								result.value = ALERT_RETURN_NO;
								done.value = true;
							}
						});
				}

				// Example: YESNOCANCEL gets YES, NO and a neutral CANCEL button, which return 4, 3
				// or 2. OK gets a single CONFIRM button, cannot be dismissed without pressing it,
				// and returns 1.
				if (alertType == ALERT_TYPE_OKCANCEL || alertType == ALERT_TYPE_YESNOCANCEL)
				{
					dialog.setCancelable(true);
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, Message.CANCEL,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								result.value = ALERT_RETURN_CANCEL;
								done.value = true;
							}
						});
				}
				else
				{
					dialog.setCancelable(false);
				}

				dialog.show();
			}
		});

		// Busy-waits in 100 ms steps on the calling thread until a handler sets done. The result
		// is read after the loop, so the caller gets the user's choice rather than the default.
		while (!done.value)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				LogUtil.e(e);
			}
		}

		return result.value;
	}

	/**
	 * Alert 콜백. 사용자가 확인할 때까지 호출 스레드를 블록함.
	 */
	public void callbackAlert(final String msg)
	{
		// booleanState stays true while the dialog is open. The click or cancel handler clears it
		// to release the loop below.
		final udk.android.util.State state = new udk.android.util.State();
		state.booleanState = true;

		rac.runOnUIThread(new Runnable()
		{

			@Override
			public void run()
			{
				AlertDialog dialog = new AlertDialog.Builder(rac.getUIContext()).setMessage(msg).setCancelable(false)
					.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							state.booleanState = false;
						}
					}).create();

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						state.booleanState = false;
					}
				});

				dialog.show();
			}
		});

		// Polls every 100 ms, so this returns at most about 100 ms after the user confirms.
		while (state.booleanState)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				LogUtil.e(e);
			}
		}
	}

	public void callbackDebuglog(final String msg)
	{
		// Reads the field once into a local, so a concurrent reset to null by the console's cancel
		// handler cannot land between the null check and the post. Without an open console, the
		// message goes to the debug log instead.
		final TextView console = consoleResult;
		if (console == null)
		{
			LogUtil.d("## JSDEBUG : " + msg);
			return;
		}

		// Appends through post so the TextView is changed on the thread that owns it.
		console.post(new Runnable()
		{

			@Override
			public void run()
			{
				console.append(msg + "\n");
			}
		});
	}

	/**
	 * Precondition: docUid must match an open document, because getActiveDoc returns null when
	 * none matches.
	 */
	int callbackGetCurPage(String docUid)
	{
		return rac.getActiveDoc(docUid).getPage();
	}

	public FormService callbackGetFormService(String docUid)
	{
		return rac.getFormService(rac.getActiveDoc(docUid));
	}

	int callbackGetNumPages(String docUid)
	{
		return rac.getActiveDoc(docUid).getPageCount();
	}

	/**
	 * Moves to the page and returns true only when the document reports the page as valid.
	 * Otherwise the page is left unchanged and false is returned.
	 */
	boolean callbackSetCurPage(String docUid, int page)
	{
		PDF pdf = rac.getActiveDoc(docUid);
		if (pdf.isValidPage(page))
		{
			pdf.updatePage(page);
			return true;
		}

		return false;
	}

	/**
	 * Queued behind any pending jobs. ReaderAppContext.end calls this before requestEnd, so the
	 * notification runs before the loop exits.
	 */
	public void dispatchEventAppDestroyed()
	{
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				LogUtil.d("## JS DISPATCH EVENT - APP DESTROYED");
				nativeNotifyAppDestroyed();
			}
		});
	}

	public void dispatchEventAppInited()
	{
		// Set before queueing because requestJob drops every job while inited is false.
		inited = true;
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				LogUtil.d("## JS DISPATCH EVENT - APP INITED");
				try
				{
					// Loads the bundled ezpdf.js init script from the classpath as UTF-8 and hands
					// it to the native side. A false result or any exception clears inited, which
					// blocks all further jobs.
					String initScript = IOUtil.readStringFromInputStream(
						getClass().getResource("/udk/android/reader/ezpdf.js").openStream(), "UTF-8");

					inited = nativeNotifyAppInited(initScript);
				}
				catch (Exception e)
				{
					inited = false;
					LogUtil.e(e);
				}
			}
		});
	}

	public void dispatchEventCalculate(final String fieldName, final String requestId, final String value)
	{
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				// Calculate event: requestId goes in the docUid argument and the action name is
				// "C".
				nativeNotifyFieldScriptExcute(fieldName, requestId, "C", value);
			}
		});
	}

	public void dispatchEventDocumentClosed(final PDF pdf)
	{
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				LogUtil.d("## JS DISPATCH EVENT - DOCUMENT CLOSED : #" + pdf.getUnsafeUidForOpenTime() + "#");
				// Passes the open-time uid, the same key getActiveDoc matches callback uids
				// against.
				nativeNotifyDocumentClosed(pdf.getUnsafeUidForOpenTime());
			}
		});
	}

	public void dispatchEventDocumentOpened(final PDF pdf)
	{
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				LogUtil.d("## JS DISPATCH EVENT - DOCUMENT OPENED : #" + pdf.getUnsafeUidForOpenTime() + "#");
				nativeNotifyDocumentOpened(pdf.getUnsafeUidForOpenTime());

				// After the open notification, each document-level script runs in array order
				// against the current document. An unassigned list skips this step.
				String[] scriptLines = pdf.getDocumentJavaScriptList();
				if (AssignChecker.isAssigned(scriptLines))
				{
					for (String line : scriptLines)
					{
						nativeExecuteScriptWithCurrentDocument(line);
					}
				}
			}
		});
	}

	public void dispatchEventFieldUserInteraction(final String name, final String type, final String value)
	{
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				// The field name is passed in both the field and the docUid argument slots, and
				// type is used as the action name.
				nativeNotifyFieldScriptExcute(name, name, type, value);
			}
		});
	}

	public void executeScriptWithCurrentDocuemnt(final String script)
	{
		requestJob(new Runnable()
		{

			@Override
			public void run()
			{
				nativeExecuteScriptWithCurrentDocument(script);
			}
		});
	}

	public void requestEnd()
	{
		// Clearing the flag alone would leave an idle thread waiting forever, so the null job is
		// sent only to trigger the notify that wakes it. Jobs already queued still run.
		continueLoop = false;
		requestJob(null); // 쓰레드 강제 재개시킴
	}

	@Override
	public void run()
	{
		LogUtil.d("## JS THREAD START");
		threadSleepTerm = Long.MAX_VALUE;
		continueLoop = true;

		// Exits only when continueLoop is false and the queue is empty, so a shutdown drains
		// pending jobs first.
		while (execReqs.size() > 0 || continueLoop)
		{
			Runnable job = null;
			synchronized (execReqs)
			{
				// Jobs run outside the execReqs lock, so requestJob callers do not wait for the
				// current job to finish.
				if (!execReqs.isEmpty())
					job = execReqs.removeFirst();

				else
				{
					try
					{
						// Waits until requestJob notifies. After waking, the loop re-checks both
						// the queue and the flag.
						execReqs.wait(threadSleepTerm);
					}
					catch (Exception e)
					{
						LogUtil.d(e);
					}
				}
			}
			if (job != null)
				job.run();
		}

		LogUtil.d("## JS THREAD END");
	}

	public void uiStartConsole(Context context)
	{
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);

		final EditText editText = new EditText(context);
		// Prefills the editor with a debuglog call template.
		editText.setText("ezpdfjs.debuglog(\n\n);");
		LinearLayout.LayoutParams p;
		p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		p.weight = 0;
		linear.addView(editText, p);

		Button button = new Button(context);
		button.setText("Execute");
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Queues the edited text as a script through the same job queue as the other work.
				executeScriptWithCurrentDocuemnt(editText.getText().toString());
			}
		});
		p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		p.weight = 0;
		linear.addView(button, p);

		ScrollView view = new ScrollView(context);
		p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		p.weight = 1;
		linear.addView(view, p);

		// This view becomes the output target for callbackDebuglog while the dialog is open.
		consoleResult = new TextView(context);
		view.addView(consoleResult);

		AlertDialog dialog = new AlertDialog.Builder(context).setView(linear).create();

		// Cancelling the dialog detaches the console, so debug output falls back to the log.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				consoleResult = null;
			}
		});
		dialog.show();
	}

}
