// Stands in for com.nguyenhoanglam.imagepicker.model.Image of the ImagePicker library (not served
// here); own code, written from the callers in this project.
package com.nguyenhoanglam.imagepicker.model

import android.os.Parcel
import android.os.Parcelable

/** A picked image of the media store: its id, file name and file path. */
class Image(val id: Long, val name: String, val path: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(path)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel) =
                Image(source.readLong(), source.readString().orEmpty(), source.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}
