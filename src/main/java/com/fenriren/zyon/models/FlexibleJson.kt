package com.fenriren.zyon.models

import com.google.gson.JsonElement

/**
 * Lenient readers of the panel's raw JSON values: a number and a numeric string read alike, an
 * array reads as its first element, and a null, blank or unreadable value reads as null.
 */
fun asStringFlexible(element: JsonElement?): String? = when {
    element == null || element.isJsonNull -> null
    element.isJsonPrimitive -> element.asString
    element.isJsonArray -> element.asJsonArray.firstOrNull()?.let(::asStringFlexible)
    else -> null
}

fun asLongFlexible(element: JsonElement?): Long? {
    val text = asStringFlexible(element)?.trim() ?: return null
    return text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong()
}

fun asIntFlexible(element: JsonElement?): Int? = asLongFlexible(element)?.toInt()

/**
 * An array keeps each element that reads as a number; a single value gives a list of one.
 */
fun asIntListFlexible(element: JsonElement?): List<Int>? = when {
    element == null || element.isJsonNull -> null
    element.isJsonArray -> element.asJsonArray.mapNotNull(::asIntFlexible)
    else -> asIntFlexible(element)?.let(::listOf)
}
