/*
 * Holds the process-wide reader state as a lazily created singleton: the application and UI
 * contexts and the UI handler set by start, the list of open documents, and the JavaScriptService
 * thread. start creates and starts the JS thread once, when JavaScript is enabled and the native
 * JS library initializes. end clears the contexts, queues the app-destroyed event and joins the
 * thread. Document open and close update the list and forward the event to the JS service. Error
 * reports go to a registered listener; otherwise, depending on the log level, they go to the log
 * or to on-screen alerts.
 */
package udk.android.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import udk.android.jni.NativeLibraryService;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.StateObject;
import udk.android.util.ThreadUtil;
import udk.android.widget.Alerter;

/**
 * PDF 뷰어가 "사용"된 동안 Context 객체를 가지고 있음.
 */
public class ReaderAppContext
{
	/**
	 * 에러 리스너 인터페이스
	 */
	public interface PDFErrorLisener
	{
		/**
		 * 오류의 대한 콜백시 발생.
		 * 해당 리스너 등록시 기본적인 알림 메시지는 발행하지 않음
		 */
		void onError(String category, int pos, String msg);

		/**
		 * 치명적 오류에 대한 콜백시 발생.
		 * 해당 리스너 등록시 기본적인 알림 메시지는 발행하지 않음
		 */
		void onFatal(String category, int pos, String msg);

		/**
		 * 경고에 대한 콜백시 발생.
		 * 해당 리스너 등록시 기본적인 알림 메시지는 발행하지 않음
		 */
		void onWarning(String category, int pos, String msg);

	}

	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile ReaderAppContext instance;

	private boolean started;

	private Context context;
	private Context uiContext;
	private Handler uiHandler;

	private PDFErrorLisener pdfErrorListener;

	private JavaScriptService jss;
	/**
	 * The buffer, the counter and the alert thread are all guarded by the errMsgBuffer lock.
	 */
	private List<String> errMsgBuffer = new ArrayList<String>();

	private int errMsgCount = 0;

	private Thread errAlertThread;

	/**
	 * Documents currently open, guarded by the list's own lock.
	 */
	private List<PDF> opened = new ArrayList<PDF>();

	private ReaderAppContext()
	{

	}

	private void alertError(final Context uiContext2, final String userFriendlyPhrase)
	{
		synchronized (errMsgBuffer)
		{
			errMsgCount += 1;

			// Keeps at most three messages; later ones are only counted.
			if (errMsgBuffer.size() < 3)
			{
				errMsgBuffer.add(userFriendlyPhrase);
			}

			// One collector thread exists per batch. It waits 500 ms so that reports arriving in
			// that window are merged into a single notice.
			if (errAlertThread == null)
			{
				errAlertThread = new Thread()
				{
					@Override
					public void run()
					{
						ThreadUtil.sleepQuietly(500);
						synchronized (errMsgBuffer)
						{
							// 에러알림이 너무 많이 발생하지 않도록 잠시 모은 후 종합 알림 처리
							String errMsg = null;
							if (errMsgBuffer.size() > 0)
							{
								errMsg = errMsgBuffer.get(0);
							}
							if (errMsgBuffer.size() > 1)
							{
								for (int i = 1; i < errMsgBuffer.size(); i++)
								{
									errMsg += "<br><br>" + errMsgBuffer.get(i);
								}
							}
							// Example: five reports in one window keep three messages with
							// errMsgCount at 5, so the notice ends with "and 2 more exceptions".
							if (errMsgBuffer.size() < errMsgCount)
							{
								errMsg += "<br><br>and <font color='yellow'>"
									+ (errMsgCount - errMsgBuffer.size()) + "</font> more exceptions";
							}

							if (AssignChecker.isAssigned(errMsg))
							{
								Alerter.shortNotice(uiContext2, Html.fromHtml(errMsg));
							}

							// Resetting under the lock lets the next report start a new batch.
							errMsgCount = 0;
							errMsgBuffer.clear();
							errAlertThread = null;
						}
					}
				};
				errAlertThread.start();
			}
		}
	}

	public static ReaderAppContext getInstance()
	{
		if (instance == null)
		{
			synchronized (ReaderAppContext.class)
			{
				if (instance == null)
				{
					instance = new ReaderAppContext();
				}
			}
		}
		return instance;
	}

	public void documentClose(PDF pdf)
	{
		if (jss != null)
		{
			jss.dispatchEventDocumentClosed(pdf);
		}

		synchronized (opened)
		{
			opened.remove(pdf);
		}
	}

	public void documentOpen(PDF pdf)
	{
		// The document is added before the event is dispatched, so scripts run by the open job can
		// find it by uid.
		synchronized (opened)
		{
			opened.add(pdf);
		}

		if (jss != null)
		{
			jss.dispatchEventDocumentOpened(pdf);
		}
	}

	public synchronized void end()
	{
		// Calling end again without a new start does nothing.
		if (!started)
		{
			return;
		}

		started = false;
		uiHandler = null;
		context = null;
		uiContext = null;

		// The destroyed event is queued before requestEnd, and join waits until the thread has
		// drained the queue and exited.
		if (jss != null)
		{
			jss.dispatchEventAppDestroyed();

			jss.requestEnd();
			try
			{
				jss.join();
			}
			catch (Exception e)
			{
				LogUtil.e(e);
			}

			jss = null;
		}
	}

	public PDF getActiveDoc(String docUid)
	{
		// Matches on the open-time uid. A null docUid or no match returns null.
		if (AssignChecker.isAssigned(opened))
		{
			synchronized (opened)
			{
				for (PDF pdf : opened)
				{
					if (docUid != null && docUid.equals(pdf.getUnsafeUidForOpenTime()))
					{
						return pdf;
					}
				}
			}
		}

		return null;
	}

