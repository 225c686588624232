/*
 * Shows one cached annotation in an AnnotationContentsView built with light theme and with its
 * menu enabled. The intent identifies the open document by uid, plus the annotation's page and
 * refNo. The activity finishes itself when no such annotation is cached, or when the view's
 * Confirm runs its close callback.
 */
package udk.android.reader.view.pdf;

import android.app.Activity;
import android.os.Bundle;

import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.util.ActivityUtil;

/**
 * Annotation Memo Viewer
 */
public class AnnotationMemoActivity extends Activity {
	
	public static final String KEY_PDF_UID = "pdfUid";
	
	public static final String KEY_REFNO = "refNo";

	public static final String KEY_PAGE = "page";

	public static final String KEY_START_WITH_REPLY = "startWithReply";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras default to Integer.MIN_VALUE, which is passed to the cache lookup
		// unchanged.
		int refno = getIntent().getIntExtra(KEY_REFNO, Integer.MIN_VALUE);
		int page = getIntent().getIntExtra(KEY_PAGE, Integer.MIN_VALUE);
		
		PDF pdf = ReaderAppContext.getInstance().getActiveDoc(getIntent().getStringExtra(KEY_PDF_UID));	
		final Annotation annot = pdf.getAnnotationService().getAnnotationFromCached(page, refno);
		
		if(annot == null) {
			finish();
			return;
		}
		
		final AnnotationContentsView aav = new AnnotationContentsView(AnnotationMemoActivity.this, pdf, annot, true, true);
		aav.setOnClose(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
		setContentView(aav);

		// The reply UI opens only after the view has been set as the content view.
		if (getIntent().getBooleanExtra(KEY_START_WITH_REPLY, false)) {
			aav.reply();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Full screen is turned on exactly when the notification bar is not enabled for the
		// reader.
		Boolean enabled = !LibConfiguration.ENABLE_NOTIFICATION_BAR_ON_READER;
		ActivityUtil.setFullScreen(this, enabled);
	}
	
}
