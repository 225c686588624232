/*
 * Wraps one shared PDF object so callers can open, query, edit, sign and save PDF files without a
 * view. The static "instant" helpers each open a file, run one operation on the shared document,
 * and close it in a finally block. The instance methods act on whatever document was last opened
 * through open(). Because pdfDocument is static and is created in getInstance(), only one document
 * is open at a time, and open() closes any document already held. Most entry points throw
 * ERROR_PROCESS_FAILURE unless both USE_EXTRACT_DATA and USE_NOVIEW_LIBRARY are set, while form
 * and annotation calls return a fixed default when their own flag is off. The two UI helpers build
 * a dialog or a password prompt and report through a ProcessCallback.
 */
package udk.android.reader.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;
import java.util.Map;

import udk.android.drm.DRMService;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.CaretPosition;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFRevision;
import udk.android.reader.pdf.fileattachment.DocumentAttachedFile;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.pdf.form.PageOverlayBitmapProvider;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.view.pdf.TextSelectionService;
import udk.android.util.AssignChecker;
import udk.android.util.BitmapUtil;
import udk.android.util.CancelableProcessCallback;
import udk.android.util.CloseUtil;
import udk.android.util.FileAccessUtil;
import udk.android.util.IOUtil;
import udk.android.util.LogUtil;
import udk.android.util.ProcessCallback;
import udk.android.util.RandomUtil;
import udk.android.util.StateObject;
import udk.android.util.SystemUtil;
import udk.android.util.Workable;
import udk.android.util.enc.HexStringUtil;
import udk.android.widget.Alerter;

/**
 * PDFLibrary
 *
 * - PDF file utility class (No view)
 * - Access interface that provides PDF file manipulation functions.
 *
 */
public class PDFLibrary {

	// ************** Singleton ***************
	private static volatile PDFLibrary sharedInstance;
	/**
	 * Lazily creates both the shared PDF object and the instance under the class lock, and only
	 * when USE_NOVIEW_LIBRARY is set. The second null check inside the lock stops two callers that
	 * both saw null from each building a new PDF object. Code that touches pdfDocument directly
	 * depends on this method having run at least once.
	 */
	public static PDFLibrary getInstance() {
		if (sharedInstance == null && LibConfiguration.USE_NOVIEW_LIBRARY) {
			synchronized (PDFLibrary.class) {
				if (sharedInstance == null) {
					// The document is assigned before sharedInstance, so by the time the volatile
					// field reads as non-null, pdfDocument already refers to the new object.
					pdfDocument = new PDF(null);
					// Create object
					sharedInstance = new PDFLibrary();
				}
			}
		}
		// Returns null when USE_NOVIEW_LIBRARY is false and no instance was made earlier.
		return sharedInstance;
	}

	// ************** Static Variable ***************
	private static PDF pdfDocument;

	// ************** Constructor ***************
	private PDFLibrary() {
	}

	// ************** Instant functions ***************
	private static void runWithOpenDocument(Context context, String filePath,
			Runnable runnable) throws Exception {
		// Calls open() with empty passwords, which extracts resources if needed and closes any
		// document already open. The job then runs against the shared pdfDocument. If either flag
		// is off, nothing is opened and the caller gets ERROR_PROCESS_FAILURE.
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			// Close sits in finally so that a job throwing a RuntimeException still releases the
			// document before the exception reaches the caller.
			try {
				// Execute process job
				runnable.run();

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}
	}

	/**
	 * Rewrites filePath through encryptByPasswordEx. It supplies password and ownerPassword as the
	 * current credentials, null for both new passwords, and true for all four permission flags.
	 */
	public static void instantDecryptWithStandardMethod(Context context, final String filePath,
			final String password, final String ownerPassword) throws Exception {

		runWithOpenDocument(context, filePath, new Runnable() {

			@Override
			public void run() {
				// Decrypt (Standard)
				pdfDocument.encryptByPasswordEx(
						filePath,
						password, ownerPassword, null, null,
						true, true, true, true);
			}

		});

	}

	public static void instantEncryptWithStandardMethod(Context context, final String filePath,
			final String originPassword, final String ownerPassword, String openPassword,
			final boolean allowsPrinting, final boolean allowsCopying,
			final boolean allowsChanging, final boolean allowsAnnotating) throws Exception {

		// An empty open password falls back to the owner password. For example, openPassword ""
		// with ownerPassword "abc" sets both new passwords to "abc".
		final String _openPassword = (AssignChecker.isEmpty(openPassword) ? ownerPassword : openPassword);

		// Passes null as the first credential and originPassword as the second, so the file can be
		// read. The two new passwords and the four permission flags come from the caller.
		runWithOpenDocument(context, filePath, new Runnable() {

			@Override
			public void run() {
				// Encrypt (Standard)
				pdfDocument.encryptByPasswordEx(
						filePath,
						null,
						originPassword,
						// New password
						_openPassword, ownerPassword,
						allowsPrinting, allowsCopying,
						allowsChanging, allowsAnnotating);
			}

		});

	}

	/**
	 * Passes the current passwords so the file can be read, followed by the application id, the
	 * address and the two QR keys, to encryptByDeviceKeys on the same path.
	 */
	public static void instantEncryptWithUnidocsMethod(Context context, final String filePath,
			final String originOpenPassword, final String originOwnerPassword,
			final String applicationId, final String address,
			final String qrEncKey, final String qrMacKey) throws Exception {

		runWithOpenDocument(context, filePath, new Runnable() {

			@Override
			public void run() {
				// Encrypt (Unidocs)
				pdfDocument.encryptByDeviceKeys(
						filePath,
						originOpenPassword, originOwnerPassword,
						applicationId,
						address,
						qrEncKey, qrMacKey);
			}

		});

	}

	public static List<PDFRevision> instantGetPDFRevisions(Context context, final String filePath)
			throws Exception {

		// The anonymous Runnable cannot assign a local variable, so the list goes into a holder.
		// The holder is read after runWithOpenDocument has returned and closed the document.
		final StateObject<List<PDFRevision>> revisionListStateObject = new StateObject<List<PDFRevision>>();

		runWithOpenDocument(context, filePath, new Runnable() {

			@Override
			public void run() {
				revisionListStateObject.value = pdfDocument.getRevisions();
			}

		});

		return revisionListStateObject.value;

	}