	public List<PDF> getActiveDocs()
	{
		// Returns the live list that documentOpen and documentClose change, not a copy.
		return opened;
	}

	public Context getContext()
	{
		return context;
	}

	public FormService getFormService(PDF pdf)
	{
		return pdf.getFormService();
	}

	public JavaScriptService getJavaScriptService()
	{
		return jss;
	}

	public Context getUIContext()
	{
		return uiContext;
	}

	public void reportError(final String category, final int pos, final String msg)
	{
		if (pdfErrorListener != null)
		{
			pdfErrorListener.onError(category, pos, msg);
		}
		else
		{
			// Without a listener, errors are shown only when USER_LOG_LEVEL is at most 50.
			// Warnings use a threshold of 40 and fatals 60.
			if (LibConfiguration.USER_LOG_LEVEL > 50)
			{
				return;
			}

			final StringBuffer buffer = new StringBuffer();

			buffer.append("Problem is reported on this PDF - Error<br><br>");
			buffer.append("Category : " + category + "<br>");
			buffer.append("Position : " + pos + "<br>");
			buffer.append("Message : <font color='yellow'>" + msg + "</font>");

			// Without a UI context, the report only goes to the error log.
			if (uiContext == null)
			{
				LogUtil.e(new Exception(buffer.toString()));
			}
			else
			{
				alertError(uiContext, buffer.toString());
			}

		}
	}

	public void reportError(String category, int pos, byte[] data)
	{
		// The bytes are decoded with the platform default charset.
		reportError(category, pos, new String(data));
	}

	public void reportFatal(final String category, final int pos, final String msg)
	{
		if (pdfErrorListener != null)
		{
			pdfErrorListener.onFatal(category, pos, msg);
		}
		else
		{
			if (LibConfiguration.USER_LOG_LEVEL > 60)
			{
				return;
			}

			final StringBuffer buffer = new StringBuffer();

			buffer.append("Problem is reported on this PDF - Fatal\n\n");
			buffer.append("Category : " + category + "\n");
			buffer.append("Position : " + pos + "\n");
			buffer.append("Message : " + msg);

			if (uiContext == null)
			{
				LogUtil.e(new Exception(buffer.toString()));
			}
			else
			{
				// Fatal reports are not batched. Each one shows a notice and a modal dialog that
				// must be confirmed.
				final StateObject<Boolean> done = new StateObject<Boolean>(false);

				ThreadUtil.checkAndRunOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
						Alerter.shortNotice(uiContext, buffer.toString());

						new AlertDialog.Builder(uiContext).setMessage(buffer.toString())
							.setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									done.value = true;
								}
							}).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener()
							{

								@Override
								public void onCancel(DialogInterface dialog)
								{
									done.value = true;
								}
							}).show();
						}
						catch (Exception e)
						{
							LogUtil.e(e);
							// Setting done when showing fails keeps a waiting caller from looping
							// forever.
							done.value = true;
						}
					}
				});

				// Blocks until the dialog is dismissed, but only off the UI thread, because
				// waiting on the UI thread would keep the dialog from ever being shown.
				if (!ThreadUtil.isUiThread())
				{
					// UI 스레드상이 아니면 블럭
					while (!done.value)
					{
						ThreadUtil.sleepQuietly(100);
					}
				}
			}
		}
	}

	public void reportFatal(String category, int pos, byte[] data)
	{
		reportFatal(category, pos, new String(data));
	}

	public void reportWarning(final String category, final int pos, final String msg)
	{
		if (pdfErrorListener != null)
		{
			pdfErrorListener.onWarning(category, pos, msg);
		}
		else
		{
			if (LibConfiguration.USER_LOG_LEVEL > 40)
			{
				return;
			}

			final StringBuffer buffer = new StringBuffer();

			buffer.append("Problem is reported on this PDF - Warning<br><br>");
			buffer.append("Category : " + category + "<br>");
			buffer.append("Position : " + pos + "<br>");
			buffer.append("Message : <font color='yellow'>" + msg + "</font>");

			if (uiContext == null)
			{
				LogUtil.e(new Exception(buffer.toString()));
			}
			else
			{
				alertError(uiContext, buffer.toString());
			}
		}
	}

	public void reportWarning(String category, int pos, byte[] data)
	{
		reportWarning(category, pos, new String(data));
	}
	
	public void runOnUIThread(Runnable runnable)
	{
		// Requires start to have supplied a handler; end sets it back to null.
		uiHandler.post(runnable);
	}

	public void setPdfErrorListener(PDFErrorLisener listener)
	{
		pdfErrorListener = listener;
	}

	public synchronized void setUIContext(Context view)
	{
		uiContext = view;
	}

	/**
	 * context 가 Activity 이면 UI 컨텍스트로도 사용함.
	 */
	public synchronized void start(Context context, Handler uiHandler)
	{
		this.context = context;
		// An Activity doubles as the UI context. Other context types keep any UI context set
		// earlier through setUIContext.
		if (context instanceof Activity) {
			uiContext = context;
		}
		
		this.uiHandler = uiHandler;

		// The contexts and handler are refreshed on every call, but the JS service is created only
		// on the first start after construction or after end.
		if (started)
		{
			return;
		}

		started = true;

		if (LibConfiguration.USE_JAVASCRIPT
			&& jss == null
			&& NativeLibraryService.initEzpdfJs())
		{
			jss = new JavaScriptService(this);
			// The thread is started before the init event is queued. requestJob accepts that event
			// because dispatchEventAppInited sets inited first.
			jss.start();
			jss.dispatchEventAppInited();
		}
	}
}
