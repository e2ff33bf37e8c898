/*
 * Renders private-message dialogs, one row per PmDialog, showing the interlocutor's name, a
 * shortened preview of the last message, its time, an unread chip and a rounded avatar. The caller
 * swaps the whole list through updateDialogs, which rebinds every row. onBindViewHolder hands each
 * dialog to DialogViewHolder.bind and attaches the click callback. A preview that holds a
 * shared-movie JSON payload is shown as the movie's title instead of raw JSON.
 */
package it.renvivik.filmer.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.google.gson.JsonElement
import it.renvivik.filmer.R
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.PmDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DialogsAdapter(
    private var dialogs: List<PmDialog>,
    private val onItemClick: (PmDialog) -> Unit
) : RecyclerView.Adapter<DialogsAdapter.DialogViewHolder>() {

    /**
     * Stores the given list as is and calls notifyDataSetChanged, so every row is rebound, with no
     * per-item change animations.
     */
    fun updateDialogs(newDialogs: List<PmDialog>) {
        this.dialogs = newDialogs
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dialog, parent, false)
        return DialogViewHolder(view)
    }

    override fun onBindViewHolder(holder: DialogViewHolder, position: Int) {
        val dialog = dialogs[position]
        holder.bind(dialog)
        // Set on every bind so that a recycled row's click always refers to the dialog now at this
        // position.
        holder.itemView.setOnClickListener { onItemClick(dialog) }
    }

    override fun getItemCount(): Int = dialogs.size

    class DialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvInterlocutorName: TextView = itemView.findViewById(R.id.tvInterlocutorName)
        private val tvLastMessage: TextView = itemView.findViewById(R.id.tvLastMessage)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val chipUnread: Chip = itemView.findViewById(R.id.chipUnread)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)

        fun bind(dialog: PmDialog) {
            tvInterlocutorName.text = dialog.interlocutor_name
            val lastMessageText = formatLastMessage(dialog.last_message_text)
            tvLastMessage.text = lastMessageText

            // Parses the timestamp in the device's time zone and shows only hours and minutes, so
            // a time part of 09:05:42 becomes 09:05; any parse failure leaves the date blank.
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                val date = inputFormat.parse(dialog.last_message_date)
                val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                tvDate.text = outputFormat.format(date ?: Date())
            } catch (e: Exception) {
                tvDate.text = ""
            }

            if (dialog.is_unread) {
                chipUnread.visibility = View.VISIBLE
            } else {
                chipUnread.visibility = View.GONE
            }

            // Загружаем аватар собеседника
            val avatarUrl = dialog.interlocutor_avatar

            // With a null avatar URL glideUrl stays null and Glide shows the account icon;
            // otherwise the request carries a fixed User-Agent header.
            val glideUrl = avatarUrl?.let {
                GlideUrl(it, LazyHeaders.Builder()
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                    .build())
            }

            // Converts a 30 dp corner radius to pixels for RoundedCorners; at display density 2.0
            // this gives 60.
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                itemView.context.resources.displayMetrics
            ).toInt()

            Glide.with(itemView.context)
                .load(glideUrl)
                .placeholder(R.drawable.ic_account_circle_24)
                .error(R.drawable.ic_account_circle_24)
                .transform(RoundedCorners(px))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(ivAvatar)
        }

        /**
         * Returns "Фильм: " plus the title when the text is a movie_share JSON envelope whose data
         * field is itself a JSON string of a MovieItem. Otherwise it cuts text longer than 50
         * characters to 47 characters plus "...", so a 60-character message becomes 50 characters.
         */
        private fun formatLastMessage(messageText: String): String {
            var result = messageText
            try {
                val cleanText = messageText.trimStart()
                // Проверяем, начинается ли текст с характерной строки
                if (cleanText.startsWith("{\"type\":\"movie_share\"")) {
                    val gson = Gson()
                    val element = gson.fromJson(messageText, JsonElement::class.java)
                    if (element.isJsonObject) {
                        val jsonObject = element.asJsonObject
                        if (jsonObject.get("type")?.asString == "movie_share") {
                            val movieJsonString = jsonObject.get("data")?.asString
                            if (!movieJsonString.isNullOrEmpty()) {
                                val movieItem = gson.fromJson(movieJsonString, MovieItem::class.java)
                                return "Фильм: ${movieItem.title}"
                            }
                        }
                    }
                }
                if (result.length > 50) {
                    result = result.take(47) + "..."
                }
            } catch (e: Exception) { /* Игнорируем и используем исходный текст */ }

            return result
        }
    }
}