	/**
	 * Overwrites pdfPath with the empty template, sizes page 1 to the image's pixel dimensions at
	 * scale 1, and places the image over the whole page. An appendImage failure is thrown to the
	 * caller, and the document is not saved.
	 */
	public static void instantImage2PDF(Context context, final String imagePath, final String pdfPath)
			throws Exception {

		// Copy empty PDF template from resources
		IOUtil.writeStreamToFile(new File(pdfPath),
				PDFLibrary.class.getResourceAsStream("/udk/android/reader/pdf/empty.pdf"));

		// Open document and use
		runWithOpenDocument(context, pdfPath, new Runnable() {

			// Runs while the template is open. The media box of page 1 is set to the image's width
			// and height in pixels, and the image is placed over that whole area.
			@Override
			public void run() {

				// Image size
				Point imageSize = BitmapUtil.getImageSize(imagePath);

				// Set page size with image size
				pdfDocument.setPageMediaBoxSL(1, 1f, 0, 0, imageSize.x, imageSize.y);

				try {
					// Append image
					pdfDocument.appendImage(
							imagePath,
							// Page
							1,
							1f,
							0, 0,
							imageSize.x, imageSize.y,
							true,
							null);
				} catch (PDFException e) {
					LogUtil.e(e);
					// Runnable.run cannot declare the checked PDFException, so it is wrapped.
					// Because the throw comes before save(), the resized page is not written, and
					// runWithOpenDocument still closes the document.
					throw new RuntimeException(e);
				}

				// Write document data
				pdfDocument.save();
			}

		});

	}

	/**
	 * Repeats the open, try, finally and close pattern inline instead of using
	 * runWithOpenDocument, because a Runnable cannot return the boolean.
	 */
	public static boolean instantIsEncrypted(Context context, String filePath) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Check is encrypted  (Return Boolean)
				return pdfDocument.isEncryptedSL();

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Returns true only when isEncryptedSL holds and getDRMMethod returns 62. The && stops at the
	 * first check, so getDRMMethod is never asked about an unencrypted file.
	 */
	public static boolean instantIsEncryptedWithEzPDFDRMMethod(Context context, String filePath)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is encrypted? And, Encryption method?
				// return true/false
				return (pdfDocument.isEncryptedSL() && pdfDocument.getDRMMethod() == 62 ? true
						: false);

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Returns true only when the file is encrypted and isEncryptedAsStandardDRM also holds.
	 */
	public static boolean instantIsEncryptedWithStandardMethod(Context context, String filePath)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is encrypted? And, Encryption method?
				// return true/false
				return (pdfDocument.isEncryptedSL()
						&& pdfDocument.isEncryptedAsStandardDRM() ? true
						: false);

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Returns true only when the file is encrypted and isEncryptedAsUnidocsDRM also holds.
	 */
	public static boolean instantIsEncryptedWithUnidocsMethod(Context context, final String filePath)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is encrypted? And, Encryption method?
				// return true/false
				return (pdfDocument.isEncryptedSL()
						&& pdfDocument.isEncryptedAsUnidocsDRM() ? true
						: false);

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Calls pdfDocument.open directly, with the given password as both the open and the owner
	 * password. This skips the density update, resource extraction and close-if-open steps of
	 * open(), so pdfDocument must already exist from an earlier getInstance() call.
	 */
	public static boolean instantIsOwnerPasswordOK(Context context, String filePath, String password)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {

			try {
				// Open
				pdfDocument.open(LibConfiguration.lookupInitializeEnvironment(context),
						// File path
						filePath,
						// Use password
						null, null, password, password);

				// Is owner password ok?
				// return true/false
				return pdfDocument.isOwnerPasswordOK();

			} finally {

				// Close
				pdfDocument.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Copies the empty template to filePath and replaces a fixed marker in it with random data. It
	 * then sets page 1's media and crop boxes to width by height and adds pageCount - 1 empty
	 * pages after page 1. A pageCount of 1 or less adds none, leaving the template's single page.
	 */
	public static void instantNewPDF(Context context, final int width, final int height,
			final int pageCount, final String filePath) throws Exception {

		// Copy empty PDF template from resources
		IOUtil.writeStreamToFile(new File(filePath),
				PDFLibrary.class.getResourceAsStream("/udk/android/reader/pdf/empty.pdf"));

		// Fixed data string in the template
		final byte[] PROBLEM_DATA = "129e7ada26a73ccdf74867b1f7c8daa2".getBytes();

		// Random replacement data
		byte[] CORRECT_DATA = HexStringUtil.BinaryToHexString(
				RandomUtil.getRandomAlphabetString(16).getBytes())
				.getBytes();

		// Calls replaceLast twice with the same pair. The replacement is 16 random letters turned
		// into hex, which gives 32 characters, the same length as the 32-character marker, so the
		// file size does not change.
		for (int z = 0; 2 > z; z++) {
			FileAccessUtil.replaceLast(filePath, PROBLEM_DATA, CORRECT_DATA);
		}

		// Open document and use
		runWithOpenDocument(context, filePath, new Runnable() {

			@Override
			public void run() {

				// Page size
				pdfDocument.setPageMediaBoxSL(1, 1f, 0, 0, width, height);
				// The crop box is set to the same rectangle as the media box. Pages added
				// afterwards by addEmptyPageAfter(1) are inserted after page 1.
				pdfDocument.setPageCropBoxSL(1, 1f, 0, 0, width, height);

				// Add empty page and use
				for (int i = 0; pageCount - 1 > i; i++) pdfDocument.addEmptyPageAfter(1);

				// Don't forget save (Write document data)
				pdfDocument.save();
			}

		});

	}

	/**
	 * Returns the document's okToAddNotes result for the file.
	 */
	public static boolean instantOkAddNodes(Context context, String filePath) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is add node permission OK?
				// return true/false
				return pdfDocument.okToAddNotes();

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public static boolean instantOkToChange(Context context, String filePath) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is change permission OK?
				// return true/false
				return pdfDocument.okToChange();

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public static boolean instantOkToCopy(Context context, String filePath) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is copy permission OK?
				// return true/false
				return pdfDocument.okToCopy();

			} finally {

				// Close
				library.close();
			}
		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public static boolean instantOkToPrint(Context context, String filePath) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Open
			library.open(context, filePath);

			try {

				// Is print permission OK?
				// return true/false
				return pdfDocument.okToPrint();

			} finally {

				// Close
				library.close();
			}
		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Opens one earlier revision of filePath and writes it as a standalone file. When no save path
	 * is given, the path is derived from the source name. The path actually written is returned.
	 */
	public static String instantSavePDFRevision(Context context, String filePath,
			String openPassword, String ownerPassword, PDFRevision revision, String savePath) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			PDFLibrary library = getInstance();

			// Extra open options
			ExtraOpenOptions extraOpenOptions = new ExtraOpenOptions();

			// The start xref position and the document length tell open() to read the file only up
			// to that revision.
			extraOpenOptions.openRevisionStartXRefPos = revision.getStartXRef();
			extraOpenOptions.openRevisionDocLen = revision.getDocLength();

			// Destination path
			if (AssignChecker.isEmpty(savePath)) {
				// The prefix is everything before the last dot. For example, "/d/a.pdf" with
				// revision 3 gives "/d/a.r3.pdf". A name with no dot makes substring(0, -1) throw,
				// which is caught, so the prefix stays "" and the result is ".r3.pdf".
				String lookupFilePathPrefix = "";
				try {
					lookupFilePathPrefix = filePath.substring(0, filePath.lastIndexOf('.'));

				} catch (Exception e) {
					LogUtil.e(e);
				}
				savePath = lookupFilePathPrefix + ".r" + revision.getRevisionNumber() + ".pdf";
			}

			// Use revision open password
			if (null == openPassword && null == ownerPassword) {
				// When the caller passes no passwords at all, the revision's stored open password
				// is used for both. uiInstantGetPDFRevisions stores that password on each revision
				// after a password prompt.
				openPassword = ownerPassword = revision.getOpenPassword();
			}

			// Open
			library.open(context, filePath, openPassword, ownerPassword, extraOpenOptions);

			try {

				// Save as revision doc
				library.saveAs(savePath);

			} finally {

				// Close
				library.close();
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

		// Returns the derived path when savePath was empty, otherwise the caller's path.
		return savePath;

	}

	@Deprecated
	public static void instantThumbnail(Context context, final String filePath,
			final String outputPath, final int size) throws Exception {

		runWithOpenDocument(context, filePath, new Runnable() {

			@Override
			public void run() {
				// Renders page 1 at the requested size through the legacy thumbnail path.
				Bitmap thumbnail = pdfDocument.getLegacyThumbnailedBitmap(1, size, true);

				// Target parent directory check and make
				File outputFile = new File(outputPath);
				File parentFile = outputFile.getParentFile();
				// Creates any missing parent directories so that FileOutputStream can create the
				// output file.
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}

				// Write to file
				FileOutputStream fstream = null;
				try {
					fstream = new FileOutputStream(new File(outputPath));
					// PNG is lossless, so Android ignores the quality value 50 here.
					thumbnail.compress(Bitmap.CompressFormat.PNG, 50, fstream);

				} catch (Throwable e) {
					LogUtil.e(e);
				} finally {
					CloseUtil.close(fstream);
				}

				// The bitmap is recycled only after compress has finished writing it. This frees
				// its pixel memory even when the write failed.
				if (null != thumbnail) {
					thumbnail.recycle();
				}
			}

		});

	}

