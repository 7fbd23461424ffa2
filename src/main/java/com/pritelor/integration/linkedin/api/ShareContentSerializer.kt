/*
 * Serializes a ShareUrl into the JSON body of a published article share: the author, the
 * commentary, a single media entry with description, URL and title, and a visibility taken from
 * the visibility enum's name.
 */
package com.pritelor.integration.linkedin.api

import com.pritelor.integration.linkedin.model.ShareUrl
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ShareContentSerializer : JsonSerializer<ShareUrl> {
    override fun serialize(src: ShareUrl, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            addProperty("author", src.author)
            // This and the "ARTICLE" and "READY" values are fixed and sent for every ShareUrl,
            // whatever its fields.
            addProperty("lifecycleState", "PUBLISHED")
            add("specificContent", JsonObject().apply {
                add("com.linkedin.ugc.ShareContent", JsonObject().apply {
                    add("shareCommentary", textObject(src.shareCommentary))
                    addProperty("shareMediaCategory", "ARTICLE")
                    add("media", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("status", "READY")
                            add("description", textObject(src.mediaDescription))
                            addProperty("originalUrl", src.mediaUrl)
                            add("title", textObject(src.mediaTitle))
                        })
                    })
                })
            })
            add("visibility", JsonObject().apply {
                // visibility is nullable; a null visibility is stored as a JSON null under this
                // key.
                addProperty("com.linkedin.ugc.MemberNetworkVisibility", src.visibility?.name)
            })
        }
    }

    /**
     * Wraps text as {"text": value} for the commentary, description and title; a null string is
     * stored as a JSON null text.
     */
    private fun textObject(string: String?): JsonObject {
        return JsonObject().apply {
            addProperty("text", string)
        }
    }

}
