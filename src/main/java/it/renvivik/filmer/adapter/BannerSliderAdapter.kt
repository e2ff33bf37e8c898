/*
 * Binds a fixed list of Banner items to RecyclerView rows. Each row inflates item_banner, loads
 * the banner's imageUrl with Glide into ivBannerImage, and reports taps to the caller through
 * onItemClick; the list is set once in the constructor and there is no update method.
 */
package it.renvivik.filmer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import it.renvivik.filmer.R
import it.renvivik.filmer.model.Banner

class BannerSliderAdapter(
    private val banners: List<Banner>,
    private val onItemClick: (Banner) -> Unit
) : RecyclerView.Adapter<BannerSliderAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(banners[position])
    }

    override fun getItemCount(): Int = banners.size

    /**
     * Inner so that bind can reach the adapter's onItemClick; the ImageView is looked up once per
     * holder and reused whenever the row is recycled.
     */
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.ivBannerImage)

        fun bind(banner: Banner) {
            Glide.with(itemView.context)
                .load(banner.imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView)

            // The listener is replaced on every bind, so a recycled row always reports the banner
            // it currently shows.
            itemView.setOnClickListener {
                onItemClick(banner)
            }
        }
    }
}
