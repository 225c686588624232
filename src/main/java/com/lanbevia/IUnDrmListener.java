/*
 * Callback contract reporting progress as maximum, current value and step.
 */
package com.lanbevia;

public interface IUnDrmListener
{
	public void callbackProgress(int nProgressMax, int nProgressCur, int nProgressStep);
}
