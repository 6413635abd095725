/*
 * Holds one mutable journal entry and lets it travel in Intents and Bundles as a Parcelable. A new
 * Event defaults to id -1 and the current time; DataAccess fills in stored values when it reads a
 * row. writeToParcel and CREATOR must handle the fields in the same order: id, text, location,
 * timestamp, importance, then the URI list.
 */
package com.gardeza.positivity.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.gardeza.positivity.Importance

/**
 * One journal entry. [importance] is -1 when none was chosen, else an [Importance] ordinal.
 */
class Event(
    var id: Long = -1,
    var text: String? = null,
    var location: String? = null,
    var timestamp: Long = System.currentTimeMillis(),
    var importance: Int = -1,
    var contentUris: MutableList<Uri> = mutableListOf()
) : Parcelable {

    /**
     * Indexes Importance.values() directly, so the default -1, or any value past the last ordinal,
     * throws ArrayIndexOutOfBoundsException; callers need importance >= 0.
     */
    val importanceEnum: Importance
        get() = Importance.values()[importance]

    fun hasContents() = contentUris.isNotEmpty()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(text)
        parcel.writeString(location)
        parcel.writeLong(timestamp)
        parcel.writeInt(importance)
        parcel.writeTypedList(contentUris)
    }

    override fun describeContents() = 0

    override fun toString() =
        "Event(id=$id, text=$text, location=$location, timestamp=$timestamp, importance=$importance, contents=$contentUris)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Event> {
            // A null list reads back as an empty mutable list, so contentUris is never null after
            // unparceling.
            override fun createFromParcel(parcel: Parcel) = Event(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.createTypedArrayList(Uri.CREATOR) ?: mutableListOf()
            )

            override fun newArray(size: Int) = arrayOfNulls<Event>(size)
        }
    }
}
