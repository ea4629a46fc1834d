package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Carries an object in a Bundle as JSON. Within the process the payload keeps the object itself;
 * once parcelled it is written as JSON text and comes back as [Payload.FromBundle], which the
 * receiver parses with its own serializer or Gson.
 */
class JsonParcel(val content: Payload) : Parcelable {
    sealed class Payload {
        /** An object written by the Gson instance. */
        class FromGsonable(val data: Any?, val gson: Gson) : Payload()

        /** An object written with its kotlinx serializer. */
        class FromSerializableX<T>(val data: T?, val serializer: KSerializer<T>) : Payload()

        /** JSON text read back from a parcel; null when the object was null. */
        class FromBundle(val json: String?) : Payload()
    }

    /** The content as JSON text, null for a null object. */
    private fun toJson(): String? = when (val c = content) {
        is Payload.FromGsonable -> c.data?.let { c.gson.toJson(it) }
        is Payload.FromSerializableX<*> -> encode(c)
        is Payload.FromBundle -> c.json
    }

    private fun <T> encode(c: Payload.FromSerializableX<T>): String? = c.data?.let { Json.encodeToString(c.serializer, it) }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toJson())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonParcel> {
            override fun createFromParcel(source: Parcel) = JsonParcel(Payload.FromBundle(source.readString()))
            override fun newArray(size: Int) = arrayOfNulls<JsonParcel>(size)
        }
    }
}
