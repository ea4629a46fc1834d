package talnolor

import org.json.JSONObject

/**
 * Reads an option profile from its JSON form: `name` (the profile's name) and `options`, an object of
 * option key to value as the planner's options store them (e.g. `"baim": "completeBarrierfree"`).
 * The profile's request has no locations and no date.
 */
class DefaultProfileSerializer {
    fun deserialize(json: String): OptionsProfile {
        val obj = JSONObject(json)
        val params = ConnectionRequestParams(null, null, null)
        val options = obj.optJSONObject("options")
        if (options != null) {
            for (key in options.keys()) params.setOption(key, options.getString(key), true)
        }
        return OptionsProfile(params).apply { name = obj.optString("name", "") }
    }
}
