package app.chat;

import android.content.SharedPreferences;

import chat.onyx.app.OnyxService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for syncChats. The saved fields keep service, prefs and a string across suspension.
 */
public final class ServiceUpdateContinuation extends ContinuationImpl {
            public OnyxService savedService;
            public SharedPreferences savedPrefs;
            public String savedValue;
            public int label;
            public Object result;
            public final OnyxService service;

            public ServiceUpdateContinuation(OnyxService service, ContinuationImpl completion) {
                super(completion);
                this.service = service;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                this.result = result;
                // Sets the sign bit of label before passing this object to syncChats, which
                // receives it as its continuation.
                this.label |= Integer.MIN_VALUE;
                return this.service.syncChats(null, this);
            }
        }
