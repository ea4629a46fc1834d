package talnolor

import kotlinx.serialization.json.Json

/** The kotlinx JSON configuration of all stored model JSON. */
object SerializationFormat {
    /** Unknown keys are skipped so that newer stored data still reads; defaults are left out. */
    @JvmField
    val format: Json = Json { ignoreUnknownKeys = true }
}
