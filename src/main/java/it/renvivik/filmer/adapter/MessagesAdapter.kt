/*
 * Renders a private-message conversation, picking an incoming or outgoing row layout from each
 * PmMessage's is_outgoing flag. Both holder types extend MessageViewHolder, which owns the shared
 * views and switches a row between plain text and a movie card whose button opens
 * MovieDetailActivity. Each bind sets the time first, then tries to read the text as a movie_share
 * JSON envelope. On any mismatch or parse error it falls back to plain text. Only incoming rows
 * load the sender's avatar, and updateMessages swaps the whole list.
 */
package it.renvivik.filmer.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import com.google.gson.JsonElement
import it.renvivik.filmer.R
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.PmMessage
import it.renvivik.filmer.ui.details.MovieDetailActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessagesAdapter(
    private var messages: List<PmMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these ids and onCreateViewHolder receives them; any value other than
     * VIEW_TYPE_IN gets the outgoing layout.
     */
    companion object {
        private const val VIEW_TYPE_IN = 1
        private const val VIEW_TYPE_OUT = 2
    }

    /**
     * Rebinding all rows also re-evaluates each row's view type, so a changed is_outgoing flag
     * switches the layout.
     */
    fun updateMessages(newMessages: List<PmMessage>) {
        this.messages = newMessages
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (messages[position].is_outgoing) VIEW_TYPE_OUT else VIEW_TYPE_IN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_IN) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_in, parent, false)
            IncomingMessageViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_out, parent, false)
            OutgoingMessageViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        // The holder class matches the view type chosen in onCreateViewHolder, so each branch
        // calls that holder's own bind.
        if (holder is IncomingMessageViewHolder) {
            holder.bind(message)
        } else if (holder is OutgoingMessageViewHolder) {
            holder.bind(message)
        }
    }

    override fun getItemCount(): Int = messages.size

    // --- БАЗОВЫЙ ViewHolder ---
    open class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val tvMessageText: TextView = itemView.findViewById(R.id.tvMessageText)
        protected val tvMessageTime: TextView = itemView.findViewById(R.id.tvMessageTime)
        /**
         * Nullable, unlike the other views, so a layout without ivAvatar still binds; avatar
         * loading then targets a throwaway ImageView.
         */
        protected val ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar)
        protected val llMovieShare: LinearLayout = itemView.findViewById(R.id.llMovieShare)
        protected val ivMoviePoster: ImageView = itemView.findViewById(R.id.ivMoviePoster)
        protected val tvMovieTitle: TextView = itemView.findViewById(R.id.tvMovieTitle)
        protected val tvMovieYear: TextView = itemView.findViewById(R.id.tvMovieYear)
        protected val tvMovieDescription: TextView = itemView.findViewById(R.id.tvMovieDescription)
        protected val btnWatchMovie: Button = itemView.findViewById(R.id.btnWatchMovie)

        /**
         * Shows only hours and minutes of the timestamp, so a time part of 18:07:33 shows as
         * 18:07; a string that does not match the pattern leaves the time blank.
         */
        fun bindTime(isoDate: String) {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                val date = inputFormat.parse(isoDate)
                val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                tvMessageTime.text = outputFormat.format(date ?: Date())
            } catch (e: Exception) {
                tvMessageTime.text = ""
            }
        }

        /**
         * Turns the row into a movie card and hides the text and time; because holders are
         * recycled, bindText must restore these visibilities for later text messages.
         */
        protected fun bindMovie(movieItem: MovieItem) {
            tvMessageText.visibility = View.GONE
            llMovieShare.visibility = View.VISIBLE
            tvMessageTime.visibility = View.GONE

            tvMovieTitle.text = movieItem.title
            tvMovieYear.text = movieItem.year ?: ""
            // Prefers short_story, then full_story, then an empty string. The synopsis HTML is
            // rendered and cut to two lines with an ellipsis.
            val synopsis = if (!movieItem.short_story.isNullOrEmpty()) movieItem.short_story else movieItem.full_story ?: ""
            tvMovieDescription.text = Html.fromHtml(synopsis)
            tvMovieDescription.maxLines = 2
            tvMovieDescription.ellipsize = TextUtils.TruncateAt.END

            // A missing poster URL loads an empty string, which fails and shows the placeholder.
            Glide.with(itemView.context).load(movieItem.poster_url ?: "").placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivMoviePoster)

            btnWatchMovie.setOnClickListener {
                val context = itemView.context
                val intent = Intent(context, MovieDetailActivity::class.java)
                // Passes the whole MovieItem as the extra, which this overload accepts only for a
                // Parcelable or Serializable type; the new-task flag is required when the holder's
                // context is not an Activity.
                intent.putExtra("movie", movieItem)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }

        protected fun bindText(text: String) {
            tvMessageText.visibility = View.VISIBLE
            llMovieShare.visibility = View.GONE
            tvMessageTime.visibility = View.VISIBLE
            // Converting the Spanned result to a String keeps only the visible text and drops
            // links and styling.
            tvMessageText.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
        }
    }

    class IncomingMessageViewHolder(itemView: View) : MessageViewHolder(itemView) {
        fun bind(message: PmMessage) {
            bindTime(message.date)
            try {
                val gson = Gson()
                val cleanText = message.text.trimStart()
                // The envelope's data field holds the MovieItem as a JSON string, so it is parsed
                // twice. A non-object, a missing or empty data field, or a malformed payload all
                // end in bindText with the raw text.
                if (cleanText.startsWith("{\"type\":\"movie_share\"")) {
                    val jsonObject = gson.fromJson(message.text, JsonElement::class.java).asJsonObject
                    if (jsonObject.get("type")?.asString == "movie_share") {
                        val movieJsonString = jsonObject.get("data")?.asString
                        if (!movieJsonString.isNullOrEmpty()) {
                            val movieItem = gson.fromJson(movieJsonString, MovieItem::class.java)
                            bindMovie(movieItem)
                            // Called on both the movie path and the text path, so every incoming
                            // row refreshes its avatar.
                            loadAvatar(message.sender_avatar)
                            return
                        }
                    }
                }
            } catch (e: Exception) {
            }
            bindText(message.text)
            loadAvatar(message.sender_avatar)
        }

        /**
         * A null URL gives a null model and the account icon. The corner radius is 30 dp converted
         * to pixels, so 60 px at density 2.0.
         */
        private fun loadAvatar(avatarUrl: String?) {
            val glideUrl = avatarUrl?.let {
                GlideUrl(it, LazyHeaders.Builder()
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                    .build())
            }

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
                .into(ivAvatar ?: ImageView(itemView.context))
        }
    }

    /**
     * Parses messages the same way as the incoming holder but loads no avatar.
     */
    class OutgoingMessageViewHolder(itemView: View) : MessageViewHolder(itemView) {
        fun bind(message: PmMessage) {
            bindTime(message.date)
            try {
                val gson = Gson()
                val cleanText = message.text.trimStart()
                if (cleanText.startsWith("{\"type\":\"movie_share\"")) {
                    val jsonObject = gson.fromJson(message.text, JsonElement::class.java).asJsonObject
                    if (jsonObject.get("type")?.asString == "movie_share") {
                        val movieJsonString = jsonObject.get("data")?.asString
                        if (!movieJsonString.isNullOrEmpty()) {
                            val movieItem = gson.fromJson(movieJsonString, MovieItem::class.java)
                            bindMovie(movieItem)
                            return
                        }
                    }
                }
            } catch (e: Exception) {
            }
            bindText(message.text)
        }
    }
}
