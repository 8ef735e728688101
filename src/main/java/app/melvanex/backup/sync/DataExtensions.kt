/*
 * Null-aware read and write helpers for WorkManager Data.
 */
package app.melvanex.backup.sync

import androidx.work.Data
import androidx.work.hasKeyWithValueOfType

/**
 * Yields null when the key is missing or holds a value of another type.
 */
inline fun <reified T : Any> Data.getNullable(key: String) =
    if (hasKeyWithValueOfType<T>(key)) keyValueMap[key] as T? else null


fun Data.Builder.putIfNotNull(key: String, value: Any?) = also {
    if (value != null) put(key, value)
}
