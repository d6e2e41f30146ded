package app.ui.screens;

import android.content.Context;

/**
 * Runs cacheMediaFile for one MediaInfo; CallsSyncer and MessagesSyncer have the same body.
 */
public final class ContactsSyncer extends J4.i_2 implements Q4.c_2 {
    public final MediaInfo mediaInfo;
    public final Context context;

    /**
     * The second argument is a MediaInfo, whatever its parameter name suggests.
     */
    public ContactsSyncer(Context context, MediaInfo contactId, H4.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.mediaInfo = contactId;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        return new ContactsSyncer(context, mediaInfo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactsSyncer) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        // cacheMediaFile's result is returned unchanged.
        return ChatMediaScreens.cacheMediaFile(context, mediaInfo);
    }
}
