package app.intent

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreatorFactory

/**
 * A Parcelable holder for an activity's result code and its optional data Intent.
 */
class ActivityResult(val data: Intent?, val resultCode: Int) : Parcelable {
    override fun describeContents(): Int = 0
    override fun toString(): String =
        "ActivityResult{resultCode=" + when (resultCode) {
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> resultCode.toString()
        } + ", data=" + data + '}'
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(resultCode)
        // A 1 or 0 flag comes before the Intent, so null data writes nothing further; the reader
        // must check the flag before reading an Intent.
        out.writeInt(if (data != null) 1 else 0)
        data?.writeToParcel(out, flags)
    }
    companion object {
        /**
         * The CREATOR comes from the shared ParcelCreatorFactory and must read fields back in the
         * order written above.
         */
        @JvmField val CREATOR: Parcelable.Creator<ActivityResult> = ParcelCreatorFactory(28)
    }
}
