/*
 * Fetches the points table, the match schedule and the team squads as JSON over HTTP GET from a
 * paste server, all through one shared Volley queue. Each fetch builds its URL from pasteUrl,
 * which reads the paste.url system property on every access, followed by a fixed path. Results
 * arrive asynchronously through the caller's callback. fetchPoints and fetchTeamSquadInfo show an
 * "error" toast on failure, while fetchSchedule passes the error to its callback.
 * fetchTeamSquadInfo also converts the raw array into Team and Player objects before calling back.
 */
package com.daldelia.cricketworldcup

import android.content.Context
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONObject

object NetworkManager {

    /**
     * The paste server's address, set by the system property paste.url.
     */
    private val pasteUrl get() = System.getProperty("paste.url", "https://pastebin.com/raw")

    /**
     * Null until the first fetch; requestQueue then sets it once and returns it on every later
     * call.
     */
    private var sharedQueue: RequestQueue? = null

    /** One request queue, made on first use, serves every fetch. */
    private fun requestQueue(context: Context): RequestQueue =
        sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }

    /**
     * Passes the response object unchanged to callback; on failure it only shows a toast, so
     * callback is never invoked.
     */
    fun fetchPoints(context: Context, callback: (JSONObject) -> Unit) {

        val queue = requestQueue(context)

        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, "$pasteUrl/ysqbTUUc", null, { response: JSONObject ->
                callback(response)
            }, { error: VolleyError? ->
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show()
            }
        )

        // With Volley's cache turned off, each call goes to the server, so a changed paste shows
        // up on the next fetch.
        jsonObjectRequest.setShouldCache(false)
        queue.add(jsonObjectRequest)

    }

    /**
     * Reports both outcomes through callback: the response with a null error, or null with the
     * VolleyError.
     */
    fun fetchSchedule(context: Context, callback: (JSONObject?, VolleyError?) -> Unit) {
        val queue = requestQueue(context)
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, "$pasteUrl/BjwG4g3f", null, { response: JSONObject ->
                callback(response, null)
            }, { error ->
                callback(null, error)
            }
        )
        jsonObjectRequest.setShouldCache(false)
        queue.add(jsonObjectRequest)
    }

    /**
     * Expects an array of objects, each with a "team" name and a "squad" array of player objects.
     * Unlike the other two fetches, this request keeps Volley's default caching.
     */
    fun fetchTeamSquadInfo(
        context: Context,
        callback: (List<Team>) -> Unit
    ) {

        val requestQueue = requestQueue(context)

        var jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET, "$pasteUrl/6pi7KtqH",
            null,
            { response ->
                val teams = mutableListOf<Team>()
                for (i in 0 until response.length()) {
                    val teamJson = response.getJSONObject(i) ?: continue
                    val teamName = teamJson["team"]
                    // JSONObject.get throws JSONException when a key is missing, and the cast
                    // throws if "squad" is not an array.
                    val squadJson = teamJson["squad"] as JSONArray
                    val players = mutableListOf<Player>()

                    for (j in 0 until squadJson.length()) {
                        val playerJson = squadJson.getJSONObject(j) ?: continue

                        val playerName = playerJson["playerName"]
                        val isPlayer = playerJson["isPlayer"]
                        val hasSpecialRole = playerJson["hasSpecialRole"]
                        val specialRole = playerJson["specialRole"]
                        val role = playerJson["role"]
                        val player =
                            Player(
                                playerName as String,
                                "$isPlayer",
                                "$hasSpecialRole",
                                specialRole as String,
                                role as String
                            )
                        players.add(player)
                    }

                    val team = Team(teamName as String, players)
                    teams.add(team)
                }
                // Teams keep the order of the response, and an empty array gives an empty list.
                callback(teams)
                System.out.print(response)
            }, { error: VolleyError? ->
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show()


            }
        )

        requestQueue.add(jsonArrayRequest)
    }
}
