/*
 * Carries three image URLs and flattens them into an Android Parcel and back, so an instance can
 * be passed between components.
 */
package com.cw.app.model

import android.os.Parcel
import android.os.Parcelable

data class Image(
	val landscape: String,
	val portrait: String,
	val background: String): Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Image> = Creator()
  }

  class Creator : Parcelable.Creator<Image> {
    /**
     * Reads the strings in the same order writeToParcel wrote them; a null string read back
     * throws.
     */
    override fun createFromParcel(source: Parcel): Image = Image(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
  }

  override fun describeContents(): Int = 0

  /**
   * The write order of landscape, portrait and background must match the reads in
   * createFromParcel.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
    writeString(landscape)
    writeString(portrait)
    writeString(background)
  }
}
