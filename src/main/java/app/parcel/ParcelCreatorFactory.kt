package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.intent.ActivityResult
import app.intent.IntentSenderRequest

/**
 * The CREATOR of the app.intent parcelables; kind picks the class: 28 reads an ActivityResult,
 * 29 an IntentSenderRequest, each in the order its writeToParcel writes.
 */
@Suppress("UNCHECKED_CAST")
class ParcelCreatorFactory<T>(private val kind: Int) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = when (kind) {
        28 -> {
            val resultCode = source.readInt()
            ActivityResult(if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source), resultCode)
        }
        else -> IntentSenderRequest(
            source.readParcelable(IntentSender::class.java.classLoader),
            source.readParcelable(Intent::class.java.classLoader),
            source.readInt(),
            source.readInt(),
        )
    } as T

    override fun newArray(size: Int): Array<T?> = when (kind) {
        28 -> arrayOfNulls<ActivityResult>(size)
        else -> arrayOfNulls<IntentSenderRequest>(size)
    } as Array<T?>
}
