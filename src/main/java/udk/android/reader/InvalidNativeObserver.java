/*
 * Observer subclass whose remaining-call description ignores the key and returns a fixed marker.
 */
package udk.android.reader;

public class InvalidNativeObserver extends NativeObserver
{
	@Override
	public String describeRemainCall(long key)
	{
		return "!! INVALID OBSERVER STATE";
	}

}
