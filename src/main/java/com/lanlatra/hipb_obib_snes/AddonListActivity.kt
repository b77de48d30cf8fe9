/*
 * Fetches the addon catalog from AdManager.sourceUrl with one Volley GET, turns each object in the
 * "MawZiMod" array into an AppItem, and shows the items in a one-column grid. The filled list is
 * also stored in AdManager.items, which AddonDownloadActivity indexes by position. The order of
 * this list therefore defines the positions that the other screens use.
 */
package com.lanlatra.hipb_obib_snes

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONException
import org.json.JSONObject

class AddonListActivity : AppCompatActivity() {

    /**
     * Created empty in onCreate before the request is sent, so the response listener has a list to
     * add to.
     */
    private var addonList: MutableList<AppItem>? = null

    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eslkitocr)

        findViewById<RecyclerView>(R.id.iAssty).setHasFixedSize(true)
        // A span count of 1 lays the grid out as a single column.
        findViewById<RecyclerView>(R.id.iAssty).layoutManager = GridLayoutManager(this, 1)
        addonList = ArrayList()

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading Addons...")
        progressDialog.show()

        val stringRequest = StringRequest(
            Request.Method.GET, AdManager.sourceUrl,
            Response.Listener<String> { response ->
                progressDialog.dismiss()
                try {
                    val json = JSONObject(response)
                    // A missing "MawZiMod" key, or a missing or mistyped field in any entry,
                    // throws JSONException, and the catch turns it into a toast. Entries parsed
                    // before the failure stay in addonList, but AdManager.items and the adapter
                    // are not set.
                    val array = json.getJSONArray("MawZiMod")
                    for (i in 0 until array.length()) {
                        val entry = array.getJSONObject(i)
                        // AppItem takes ModId, MyNama, FileHer and ModView in that order.
                        getAddonList()!!.add(
                            AppItem(
                                entry.getInt("ModId"),
                                entry.getString("MyNama"),
                                entry.getString("FileHer"),
                                entry.getString("ModView")
                            )
                        )
                    }
                    // Published through AdManager.items so that later screens can look an entry up
                    // by its list index. AddonDownloadActivity reads AdManager.items[position].
                    AdManager.items = getAddonList()
                    findViewById<RecyclerView>(R.id.iAssty).adapter = ItemAdapter(
                        getAddonList()!!,
                        this
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this, "Error$e", Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { error ->
                progressDialog.dismiss()
                Toast.makeText(this, "Error$error", Toast.LENGTH_SHORT).show()
            })
        // Nothing is shown until the response arrives. The progress dialog is dismissed before
        // parsing or on a request error; either failure leaves an empty grid and shows a toast.
        Volley.newRequestQueue(this).add(stringRequest)
    }

    /**
     * Returns the same list instance that is stored in AdManager.items and passed to ItemAdapter.
     */
    fun getAddonList(): MutableList<AppItem>? {
        return addonList
    }

}
