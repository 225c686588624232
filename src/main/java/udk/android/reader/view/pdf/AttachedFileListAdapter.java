/*
 * Lists a PDF's attached files, including files attached through annotations, and builds each row
 * in code as a vertical layout with a name line and a detail line. getCount and getItem call the
 * attachment service every time rather than keeping a copy. Tapping a row collects preview,
 * save-as and delete commands that depend on the attachment's kind and on whether the service can
 * preview. When any command applies, it shows them in a popup and shows a caution toast. A
 * successful delete invalidates the adapter so the list is rebuilt from the service.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.fileattachment.AnnotationAttachedFile;
import udk.android.reader.pdf.fileattachment.AttachedFile;
import udk.android.reader.pdf.fileattachment.DocumentAttachedFile;
import udk.android.reader.pdf.fileattachment.FileAttachmentService;
import udk.android.reader.res.Message;
import udk.android.util.AssignChecker;
import udk.android.util.IOUtil;
import udk.android.util.PlainProcessCallback;
import udk.android.util.ProcessCallback;
import udk.android.util.ThreadUtil;
import udk.android.util.vo.menu.MenuCommand;
import udk.android.widget.WidgetFactory;

public class AttachedFileListAdapter extends BaseAdapter {
    /**
     * A static counter gives the two child views ids 1 and 2. They only need to be distinct inside
     * one row, because each lookup is scoped to that row.
     */
    private static int viewIdBase = 0x01;
    private static final int fileNameViewId = viewIdBase++;
    private static final int fileDetailViewId = viewIdBase++;

    FileAttachmentService fileAttachmentService;

    public AttachedFileListAdapter(PDF pdf) {
        super();

        fileAttachmentService = pdf.getFileAttachmentService();
    }

    @Override
    public int getCount() {
        // Count and items come from the same service list, so positions agree as long as that list
        // does not change between calls.
        return fileAttachmentService.getAttachedFileListIncludeAnnots().size();
    }

    @Override
    public AttachedFile getItem(int position) {
        return fileAttachmentService.getAttachedFileListIncludeAnnots().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        // Five density-independent pixels, converted to real pixels for all four sides of the row.
        final int padding = (int) LibConfiguration.dip2pixel(5);

        final Context context = parent.getContext();
        final AttachedFile attachedFile = getItem(position);

        // A recycled row already has both children with the fixed ids, so the findViewById calls
        // below work for new and reused rows alike.
        if (itemView == null) {
            LinearLayout layout = new LinearLayout(context);
            itemView = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            {
                TextView textView = new TextView(context);
                textView.setId(fileNameViewId);
                textView.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.weight = 0;
                layout.addView(textView, lp);
            }
            {
                TextView textView = new TextView(context);
                textView.setId(fileDetailViewId);
                textView.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.weight = 0;
                layout.addView(textView, lp);
            }
        }

        // If the item is neither kind, both stay null. No command is then added, so no popup and
        // no toast appear.
        final DocumentAttachedFile documentAttachFile = (attachedFile instanceof DocumentAttachedFile)? (DocumentAttachedFile)attachedFile : null;
        final AnnotationAttachedFile annotAttachFile = (attachedFile instanceof AnnotationAttachedFile) ? (AnnotationAttachedFile)attachedFile : null;

        final TextView fileNameView = (TextView) itemView.findViewById(fileNameViewId);
        fileNameView.setText(attachedFile.getFileName());

        // The detail is the formatted size, two spaces and the modification date. Annotation
        // attachments get their page in bold italics in front, for example "<b><i>3page</i></b> -
        // " on page 3. The result is parsed as HTML.
        String fileDetail = IOUtil.getFormatedSize(attachedFile.getSize()) + "  " + attachedFile.getModDate();
        if (annotAttachFile != null) {
            fileDetail = "<b><i>" + annotAttachFile.getFromAnnotation().getPage() + "page</i></b> - " + fileDetail;
        }
        {
            TextView textView = (TextView) itemView.findViewById(fileDetailViewId);
            textView.setText(Html.fromHtml(fileDetail));
        }

        // The listener is replaced on every bind, so a recycled row never keeps a listener for the
        // file it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<MenuCommand> menuCommandList = new ArrayList<MenuCommand>();

                if (fileAttachmentService.isPreviewable()) {
                    if ((documentAttachFile != null)||(annotAttachFile != null)) {
                        menuCommandList.add(new MenuCommand(Message.PREVIEW, new Runnable() { public void run() {
                            // getName drops any directory part of the stored name so the export
                            // lands directly in the media temp directory. "." and ".." are refused
                            // because they name the directory itself or its parent rather than a
                            // file.
                            final String exportFileName = new File(String.valueOf(attachedFile.getFileName())).getName();
                            if (".".equals(exportFileName) || "..".equals(exportFileName)) return;
                            final File exportFile = new File(LibConfiguration.getMediaTempDir(context) + File.separator + exportFileName);
                            // The export runs on a background thread behind a progress dialog. The
                            // second runnable opens the exported path with the attachment's MIME
                            // type.
                            ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() { public void run() {
                                if (documentAttachFile != null) {
                                    fileAttachmentService.exportAttachedFileData(documentAttachFile, exportFile.getAbsolutePath());
                                } else if (annotAttachFile != null) {
                                    Annotation annot = annotAttachFile.getFromAnnotation();
                                    // An annotation attachment is exported through its
                                    // annotation's action, not through the attachment object.
                                    Action action = annot.getAction(null);
                                    fileAttachmentService.exportAttachedFile(action, exportFile.getAbsolutePath());
                                }
                            }}, new Runnable() { public void run() {
                                fileAttachmentService.preview(exportFile.getAbsolutePath(), attachedFile.getMimeType());
                            }});
                        }}));
                    }
                }

                if ((documentAttachFile != null)||(annotAttachFile != null)) {
                    menuCommandList.add(new MenuCommand(Message.SAVE_AS, new Runnable() { public void run() {
                        if (documentAttachFile != null) {
                            // Both callbacks are empty, so nothing in the list changes after a
                            // save.
                            fileAttachmentService.uiExportAttachedFile(context, documentAttachFile, new ProcessCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                }

                                @Override
                                public void onFailure(Object obj) {
                                }
                            });
                        } else if (annotAttachFile != null) {
                            Annotation annot = annotAttachFile.getFromAnnotation();
                            Action action = annot.getAction(null);
                            fileAttachmentService.uiExportAttachedFile(context, action);
                        }
                    }}));
                }

                if (documentAttachFile != null) {
                    menuCommandList.add(new MenuCommand(Message.DELETE, new Runnable() { public void run() {
                        fileAttachmentService.uiDeleteAttachedFile(context, documentAttachFile, new PlainProcessCallback() {
                            @Override
                            public void onSuccess() {
                                // The delete changes the service's list, and invalidating makes
                                // the list view query getCount and getItem again.
                                AttachedFileListAdapter.this.notifyDataSetInvalidated();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }}));
                }

                if (AssignChecker.isAssigned(menuCommandList)) {
                    // The popup is anchored to the row's name view.
                    WidgetFactory.uiPopupMenu(fileNameView, menuCommandList);

                    // PDF 원저자가 심어 놓은 파일을 무심코 열면 위험할 수 있으므로 알림창을 띄워 주도록 한다.
                    Toast.makeText(context, Message.OPEN_THE_ATTACHED_FILE_ONLY_IF_YOU_ARE_SURE_IT_IS_SAFE, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return itemView;
    }


}
