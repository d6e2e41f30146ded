package app.chat;

import android.util.Log;

import app.chat2.OnyxApiClient;

import kotlin.ResultKt;

import kotlin.Result;

/**
 * Background push task. Mode 0 registers the token, and any other mode marks delivery.
 */
public final class FcmTask implements Runnable {
        public final int mode;
        public final String server;
        public final String user;
        public final String token;
        public final String version;

        public FcmTask(String server, String user, String token, String version, int mode) {
            this.mode = mode;
            this.server = server;
            this.user = user;
            this.token = token;
            this.version = version;
        }

        @Override
        public final void run() {
            switch (this.mode) {
                case 0: {
                    String server = this.server;
                    String user = this.user;
                    String token = this.token;
                    String version = this.version;
                    Object result;
                    try {
                        // The token is sent with an "fcm:" prefix, so the server sees which push
                        // channel it came from.
                        result = OnyxApiClient.registerPush(server, user, "fcm:" + token, version);
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    // A failed registration is only logged with its message and not retried, so
                    // the next registration attempt has to come from elsewhere.
                    Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (exceptionOrNull != null) {
                        Log.w("OnyxFcm", "register failed: " + exceptionOrNull.getMessage());
                        return;
                    }
                    return;
                }
                default: {
                    String server = this.server;
                    String user = this.user;
                    String token = this.token;
                    String version = this.version;
                    // Failures of markDelivered are caught and produce no log here.
                    try {
                        OnyxApiClient.markDelivered(server, user, token, version);
                        return;
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                        return;
                    }
                }
            }
        }
    }
