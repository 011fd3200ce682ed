/*
 * Serializes timer state with Gson in a tagged form: a CJSDTimerState becomes an object holding
 * "type" (the subclass's simple name) and "data" (its fields). The adapter is registered for the
 * exact type CJSDTimerState, so it applies where the declared type is CJSDTimerState, as in
 * StateWrapper's state field. On reading, the tag picks the singleton or the concrete class to
 * rebuild.
 */
package com.tj.power.supe.ui.mulcall.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.tj.power.supe.ui.mulcall.CJSDTimerState
import java.lang.reflect.Type

class StateWrapper(val state: CJSDTimerState)

val gson: Gson = GsonBuilder()
    .registerTypeAdapter(CJSDTimerState::class.java, TimerStateAdapter())
    .create()

/**
 * Writes the subtype name beside its fields, so the sealed state reads back as the same kind;
 * the objects Idle and Finished read back as themselves.
 */
private class TimerStateAdapter : JsonSerializer<CJSDTimerState>, JsonDeserializer<CJSDTimerState> {
    override fun serialize(src: CJSDTimerState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        json.addProperty("type", src.javaClass.simpleName)
        // Serializing with the concrete class, not the registered CJSDTimerState type, keeps this
        // call from entering the adapter again.
        json.add("data", context.serialize(src, src.javaClass))
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CJSDTimerState {
        // A JSON value without a "type" field makes get return null and asString throw.
        val type = json.asJsonObject.get("type").asString
        return when (type) {
            "Idle" -> CJSDTimerState.Idle
            "Finished" -> CJSDTimerState.Finished
            else -> context.deserialize(
                json.asJsonObject.get("data"),
                Class.forName(CJSDTimerState::class.java.name + "$" + type)
            )
        }
    }
}
