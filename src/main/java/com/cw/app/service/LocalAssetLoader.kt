/*
 * Reads the bundled attributions.json asset and parses it with the shared Moshi into a list of
 * Attribution, giving an empty list instead of failing when the asset cannot be read.
 */
package com.cw.app.service

import android.content.Context
import com.cw.app.model.Attribution
import com.squareup.moshi.Types
import java.io.BufferedReader
import java.io.IOException

class LocalAssetLoader : AssetLoader {
    override fun getAttributions(context: Context): List<Attribution> {
        val adapter = MoshiFactory.getInstance().adapter<List<Attribution>>(
            Types.newParameterizedType(
                List::class.java,
                Attribution::class.java
            )
        )
        // A missing or unreadable asset throws IOException, caught below.
        return try {
            adapter.fromJson(
                context.assets.open("attributions.json")
                    .bufferedReader()
                    .use(BufferedReader::readText)
            ) ?: emptyList()
        } catch (e: IOException) {
            emptyList()
        }
    }
}
