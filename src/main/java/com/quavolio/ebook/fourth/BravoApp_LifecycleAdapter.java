/*
 * Forwards the owner's lifecycle events to BravoApp: ON_STOP runs onAppBackgrounded and ON_START
 * runs onAppForegrounded. Every other event, and every onAny pass, does nothing.
 */
package com.quavolio.ebook.fourth;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

@SuppressWarnings("unchecked")
public class BravoApp_LifecycleAdapter implements GeneratedAdapter {
    final BravoApp mReceiver;

    BravoApp_LifecycleAdapter(BravoApp receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // With a logger, approveCall lets each handler run once per event even when several
            // adapters dispatch it. Without a logger the handler always runs.
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                mReceiver.onAppBackgrounded();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                mReceiver.onAppForegrounded();
            }
            return;
        }
    }
}
