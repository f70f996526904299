package join

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.JoinFeedItem
import com.bratelio.sticker.R

/** The feed's invitation row: its button runs the join action, then asks the list to refresh. */
class JoinViewHolder private constructor(private val button: TextView) : RecyclerView.ViewHolder(button) {

    fun bind(item: JoinFeedItem, onJoin: () -> Unit, onRefresh: () -> Unit) {
        button.setOnClickListener {
            onJoin()
            onRefresh()
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): JoinViewHolder =
            JoinViewHolder(inflater.inflate(R.layout.sticker_feed_join, parent, false) as TextView)
    }
}
