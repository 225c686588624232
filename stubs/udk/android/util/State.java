package udk.android.util;

/** Stand-in for the PDF SDK's State (not in the tree): flags shared by the steps of one run. */
public class State {
	public boolean booleanState;
	public String stringState;
}
