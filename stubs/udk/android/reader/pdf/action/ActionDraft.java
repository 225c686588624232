package udk.android.reader.pdf.action;

/** Stand-in for the PDF SDK's ActionDraft (not in the tree): options a caller hands along with an action. */
public class ActionDraft {
}
