package app.ui.screens;

import org.json.JSONObject;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;

/**
 * Runs an end-call request against the active server, on whatever thread starts it.
 */
public final class EndCallTask implements Runnable {
    public final int kind;
    public final String token;
    public final String callId;

    public EndCallTask(Object unused, String token, String callId, int kindValue) {
        this.kind = kindValue;
        this.token = token;
        this.callId = callId;
    }

    /**
     * The two-argument form fixes kind to 3, which falls to the default branch and posts to the
     * /end endpoint.
     */
    public EndCallTask(String token, String callId) {
        this.kind = 3;
        this.token = token;
        this.callId = callId;
    }

    @Override
    public final void run() {
        String token;
        String callId;
        // Kinds 0 to 2 all call endCallByChat; any other kind posts directly. Every branch catches
        // its own failure, so run() never throws.
        switch (this.kind) {
            case 0:
                token = this.token;
                callId = this.callId;
                try {
                    String server = SessionStore.getActiveServer();
                    OnyxApiClient.endCallByChat(server, token, callId);
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
                break;
            case 1:
                token = this.token;
                callId = this.callId;
                try {
                    String server = SessionStore.getActiveServer();
                    OnyxApiClient.endCallByChat(server, token, callId);
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
                break;
            case 2:
                token = this.token;
                callId = this.callId;
                try {
                    String server = SessionStore.getActiveServer();
                    OnyxApiClient.endCallByChat(server, token, callId);
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
                break;
            default:
                token = this.token;
                callId = this.callId;
                try {
                    String server = SessionStore.getActiveServer();
                    JSONObject payload = new JSONObject();
                    // The body is an empty JSON object, "{}"; only the call id in the path and the
                    // token identify the call.
                    OnyxApiClient.sendRequest("POST", server + "/api/calls/" + callId + "/end", payload.toString(), token);
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
                break;
        }
    }
}
