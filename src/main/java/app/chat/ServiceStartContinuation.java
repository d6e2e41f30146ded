package app.chat;

import android.content.SharedPreferences;

import chat.onyx.app.OnyxService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for pollLoop. The saved fields hold service and prefs across suspension.
 */
public final class ServiceStartContinuation extends ContinuationImpl {
        public OnyxService savedService;
        public SharedPreferences savedPrefs;
        public int label;
        public Object result;
        public final OnyxService service;

        public ServiceStartContinuation(OnyxService onyxService, ContinuationImpl continuation) {
            super(continuation);
            this.service = onyxService;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            this.result = result;
            // Sets the sign bit of label before passing this object back into pollLoop as its
            // continuation.
            this.label |= Integer.MIN_VALUE;
            return OnyxService.pollLoop(this.service, this);
        }
    }
