/*
 * Binds a list of push messages to rows showing a title, a cover image and a time label, and opens
 * the pushed content when a row is tapped. onBindViewHolder delegates to bindItem, which picks the
 * cover URI or a resource placeholder, formats the push time with formatRelativeTime and installs
 * a debounced click handler. openPush routes by pushType to ContentOpener: 0 opens a single
 * sticker, 1 opens a pack, and any other value does nothing. The list is held by reference and not
 * changed here, so changes made elsewhere only appear after the adapter is notified.
 */
package app.push.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.login.ContentOpener
import app.ui.binding2.ItemPushBinding
import ui.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.UriUtils
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours

/**
 * 推送消息列表适配器
 * 用于显示推送消息列表，支持点击打开内容和显示相对时间
 *
 */
class PushMessageAdapter(dataList: List<UserMsgPushBean>) : 
    RecyclerView.Adapter<PushMessageAdapter.ViewHolder>() {
    
    private val items = dataList
    
    class ViewHolder(binding: ItemPushBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView: AppCompatTextView = binding.title      // 推送标题
        val coverView: SimpleDraweeView = binding.img         // 封面图
        val dateView: AppCompatTextView = binding.date        // 日期时间
    }
    
    /**
     * 格式化相对时间字符串
     * @param time 时间戳
     * @return 格式化后的时间字符串，如 "2d ago"、"3h ago" 或 "yyyy.MM.dd" 格式的日期
     */
    private fun formatRelativeTime(time: Long): String? {
        // Zero is treated as no timestamp, which leaves the date view empty.
        if (time == 0L) return null
        
        val currentTime = System.currentTimeMillis()
        val now = DateTime(currentTime)
        val past = DateTime(time)
        val diffTime = currentTime - time
        
        // 小于3天（72小时）显示相对时间
        if (diffTime < (3 * 24 * 60 * 60 * 1000L)) {
            // Only whole elapsed days count, so 47 hours still yields 1d.
            val days = Days.daysBetween(past, now).days
            val hours = Hours.hoursBetween(past, now).hours
            
            val timeStr = if (days > 0) {
                "${days}d"
            } else {
                val displayHours = if (hours > 0) hours else 1
                "${displayHours}h"
            }
            return "${timeStr} ago"
        }
        
        // 大于等于3天显示具体日期
        return past.toString("yyyy.MM.dd")
    }
    
    /**
     * 打开推送内容
     * @param context 上下文
     * @param bean 推送消息实体
     */
    private fun openPush(context: Context, bean: UserMsgPushBean) {
        val id = bean.id
        if (bean.pushType == 0) {
            // 单个贴纸推送
            ContentOpener.openStickerAsync(
                context,
                id,
                null,
                null,
                true,
                "noti_List",
                null,
                -1,
                -1,
                null,
                null
            )
        } else if (bean.pushType == 1) {
            // Pack推送
            ContentOpener.openPackAsync(context, id, "noti_List", null)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = ItemPushBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(view)
    }
    
    override fun getItemCount(): Int {
        if (items.isEmpty()) {
            return 0
        }
        return items.size
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }
    
    /**
     * 绑定数据到 ViewHolder
     */
    fun bindItem(holder: ViewHolder, position: Int) {
        val bean = items[position]
        
        // 设置标题
        holder.titleView.text = bean.pushTitle
        
        // 加载封面图
        if (!StringUtils.isEmpty(bean.cover)) {
            holder.coverView.setImageURI(bean.cover)
        } else {
            // 使用占位图
            val placeholderUri = UriUtils.parseUri("res:///2131231463")
            holder.coverView.setImageURI(placeholderUri)
        }
        
        // 设置相对时间显示
        holder.dateView.text = formatRelativeTime(bean.pushTime)
        
        // 设置点击监听
        holder.itemView.setOnClickListener { v ->
            if (!ViewUtils.isFastClick(v)) {  // 防抖动
                val context = holder.itemView.context
                // bean is captured at bind time, and since the listener is replaced on every bind,
                // a recycled row opens its current item.
                openPush(context, bean)
            }
        }
    }
}
