package app.intent

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreatorFactory

/**
 * A Parcelable that bundles an IntentSender with its optional fill-in Intent and the flag mask and
 * values.
 */
class IntentSenderRequest(
    val sender: IntentSender?,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Fields are written as sender, fill-in intent, mask, then values. writeParcelable accepts
        // null for either object, and the CREATOR must read them back in this same order.
        out.writeParcelable(sender, flags)
        out.writeParcelable(fillInIntent, flags)
        out.writeInt(flagsMask)
        out.writeInt(flagsValues)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            ParcelCreatorFactory(29)
    }
}