	/**
	 * Builds a dialog asking for a file name, a page size and a page count. On confirm it picks a
	 * file name that is not already taken in folder, then creates the PDF on a worker thread
	 * behind a progress dialog. The outcome goes to callback, which may be null, back on the UI
	 * thread.
	 */
	public static void instantUiNewPDF(final Context context, String title, final String defaultFileName,
			final int pageLimit, final File folder, final ProcessCallback<String, Throwable> callback) {
		int defaultMargin = SystemUtil.dipToPixel(context, 5);

		// Title labels
		TextView sizeLabel = new TextView(context);
		TextView pageCountLabel = new TextView(context);
		TextView fileNameLabel = new TextView(context);

		// Widest title label width
		TextPaint paint = sizeLabel.getPaint();
		String[] labels = { Message.SIZE, Message.PAGE_COUNT, Message.FILENAME };
		// Float.MIN_VALUE is the smallest positive float, so any measured label width replaces it.
		// The widest of the three labels becomes the shared title column width, and all three
		// labels are measured with sizeLabel's paint.
		float titleLabelWidth = Float.MIN_VALUE;
		for (int i = 0; 3 > i; i++) {
			float textWidth = paint.measureText(labels[i]);
			if (textWidth > titleLabelWidth) {
				titleLabelWidth = textWidth;
			}
		}

		LinearLayout rootLayout = new LinearLayout(context);

		rootLayout.setPadding(defaultMargin, defaultMargin,
				defaultMargin, defaultMargin);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp;

		// File name layout
		LinearLayout filenameRootLayout = new LinearLayout(context);
		filenameRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(filenameRootLayout, lp);

		// Title
		fileNameLabel.setText(Message.FILENAME);
		// A weight of 0 keeps each label at the fixed title width, so the value fields in all
		// three rows line up.
		lp = new LinearLayout.LayoutParams((int) titleLabelWidth, LayoutParams.WRAP_CONTENT, 0);
		filenameRootLayout.addView(fileNameLabel, lp);

		// Spacing
		lp = new LinearLayout.LayoutParams(defaultMargin, 1, 0);
		filenameRootLayout.addView(new View(context), lp);

		// Value
		final EditText fileNameField = new EditText(context);
		fileNameField.setSingleLine();
		fileNameField.setText(defaultFileName);
		fileNameField.setSelectAllOnFocus(true);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		filenameRootLayout.addView(fileNameField, lp);

		// Size layout
		LinearLayout sizeRootLayout = new LinearLayout(context);
		sizeRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(sizeRootLayout, lp);

		// Title
		sizeLabel.setText(Message.SIZE);
		lp = new LinearLayout.LayoutParams((int) titleLabelWidth, LayoutParams.WRAP_CONTENT, 0);
		sizeRootLayout.addView(sizeLabel, lp);

		// Spacing
		lp = new LinearLayout.LayoutParams(defaultMargin, 1, 0);
		sizeRootLayout.addView(new View(context), lp);

		// Combo layout
		LinearLayout valueRootLayout = new LinearLayout(context);
		valueRootLayout.setOrientation(LinearLayout.VERTICAL);
		sizeRootLayout.addView(valueRootLayout,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		// Spinner
		final Spinner spinner = new Spinner(context);
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
		valueRootLayout.addView(spinner, new LinearLayout.LayoutParams(-1, -2));

		// Size value layout
		LinearLayout pSizeLayout = new LinearLayout(context);
		pSizeLayout.setOrientation(LinearLayout.HORIZONTAL);
		valueRootLayout.addView(pSizeLayout, new LinearLayout.LayoutParams(-1, -2));

		// Width
		final EditText widthField = new EditText(context);
		widthField.setSingleLine();
		// The A4 size 595 by 842 is the initial value. It matches the spinner's first item and the
		// defaults used in the confirm handler when parsing fails.
		widthField.setText("595");
		widthField.setSelectAllOnFocus(true);
		widthField.setInputType(InputType.TYPE_CLASS_NUMBER);
		pSizeLayout.addView(widthField, new LinearLayout.LayoutParams(-1, -2, 1));

		// Separator
		TextView splitLabel = new TextView(context);
		splitLabel.setText(" X ");
		pSizeLayout.addView(splitLabel, new LinearLayout.LayoutParams(-2, -2, 0));

		// Height
		final EditText heightField = new EditText(context);
		heightField.setSingleLine();
		heightField.setText("842");
		heightField.setSelectAllOnFocus(true);
		heightField.setInputType(InputType.TYPE_CLASS_NUMBER);
		pSizeLayout.addView(heightField, new LinearLayout.LayoutParams(-1, -2, 1));

		// Page count layout
		LinearLayout pageCountRootLayout = new LinearLayout(context);
		pageCountRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(pageCountRootLayout, lp);

		// Title
		pageCountLabel.setText(Message.PAGE_COUNT);
		lp = new LinearLayout.LayoutParams((int) titleLabelWidth, LayoutParams.WRAP_CONTENT, 0);
		pageCountRootLayout.addView(pageCountLabel, lp);

		// Spacing
		lp = new LinearLayout.LayoutParams(defaultMargin, 1, 0);
		pageCountRootLayout.addView(new View(context), lp);

		// Value
		final EditText pageCountField = new EditText(context);
		pageCountField.setSingleLine();
		pageCountField.setText("1");
		pageCountField.setSelectAllOnFocus(true);
		pageCountField.setInputType(InputType.TYPE_CLASS_NUMBER);
		pageCountRootLayout.addView(pageCountField,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		// Spinner item array
		final String[] doSpinnerItems = {
				Message.A4, Message.A3, Message.LETTER, Message.LEGAL, Message.CUSTOM
		};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, doSpinnerItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Choosing CUSTOM enables both size fields for free entry. Choosing any preset writes its
		// width and height into the fields and disables them.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				boolean isCustomerSize = doSpinnerItems[position].equals(Message.CUSTOM);

				if (isCustomerSize) {
					widthField.setEnabled(true);
					heightField.setEnabled(true);

				} else {
					int width;
					int height;

					// Position 0 (A4) falls to the default branch. Position 4 (CUSTOM) never
					// reaches this switch because the equals check above handles it.
					switch (position) {
					case 1: {
						// A3
						width = 842;
						height = 1190;
						break;
					}
					case 2: {
						// LETTER size
						width = 612;
						height = 792;
						break;
					}
					case 3: {
						// LEGAL size
						width = 612;
						height = 1008;
						break;
					}
					default: {
						// Default value (A4)
						width = 595;
						height = 842;
						break;
					}
					}

					widthField.setText(width + "");
					heightField.setText(height + "");

					widthField.setEnabled(false);
					heightField.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Default disabled...
		widthField.setEnabled(false);
		// The fields start disabled to match the preset selected at first.
		heightField.setEnabled(false);

		// Some themes need the dialog body painted white, presumably so the text and fields stay
		// readable.
		if (SystemUtil.needWhiteBackgroundForTheme(context)) {
			rootLayout.setBackgroundColor(Color.WHITE);
		}

		new AlertDialog.Builder(context)
				.setTitle(title).setView(rootLayout)
				.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int width;
						try {
							// Text that does not parse as an integer, such as an empty field,
							// falls back to the A4 width of 595.
							width = Integer.parseInt(widthField.getText().toString());

						} catch (Exception e) {
							LogUtil.e(e);
							width = 595;
						}

						int height;
						try {
							height = Integer.parseInt(heightField.getText().toString());

						} catch (Exception e) {
							LogUtil.e(e);
							height = 842;
						}

						// A count that does not parse becomes 1. The count is then clamped to
						// pageLimit, so 50 with a limit of 20 becomes 20. Counts of 0 or less are
						// not raised and end up as one page.
						int pageCount;
						try {
							pageCount = Integer.parseInt(pageCountField.getText().toString());

						} catch (Exception e) {
							LogUtil.e(e);
							pageCount = 1;
						}

						// Page count limit
						final int rPageCount = (pageCount > pageLimit ? pageLimit : pageCount);

						// Filename
						String fileName = fileNameField.getText().toString();
						// An empty name falls back to defaultFileName. The ".pdf" check ignores
						// case, so "Report.PDF" is kept as it is.
						if (AssignChecker.isEmpty(fileName)) {
							fileName = defaultFileName;
						}
						if (!fileName.toLowerCase().endsWith(".pdf")) {
							fileName = fileName + ".pdf";
						}

						// File path
						String pFilePath = folder.getAbsolutePath() + File.separator + fileName;

						// File is exist?
						// - Change filename
						File tFile = new File(pFilePath);
						// Appends or increments a numeric suffix until the path is free. For
						// example, with "doc.pdf" and "doc_1.pdf" both taken, the first pass gives
						// "doc_1.pdf" and the second replaces "_1.pdf" with "_2.pdf".
						int count = 1;
						while (tFile.exists()) {
							if (count == 1) {
								// The (?i) flag makes the regex match ".pdf" regardless of case.
								// The $ anchors it to the end of the path, so only the final
								// extension is rewritten.
								pFilePath = pFilePath.replaceAll("(?i)\\.pdf$", "_" + count + ".pdf");
								count++;

							} else {
								pFilePath = pFilePath.replaceAll("(?i)_" + (count - 1) + "\\.pdf$",
										"_" + count + ".pdf");
								count++;
							}

							tFile = new File(pFilePath);
						}
						final String filePath = pFilePath;
						final int rWidth = width;
						final int rHeight = height;

						// Create PDF
						final ProgressDialog progressDialog = ProgressDialog.show(context,
								null, Message.PROCESSING, true, false, null);
						// instantNewPDF does file I/O and opens the document, so it runs off the
						// UI thread while the modal progress dialog blocks input.
						Thread thread = new Thread() {
							@Override
							public void run() {
								// A failure is kept only when a callback exists to receive it.
								// Otherwise it is just logged.
								final StateObject<Throwable> throwableStateObject
										= new StateObject<Throwable>();
								try {
									// Create empty file
									instantNewPDF(context, rWidth, rHeight, rPageCount, filePath);

								} catch (Exception e) {
									if (null != callback) {
										throwableStateObject.value = e;

									} else {
										LogUtil.e(e);
									}
								}

								// Callback
								progressDialog.getWindow().getDecorView().post(new Runnable() {

									@Override
									public void run() {
										// Remove
										progressDialog.dismiss();

										// Runs on the UI thread through the dialog's decor view.
										// The progress dialog is dismissed first, then the
										// callback gets the final file path or the stored
										// exception.
										if (null != callback) {
											if (null == throwableStateObject.value) {
												callback.onSuccess(filePath);

											} else {
												callback.onFailure(throwableStateObject.value);
											}
										}
									}

								});
							}
						};
						thread.start();
					}
				})
				.show();
	}

