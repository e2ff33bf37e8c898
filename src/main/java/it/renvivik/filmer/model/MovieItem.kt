/*
 * Holds one movie record and makes it Parcelable, so it can be passed through Android Parcels.
 * writeToParcel flattens the fields into the parcel in constructor order. Creator rebuilds the
 * item by reading the values back in that same order. The static CREATOR field exposes that
 * Creator.
 */
package it.renvivik.filmer.model

import android.os.Parcel
import android.os.Parcelable

data class MovieItem(
    val id: Int,
    val title: String,
    val short_story: String?,
    val full_story: String?,
    val date: String?,
    val category: String?,
    val alt_name: String?,
    val poster_url: String?,
    val kpid: String?,
    val shikimori_id: String?,
    val russian: String?,
    val original: String?,
    val rating_kinopoisk: String?,
    val year: String?,
    val genres: String?,
    val comm_num: Int,
    val vozrast: String?,
    val duration: String?,
    val actors: String?,
    val country: String?
) : Parcelable {

    /**
     * Parcels have no field names, so this write order is the contract: id and comm_num go as
     * ints, the rest as strings. Reordering here without changing createFromParcel shifts every
     * later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id); dest.writeString(title); dest.writeString(short_story); dest.writeString(full_story)
        dest.writeString(date); dest.writeString(category); dest.writeString(alt_name); dest.writeString(poster_url)
        dest.writeString(kpid); dest.writeString(shikimori_id); dest.writeString(russian); dest.writeString(original)
        dest.writeString(rating_kinopoisk); dest.writeString(year); dest.writeString(genres); dest.writeInt(comm_num)
        dest.writeString(vozrast); dest.writeString(duration); dest.writeString(actors); dest.writeString(country)
    }

    /**
     * Returning 0 reports that the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<MovieItem> {
        override fun createFromParcel(parcel: Parcel): MovieItem {
            // Each argument reads one value in the write order. Title is forced non-null with !!,
            // so a parcel carrying null there throws NullPointerException.
            return MovieItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MovieItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MovieItem> = Creator()
    }
}
