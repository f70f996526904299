/*
 * Shows tags in a RecyclerView between one header placeholder and one footer placeholder. Each tag
 * is styled by whether TagChooseViewModel's selectedTags contains it. addTags inserts tags after
 * the header and refreshes the whole list. A tap on a tag uses the selection state read at bind
 * time. It logs a select or cancel event and asks the view model to add or remove the tag, passing
 * the adapter position. The click path only updates the view model, so a new style appears only
 * when the item is bound again.
 */
package app.tag.choose

import app.analytics.EventParams
import analytics.EventTracker
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import ui.ViewUtils

/**
 * 标签选择适配器
 * 支持多选标签，显示选中状态
 * 包含头部和底部占位布局
 */
class TagChooseAdapter(
    private val viewModel: TagChooseViewModel
) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * View type codes; onCreateViewHolder and getItemViewType only compare them, so only their
     * distinctness matters.
     */
    private val typeHeader = 2
    private val typeItem = 4
    private val typeFooter = 8
    
    // 初始化 tags，包含头部和底部占位
    private val tags = arrayListOf<String>(
        "header",  // 头部占位
        "footer"   // 底部占位
    )
    
    /**
     * Gets the selection flag read at bind time, the tag and its adapter position, and forwards
     * them to handleTagClick.
     */
    private val onTagToggle: (Boolean, String, Int) -> Unit = { isSelected, tag, position ->
        handleTagClick(isSelected, tag, position)
    }
    private val selectedTypeface: Typeface? = ResourcesCompat.getFont(
        AppContext.context,
        com.bratelio.sticker.R.font.urbanist_variable_bold
    )
    private val normalTypeface: Typeface? = ResourcesCompat.getFont(
        AppContext.context,
        com.bratelio.sticker.R.font.urbanist
    )

    /**
     * 添加推荐标签到列表中间位置（在 header 之后，footer 之前）
     */
    fun addTags(tagList: List<String>) {

        // Index 1 keeps the header at 0 and the footer last. For example, [header, footer] plus
        // [a, b] gives [header, a, b, footer]. A later call inserts its tags before the earlier
        // ones.
        tags.addAll(1, tagList)
        // Full refresh, because every position after the header shifts.
        notifyDataSetChanged()
    }
    
    override fun getItemCount(): Int {
        return tags.size
    }
    
    /**
     * The type comes from position alone. With only the placeholders, 0 is the header and 1 is the
     * footer. With size 5, positions 1 to 3 are tags.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> typeHeader // 第一个位置是头部占位
            getItemCount() - 1 -> typeFooter // 最后一个位置是底部占位
            else -> typeItem // 中间是实际内容
        }
    }
    
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is TagViewHolder -> {
                // A TagViewHolder only comes from a position that is neither first nor last, so
                // tags[position] is a real tag.
                val tag = tags[position]
                holder.binding.c.text = tag

                // Reads the view model's list as it is now; the result is used for both styling
                // and the listener below.
                val isSelected = viewModel.selectedTags.value.contains(tag)
                bindTagStyle(isSelected, holder)
                // The listener keeps this bind's isSelected and position, so the toggle direction
                // follows the state at the last bind.
                holder.binding.b.setOnClickListener { view ->
                    this@TagChooseAdapter.onItemClick(isSelected, tag, position, view)
                }
            }

            is HeaderViewHolder, is FooterViewHolder -> {
                // 占位布局不需要绑定数据
            }
        }
    }
    
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than header or footer gets the tag layout.
        return when (viewType) {
            typeHeader -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(com.bratelio.sticker.R.layout.item_header, parent, false)
                HeaderViewHolder(view)
            }
            typeFooter -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(com.bratelio.sticker.R.layout.item_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(com.bratelio.sticker.R.layout.item_tag, parent, false)
                TagViewHolder(view)
            }
        }
    }
    
    /**
     * Selected removes the stroke and sets the bold font with a tinted fill. Unselected restores a
     * 1 dp stroke, the regular font and a white fill.
     */
    private fun bindTagStyle(isSelected: Boolean, holder: TagViewHolder) {
        val binding = holder.binding
        if (isSelected) {
            // 选中状态
            binding.c.setTextColor(Color.parseColor("#6E64FF"))
            binding.c.setTypeface(selectedTypeface)
            binding.b.apply {
                // Both stroke width and color are reset, because a recycled holder may still carry
                // the unselected stroke.
                strokeWidth = 0
                strokeColor = 0
                setCardBackgroundColor(Color.parseColor("#196E64FF"))
            }
        } else {
            // 未选中状态
            binding.c.setTextColor(Color.parseColor("#666666"))
            binding.c.setTypeface(normalTypeface)
            binding.b.apply {
                strokeWidth = ViewUtils.dpToPx(1f)
                strokeColor = Color.parseColor("#E9E9E9")
                setCardBackgroundColor(Color.WHITE)
            }
        }
    }
    
    /**
     * 处理标签点击事件
     */
    private fun handleTagClick(isSelected: Boolean, tag: String, position: Int) {
        // true logs a cancel event and removes the tag. false logs a select event and adds it. The
        // position goes to the view model as its count argument.
        if (isSelected) {
            // 取消选择
            EventTracker.send(
                "TagChoose_Item_Cancel_Click",
                EventParams.factory.ofParam(tag)
            )
            viewModel.removeTag(tag, position)
        } else {
            // 选择新标签
            EventTracker.send(
                "TagChoose_Item_Click",
                EventParams.factory.ofParam(tag)
            )
            viewModel.addTag(tag, position)
        }
    }

    /**
     * 处理标签项点击
     */
    private fun onItemClick(isSelected: Boolean, tag: String, position: Int, view: View) {
        onTagToggle(isSelected, tag, position)
    }
}
