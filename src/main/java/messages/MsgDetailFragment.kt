package messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.push.list.PushMessageAdapter
import app.push2.UserMessageStore
import com.bratelio.sticker.R

/** The user's messages: the creator pushes the app has stored, oldest first; a row opens its sticker or pack. */
class MsgDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.recycler_view
            layoutManager = LinearLayoutManager(context)
            adapter = PushMessageAdapter(UserMessageStore.loadAll())
        }
}