	/**
	 * Opens filePath and reads its revision list. If the plain open() returns false, it prompts
	 * for a password and retries with that password as both the open and the owner password.
	 * Results and errors all go to callback. When the flags are off, it fails without opening
	 * anything.
	 */
	public static void uiInstantGetPDFRevisions(final Context context, final String filePath,
			final ProcessCallback<List<PDFRevision>, Throwable> callback) {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			final PDFLibrary library = getInstance();

			// Shared by the no-password path and the prompt path. param is the password that
			// succeeded, or null. The worker closes the document before reporting, so the callback
			// never sees it still open.
			final Workable worker = new Workable() {

				@Override
				public void work(Object param) {
					String openPassword = (String) param;

					// Processing
					List<PDFRevision> revisionList;

					try {
						// Lookup revisions
						revisionList = pdfDocument.getRevisions();

						// Set revision open password for view
						if (AssignChecker.isAssigned(openPassword)) {
							// Each revision remembers the password that opened the file, so
							// instantSavePDFRevision can reopen it later with null passwords.
							for (PDFRevision revision : revisionList) {
								revision.setOpenPassword(openPassword);
							}
						}

						// Close
						library.close();

					} catch (Exception e) {
						// On failure the document is still closed, and a second error during close
						// is only logged, so the callback receives the original exception.
						try {
							library.close();
						} catch (Exception closeException) {
							LogUtil.e(closeException);
						}
						callback.onFailure(e);
						return;
					}

					callback.onSuccess(revisionList);
				}

			};

			// Open
			boolean openSuccess;
			try {
				// A false result means the file could not be opened without a password, which
				// triggers the prompt below. An exception is reported straight away instead.
				openSuccess = library.open(context, filePath);

			} catch (Exception e) {
				callback.onFailure(e);
				return;
			}

			if (openSuccess) {
				// Without password (Open success)
				worker.work(null);

			} else {
				// With password...
				Alerter.uiPromptForPassword(
						context, true, new CancelableProcessCallback() {

							@Override
							public void onCancel() {
								callback.onFailure(new Exception("User abort"));
							}

							@Override
							public void onFailure(Object param) {
								callback.onFailure((Throwable) param);
							}

							@Override
							public void onSuccess(Object param) {
								// The prompted password is used as both the open and the owner
								// password. A second refusal is reported as ERROR_PROCESS_FAILURE
								// without prompting again.
								String password = (String) param;
								boolean openSuccess = false;

								// Open
								try {
									openSuccess = library.open(context, filePath, password, password);

								} catch (Exception e) {
									callback.onFailure(e);
									return;
								}

								if (openSuccess) {
									worker.work(password);
								} else {
									callback.onFailure(new Exception(Message.ERROR_PROCESS_FAILURE));
								}
							}

						});
			}

		} else {
			callback.onFailure(new Exception(Message.ERROR_PROCESS_FAILURE));
		}

	}

	// ************** Dynamic functions ***************
	public boolean addEmptyPageAfter(int pageNo) {
		// Unlike most instance methods, this does not check the library flags or whether a
		// document is open.
		return pdfDocument.getPageTransformService().addEmptyPageAfter(pageNo);
	}

	/**
	 * Places the bitmap on pageNo with fixed true, true options, and needs an open document.
	 */
	public void appendImage(Bitmap image, int pageNo) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {

				pdfDocument.appendImage(image, pageNo,
						true, true, null);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Like the two-argument overload, but the caller gives the position and size along with the
	 * shrinking factor that scales them.
	 */
	public void appendImage(Bitmap image, int pageNo, float shrinkingFactor, int xAxis, int yAxis,
			int width, int height) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {

				pdfDocument.appendImage(image, pageNo,
						shrinkingFactor, xAxis, yAxis, width, height,
						true, true, null);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public boolean attachFile(String name, File file) throws Exception {
		// The generic binary MIME type is used when the caller does not give one.
		return attachFile(name, file, "application/octet-stream");
	}

	public boolean attachFile(
			String name, File file, String mimeType) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			return pdfDocument.getFileAttachmentService()
					.attachFile(name, null, file, mimeType, false);

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public void close() throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			// Closes the shared document. open() calls this itself whenever a document is already
			// open.
			pdfDocument.close();

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public boolean deleteAttachedFile(DocumentAttachedFile file) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			return pdfDocument.deleteAttachedFile(file);

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public boolean exportAttachedFileData(DocumentAttachedFile file, String filePath)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			return pdfDocument.exportAttachedFileData(file, filePath);

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Writes the form data as XML to writer, and returns false without writing anything when
	 * USE_FORM is off.
	 */
	public boolean exportUnidocsFormDataXML(Writer writer,
			PageOverlayBitmapProvider provider) {

		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().exportUnidocsFormDataToXML(writer, provider);

	}

	public boolean exportUnidocsFormDataXML(Writer writer,
			PageOverlayBitmapProvider provider,
			int digestPageNo, int renderPageNo) {

		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().exportUnidocsFormDataToXML(writer, provider,
				digestPageNo, renderPageNo);

	}

	public void extractResource(Context context) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			// Unpacks the native resources that open() needs. open() calls this only when
			// needExtractResource reports it is required.
			PDFView.extractResource(context, LibConfiguration.lookupInitializeEnvironment(context));

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public void extractResourceAsync(Activity activity,
			View positionViewForFail, Runnable runnableForSuccess) {

		// The asynchronous variant, with no flag check. It shows the INITIALIZING message, runs
		// runnableForSuccess when done, and reports failure near positionViewForFail.
		PDFView.extractResourceASync(activity, positionViewForFail,
				Message.INITIALIZING, runnableForSuccess, Message.ERROR_PROCESS_FAILURE);

	}

	/**
	 * Returns a two-element array of word index and character index. These can be fed back as the
	 * word and character numbers of getTextInRange or getHighlightInRange. Returns null when no
	 * caret is found near x, y within margin.
	 */
	public int[] findCaretPosition(int pageNo, float x, float y, float margin)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				CaretPosition position =
						pdfDocument.findCaretPos(pageNo, x, y, margin);

				if (null == position) {
					return null;

				} else {
					return new int[] {
							position.wordIndex, position.charIndex
					};
				}

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public void flatten() throws Exception {
		this.flatten(true);
	}

	/**
	 * Flattens every form field into page content. The no-argument overload passes true for
	 * signFlatten.
	 */
	public void flatten(boolean signFlatten) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			pdfDocument.flattenAllFormField(signFlatten);

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Writes the form service's additional data to the stream. Returns false when USE_FORM is off.
	 */
	public boolean getAddData(OutputStream outputStream) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().getAddData(outputStream);
	}

	/**
	 * Looks up an annotation's bounds by its nm on a page, scaled by shrinkingFactor. Returns null
	 * when annotation handling is disabled.
	 */
	public RectF getAnnotationBounds(int pageNo, String nm, float shrinkingFactor) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;
		return pdfDocument.getAnnotationService().getAnnotationBounds(pageNo, nm,
				shrinkingFactor);
	}

	/**
	 * Exports only annotations of type "Text" as XFDF into an in-memory writer, and returns the
	 * XML string.
	 */
	public String getAnnotationNoteXML() throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				StringWriter writer = new StringWriter();

				pdfDocument.getUserDataService().exportToXFDF(
						writer, false, true,
						null,
						// For annot types
						new String[] {
							"Text"
						},
						null);

				return writer.toString();

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Returns null unless annotation handling is enabled and the open document reports isEdupdf.
	 */
	public List<String> getAnnotationQuizWordBlockIds(int pageNo) {
		if (LibConfiguration.USE_ANNOTATION_HANDLE && pdfDocument.isEdupdf()) {
			return pdfDocument.getAnnotationService().getQuizWordBlockNms(pageNo);
		}
		return null;
	}

	public List<DocumentAttachedFile> getAttachedFileList() throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			return pdfDocument.getFileAttachmentService().getAttachedFileList();

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public String getDocumentInfo(String infoName) {
		return pdfDocument.lookupDocInfoSL(infoName);
	}

	public List<RectangleSelection> getFormFieldBounds(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdfDocument.getFormService().getFieldBounds(fieldTitle);
	}

	@Deprecated
	public String getFormFieldDefaultValue(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdfDocument.getFormService().getLegacyDefaultValue(fieldTitle);
	}

	public String getFormFieldExportValue(String fieldTitle, int pageNo) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdfDocument.getFormService().getExportValue(fieldTitle, pageNo);
	}

	/**
	 * When forms are disabled this reports true, treating every field as hidden. The other flag
	 * getters report false in that case.
	 */
	public boolean getFormFieldFlagHidden(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return true;
		return pdfDocument.getFormService().isHidden(fieldTitle);
	}

	public boolean getFormFieldFlagReadOnly(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().isReadOnly(fieldTitle);
	}

	public boolean getFormFieldFlagRequired(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().isRequired(fieldTitle);
	}

	public String[] getFormFieldTitles() {
		if (!LibConfiguration.USE_FORM) return null;
		return pdfDocument.getFormService().getFieldTitles();
	}

	public String getFormFieldTypeName(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdfDocument.getFormService().getFieldTypeName(fieldTitle);
	}

	public String getFormFieldValue(String fieldTitle) {
		if (!LibConfiguration.USE_FORM) return null;
		return pdfDocument.getFormService().getValue(fieldTitle);
	}

	/**
	 * Returns null, not an empty array, when the range has no highlight. Otherwise each
	 * quadrangle's area is scaled by zoomLevel, in list order.
	 */
	public RectF[] getHighlightInRange(int pageNo, float zoomLevel,
			int fromWordNo, int fromCharNo, int toWordNo, int toCharNo)
					throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {

				List<QuadrangleSelection> hightlightList = pdfDocument.getHighlightInRange(
						pageNo,
						new CaretPosition(fromWordNo, fromCharNo),
						new CaretPosition(toWordNo, toCharNo));

				if (AssignChecker.isEmpty(hightlightList)) {
					return null;

				} else {
					RectF[] areaArray = new RectF[hightlightList.size()];
					for (int i = 0; hightlightList.size() > i; i++) {
						areaArray[i] = hightlightList.get(i).area(zoomLevel);
					}
					return areaArray;
				}

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public String getLinkXML() throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getAnnotationService().getLinkListAsXML();

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * The regex removes every open="digits" attribute together with the space after it. For
	 * example, <item open="1" title="A"> becomes <item title="A">.
	 */
	public String getOutlineXML() throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				// Remove open attributes
				return pdfDocument.getOutlineXMLSL()
						.replaceAll("open=\\\"[\\d]+\\\" ", "");

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public int getPageCount() throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getPageCount();

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * The height is scaled by shrinkingFactor. getPageWidth below works the same way.
	 */
	public int getPageHeight(int pageNo, float shrinkingFactor) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getPageHeight(pageNo, shrinkingFactor);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public String getPageText(int startPageNo) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getPageTextSL(startPageNo);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public int getPageWidth(int pageNo, float shrinkingFactor) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getPageWidth(pageNo, shrinkingFactor);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Renders from startPageNo at the given scale, with the THUMBNAIL purpose, like every render
	 * call in this class.
	 */
	public Bitmap getRenderedBitmap(int startPageNo, float shrinkingFactor) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getRenderedBitmap(startPageNo, shrinkingFactor,
						PDF.RenderPurpose.THUMBNAIL);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Renders only the region starting at xAxis, yAxis with the given width and height, at the
	 * given scale.
	 */
	public Bitmap getRenderedBitmap(int startPageNo, float shrinkingFactor,
			int xAxis, int yAxis, int width, int height)
					throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getRenderedBitmap(startPageNo, shrinkingFactor, xAxis, yAxis,
						width, height, PDF.RenderPurpose.THUMBNAIL);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public Bitmap getRenderedSinglePageBitmap(int pageNo, float shrinkingFactor) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getRenderedSinglePageBitmap(pageNo, shrinkingFactor,
						PDF.RenderPurpose.THUMBNAIL);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public int getSinglePageWidth(int pageNo, float shrinkingFactor) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getSinglePageWidth(pageNo, shrinkingFactor);

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Gets the annotation's bounds at the current zoom, then asks the document for the text block
	 * hit by those bounds. Returns that block's area at the same zoom, or null when no block is
	 * hit.
	 */
	public RectF getTextBlockBoundsForAnntotaionQuizWordBlock(int pageNo, String nm,
			float currentZoomLevel) {

		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

		// Lookup annot bounds
		RectF annotBounds =
				this.getAnnotationBounds(pageNo, nm, currentZoomLevel);

		// Hitted block bounds
		RectangleSelection hittedBlockBounds =
				pdfDocument.getHittedTextBlockBounds(pageNo, currentZoomLevel,
						annotBounds, true);

		if (null == hittedBlockBounds) {
			return null;

		} else {
			return hittedBlockBounds.area(currentZoomLevel);
		}

	}

	/**
	 * Reads the words inside a quiz annotation at scale 1. The bounds are shrunk first, so text
	 * that only touches the edge is not picked up.
	 */
	public String getTextForAnnotationQuizWordBlock(int pageNo, String nm) {
		if (!LibConfiguration.USE_ANNOTATION_HANDLE) return null;

		// Lookup quiz block bounds
		RectF quizBlockBounds = this.getAnnotationBounds(pageNo, nm,
				/** Base scale factor **/1f);

		// Move each edge inward by 10% of the block size
		float horizontalMargin = -(quizBlockBounds.width() * 0.1f);
		float verticalMargin = -(quizBlockBounds.height() * 0.1f);
		// For example, a block 200 wide from left 100 gives a margin of -20. Subtracting it moves
		// left to 120, and adding it moves right from 300 to 280.
		quizBlockBounds.left -= horizontalMargin;
		quizBlockBounds.right += horizontalMargin;
		quizBlockBounds.top -= verticalMargin;
		quizBlockBounds.bottom += verticalMargin;

		// Lookup text in quiz finding area
		List<String> selectedList =
				TextSelectionService
						.instantGetHittedText(pdfDocument, pageNo,
								/** Base scale factor **/1f,
								quizBlockBounds);

		// Make result text
		String result = "";
		// The hit words are joined with single spaces and the trailing space is trimmed. No hits
		// gives an empty string, not null.
		if (AssignChecker.isAssigned(selectedList)) {
			for (String mem : selectedList) result += mem + " ";
		}
		return result.trim();

	}

	public String getTextInRange(int pageNo, int fromWordNo, int fromCharNo, int toWordNo,
			int toCharNo) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				return pdfDocument.getTextInRange(
						pageNo,
						new CaretPosition(fromWordNo, fromCharNo),
						new CaretPosition(toWordNo, toCharNo));

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Reads the stored data without an encryption key.
	 */
	public void getUserData(String keyName, OutputStream outputStream) throws Exception {
		this.getUserData(keyName, null, outputStream);
	}

	public void getUserData(String keyName, String encKey, OutputStream outputStream)
			throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				// A false result from the document becomes ERROR_PROCESS_FAILURE, so callers only
				// have to handle exceptions.
				if (!pdfDocument.getUserData(keyName, encKey, outputStream)) {
					throw new Exception(Message.ERROR_PROCESS_FAILURE);
				}

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Inserts pageCount pages from another PDF file starting at startPageNo. The single-page
	 * overload passes a count of 1.
	 */
	public boolean importPDF(int startPageNo, String filePath, int pageCount) {
		return pdfDocument.getPageTransformService()
				.importPDF(startPageNo, filePath, pageCount);
	}

	public boolean importSinglePagePDF(int startPageNo, String filePath) {
		return this.importPDF(startPageNo, filePath, 1);
	}

	/**
	 * Wraps the single stream in a one-element array so that both overloads share one path.
	 */
	public boolean importUnidocsFormDataXML(InputStream inputStream, boolean refxOverwrite) {
		return this.importUnidocsFormDataXML(new InputStream[] { inputStream }, refxOverwrite);
	}

	public boolean importUnidocsFormDataXML(InputStream[] inputStreamArray, boolean refxOverwrite) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().importUnidocsFormDataFromXML(inputStreamArray, refxOverwrite);
	}

	public String lookupModifiedDocumentIDInTrailer() {
		return pdfDocument.lookupModifiedDocumentIDInTrailer();
	}

	public String lookupOriginalDocumentIDInTrailer() {
		return pdfDocument.lookupOriginalDocumentIDInTrailer();
	}

	public boolean needExtractResource(Context context) {
		return PDFView.needExtractResource(context);
	}

	/**
	 * Opens from a stream instead of a path, with the same steps as the path overload: record the
	 * display density, extract resources if needed, close any open document, then open.
	 */
	public boolean open(Context context, InputStream streamSource) throws Exception {
		// The density is recorded even when the flags are off and the method goes on to throw.
		LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {

			// Is need extract resource?
			if (this.needExtractResource(context)) {
				// Extract resources...
				this.extractResource(context);
			}

			// Is opened?
			if (pdfDocument.isOpened()) {
				// Close first
				this.close();
			}

			// Open
			return pdfDocument.open(LibConfiguration.lookupInitializeEnvironment(context),
					null, streamSource, null);

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Empty strings stand for "no password". A false result here is what makes
	 * uiInstantGetPDFRevisions prompt for one.
	 */
	public boolean open(Context context, String filePath) throws Exception {
		return open(context, filePath, "", "");
	}

	public boolean open(Context context, String filePath,
			String originOpenPassword, String originOwnerPassword) throws Exception {

		return open(context, filePath, originOpenPassword, originOwnerPassword,
				/** For revision open **/null);
	}

	/**
	 * Every path-based open ends up here. It closes any document already open before opening the
	 * new one, because the single static pdfDocument holds only one document at a time.
	 * openOptions is null except when opening one revision.
	 */
	public boolean open(Context context, String filePath,
			String originOpenPassword, String originOwnerPassword,
			ExtraOpenOptions openOptions) throws Exception {

		LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {

			// Is need extract resource?
			if (this.needExtractResource(context)) {
				// Extract resources...
				this.extractResource(context);
			}

			// Is opened?
			if (pdfDocument.isOpened()) {
				// Close first
				this.close();
			}

			// Open
			return pdfDocument.open(LibConfiguration.lookupInitializeEnvironment(context),
					filePath, null, null,
					originOpenPassword, originOwnerPassword, openOptions);

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Uses the two key values from DRMService as the open and owner passwords.
	 */
	public boolean openCSP(Context context, String filePath) throws Exception {
		return this.open(context, filePath,
				DRMService.getInstance().getKeys1ForCSP(context),
				DRMService.getInstance().getKeys2ForCSP(context));

	}

	public boolean putAddData(InputStream inputStream) {
		if (!LibConfiguration.USE_FORM) return false;
		return pdfDocument.getFormService().putAddData(inputStream);
	}

	/**
	 * Stores data without an encryption key by delegating with a null encKey. It checks the flags
	 * itself, although the target overload checks them again.
	 */
	public void putUserData(String keyName, InputStream inputStream,
			boolean compression, boolean addOperation) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			this.putUserData(keyName, null, inputStream, compression, addOperation);
		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public void putUserData(String keyName, String encKey,
			InputStream inputStream, boolean compression, boolean addOperation) throws Exception {

		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				// A false result from the document becomes ERROR_PROCESS_FAILURE, matching
				// getUserData.
				if (!pdfDocument.putUserData(keyName, encKey, inputStream,
						compression, addOperation)) {
					throw new Exception(Message.ERROR_PROCESS_FAILURE);
				}

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	public void saveAs(String filePath) throws Exception {
		if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
			if (pdfDocument.isOpened()) {
				// A null path, or the document's own path, saves in place. Only a different path
				// triggers saveAs.
				if (null != filePath && !filePath.equals(pdfDocument.getFilePath())) {
					// Save as target file path
					pdfDocument.saveAs(filePath);

				} else {
					// Save
					pdfDocument.save();
				}

			} else {
				throw new Exception(Message.ERROR_PDF_IS_NOT_OPENED);
			}

		} else {
			throw new Exception(Message.ERROR_PROCESS_FAILURE);
		}

	}

	/**
	 * Writes the document to the stream with no flag or open check.
	 */
	public void saveWrite(OutputStream outputStream) throws Exception {
		// Stream write
		pdfDocument.saveWrite(outputStream);
	}

	/**
	 * Applies the flag to every listed field at once. The read-only and required setters below
	 * work the same way.
	 */
	public void setFormFieldFlagHidden(String[] fieldTitleArray, boolean hidden) {
		if (!LibConfiguration.USE_FORM) return;
		pdfDocument.getFormService().setHidden(fieldTitleArray, hidden);
	}

	public void setFormFieldFlagReadOnly(String[] fieldTitleArray, boolean readOnly) {
		if (!LibConfiguration.USE_FORM) return;
		pdfDocument.getFormService().setReadOnly(fieldTitleArray, readOnly);
	}

	public void setFormFieldFlagRequired(String[] fieldTitleArray, boolean required) {
		if (!LibConfiguration.USE_FORM) return;
		pdfDocument.getFormService().setRequired(fieldTitleArray, required);
	}

	public void setFormFieldValue(String fieldTitle, String value) {
		if (!LibConfiguration.USE_FORM) return;
		pdfDocument.getFormService().setValue(fieldTitle, value);
	}

	/**
	 * Sets several fields from a map of title to value. isExportValue tells the form service
	 * whether the values are export values.
	 */
	public void setFormFieldValue(Map<String, String> fieldValueMap, boolean isExportValue) {
		if (!LibConfiguration.USE_FORM) return;
		pdfDocument.getFormService().setValue(fieldValueMap, isExportValue);
	}

	/**
	 * Second step of detached signing. The data from signDetachedPrepare must have its signed
	 * bytes filled in first, otherwise it throws ERROR_INCORRECT_SIGNED_DATA before the document
	 * is touched.
	 */
	public void signDetachedCommit(PDFSignData signData) throws Exception {
		if (AssignChecker.isEmpty(signData.getSigned())) {
			throw new Exception(Message.ERROR_INCORRECT_SIGNED_DATA);
		}
		pdfDocument.signDetachedCommit(signData);
	}

	/**
	 * Prepares a visible signature on pageNo at the given scale and returns the data to sign
	 * externally. Follow it with signDetachedCommit, or with signDetachedRollback to abandon the
	 * signature.
	 */
	public PDFSignData signDetachedPrepare(
			int pageNo, float shrinkingFactor,
			String nm, RectF rect, Bitmap picture,
			RectF pictureRect, String comment,
			RectF commentRect, float commentSize,
			int digestMethod,
			int signatureFlags,
			Date signatureDate, int signatureSize) throws PDFException {

		return pdfDocument.signDetachedPrepareAsVisible(
				nm, signatureSize,
				pageNo, shrinkingFactor,
				rect,
				picture,
				pictureRect,
				comment,
				commentRect,
				commentSize, digestMethod,
				signatureFlags, signatureDate);
	}

	/**
	 * Prepares an invisible signature, passing 6 as the size.
	 */
	public PDFSignData signDetachedPrepare(String nm) {
		return signDetachedPrepare(nm, 6);
	}

	public PDFSignData signDetachedPrepare(String nm, int size) {
		return pdfDocument.signDetachedPrepare(nm, size);
	}

	/**
	 * Delegates with a signature size of 6, the same default used by the one-argument invisible
	 * overload.
	 */
	public PDFSignData signDetachedPrepare(
			String nm, RectF rect, Bitmap picture,
			RectF pictureRect, String comment, RectF commentRect,
			float commentSize, int digestMethod, int signatureFlags,
			Date signatureDate) throws PDFException {

		return signDetachedPrepare(nm, rect, picture, pictureRect, comment,
				commentRect, commentSize,
				digestMethod,
				signatureFlags, signatureDate, 6);

	}

	public PDFSignData signDetachedPrepare(
			String nm, RectF rect, Bitmap picture,
			RectF pictureRect, String comment, RectF commentRect,
			float commentSize, int digestMethod, int signatureFlags,
			Date signatureDate, int signatureSize) throws PDFException {

		// This overload always places the signature on page 1 at scale 1.0.
		return pdfDocument.signDetachedPrepareAsVisible(
				nm, signatureSize,
				1, 1.0f,
				rect, picture, pictureRect, comment, commentRect, commentSize,
				digestMethod, signatureFlags,
				signatureDate);

	}

	/**
	 * Abandons a prepared signature without committing it.
	 */
	public void signDetachedRollback(PDFSignData signData) {
		pdfDocument.signDetachedRollback(signData);
	}

}
