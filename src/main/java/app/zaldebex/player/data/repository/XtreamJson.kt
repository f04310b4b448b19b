package app.zaldebex.player.data.repository

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson for the panel's JSON. Panels send numbers as numbers or strings (sometimes ""), and an
 * empty [] where an object is missing (an episode's info, a film without details); both read as
 * null instead of failing the whole answer.
 */
internal val xtreamGson: Gson = GsonBuilder()
    .registerTypeAdapter(Int::class.javaPrimitiveType, LenientInt)
    .registerTypeAdapter(Int::class.javaObjectType, LenientInt)
    .registerTypeAdapterFactory(EmptyArrayAsNull)
    .create()

private object LenientInt : TypeAdapter<Int?>() {
    override fun write(out: JsonWriter, value: Int?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Int? = when (reader.peek()) {
        JsonToken.NUMBER, JsonToken.STRING -> reader.nextString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }
        JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
        else -> {
            reader.skipValue()
            null
        }
    }
}

/** Applies to the model classes and maps only. */
private object EmptyArrayAsNull : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        if (!raw.name.startsWith("app.zaldebex.player.data.model.") && !Map::class.java.isAssignableFrom(raw)) {
            return null
        }
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.skipValue()
                    return null
                }
                return delegate.read(reader)
            }
        }
    }
}
