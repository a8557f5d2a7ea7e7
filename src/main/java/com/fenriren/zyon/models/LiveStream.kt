/*
 * Maps one live-stream record from JSON: each key is kept as a raw Gson JsonElement, so a value of
 * any JSON type deserializes, and typed getters convert it on read through the flexible helpers.
 * Nothing is cached, so each access reconverts the stored element.
 */
package com.fenriren.zyon.models

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every element defaults to null, so a key absent from the JSON leaves its property null.
 */
data class LiveStream(
    @SerializedName("num") val numElement: JsonElement? = null,
    @SerializedName("name") val nameElement: JsonElement? = null,
    @SerializedName("stream_type") val streamTypeElement: JsonElement? = null,
    @SerializedName("stream_id") val streamIdElement: JsonElement? = null,
    @SerializedName("stream_icon") val streamIconElement: JsonElement? = null,
    @SerializedName("epg_channel_id") val epgChannelIdElement: JsonElement? = null,
    @SerializedName("added") val addedElement: JsonElement? = null,
    @SerializedName("custom_sid") val customSidElement: JsonElement? = null,
    @SerializedName("tv_archive") val tvArchiveElement: JsonElement? = null,
    @SerializedName("direct_source") val directSourceElement: JsonElement? = null,
    @SerializedName("tv_archive_duration") val tvArchiveDurationElement: JsonElement? = null,
    @SerializedName("category_id") val categoryIdElement: JsonElement? = null,
    @SerializedName("category_ids") val categoryIdsElement: JsonElement? = null,
    @SerializedName("thumbnail") val thumbnailElement: JsonElement? = null
) {
    val num: Int? get() = asIntFlexible(numElement)
    /**
     * A missing or unconvertible id becomes 0L, which a caller cannot tell apart from a real id of
     * 0.
     */
    val streamId: Long get() = asLongFlexible(streamIdElement) ?: 0L
    val name: String? get() = asStringFlexible(nameElement)
    /**
     * Falls back to "live" whenever the helper yields null.
     */
    val streamType: String get() = asStringFlexible(streamTypeElement) ?: "live"
    val streamIcon: String? get() = asStringFlexible(streamIconElement)
    val epgChannelId: String? get() = asStringFlexible(epgChannelIdElement)
    val added: String? get() = asStringFlexible(addedElement)
    /**
     * Reads the same element as added but through the long helper, so both views come from one
     * stored value.
     */
    val addedAsLong: Long? get() = asLongFlexible(addedElement)
    val customSid: String? get() = asStringFlexible(customSidElement)
    val tvArchive: Int? get() = asIntFlexible(tvArchiveElement)
    val directSource: String? get() = asStringFlexible(directSourceElement)
    val tvArchiveDuration: Int? get() = asIntFlexible(tvArchiveDurationElement)
    val categoryId: String? get() = asStringFlexible(categoryIdElement)

    /**
     * Null, "" and "   " all give "0", while "12" stays "12"; a value such as " 12 " passes
     * untrimmed, since only blankness is tested.
     */
    val categoryIdOrDefault: String get() = categoryId?.takeIf { it.isNotBlank() } ?: "0"

    val categoryIds: List<Int>? get() = asIntListFlexible(categoryIdsElement)
    val thumbnail: String? get() = asStringFlexible(thumbnailElement)

    /** The stream's name, trimmed, or "" without one. */
    fun streamDisplayName(): String = name?.trim().orEmpty()
}
