/*
 * Binds an AppItem list to RecyclerView rows, each showing a title and an icon that Picasso loads.
 * A tapped row first goes through AdManager.showInterstitialAd. Once that reports completion, the
 * row opens AddonDownloadActivity with its position passed as an extra.
 */
package com.lanlatra.hipb_obib_snes

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class ItemAdapter(
    private val items: List<AppItem>,
    val context: Context
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.iImma)
        val imageView: ImageView = view.findViewById(R.id.iDilla)
        val container: LinearLayout = view.findViewById(R.id.iDooppa)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.eskiaddaocr, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Every bind writes its position to AdManager, so the stored value follows whichever row
        // was bound last.
        AdManager.selectedPosition = position
        val item = items[position]
        holder.titleView.text = item.title

        // The placeholder shows until the icon arrives; fit() scales it to the ImageView's
        // measured size and noFade() skips the fade-in.
        Picasso.get().load(item.iconUrl).apply {
            placeholder(R.drawable.esefchbyefcr)
            noFade()
            fit()
            into(holder.imageView)
        }

        // position is captured when the row is bound, so the extra is the index the row had at
        // that bind.
        holder.container.setOnClickListener {
            AdManager.showInterstitialAd(context, object : AdManager.Callback {
                override fun onComplete() {
                    val intent = Intent(context, AddonDownloadActivity::class.java)
                    // AddonDownloadActivity gets the index under the key "position".
                    intent.putExtra("position", position)
                    context.startActivity(intent)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
