package com.daltenor.mechat.ui.fragment.seekneed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.huxq17.handygridview.listener.OnItemMovedListener

/**
 * The watched apps on the discover tab. In edit mode each cell shows a badge that marks it
 * (by focuId in selectedIds), and dragging a cell reorders list.
 */
class SeekNeedAdapter(
    private val context: Context?,
    private val list: ArrayList<MainSeekWatchListItemBean>,
    private val selectedIds: ArrayList<String>
) : BaseAdapter(), OnItemMovedListener {

    var isInEditMode = false
        private set

    fun setEditing(editing: Boolean) {
        isInEditMode = editing
        notifyDataSetChanged()
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onItemMoved(from: Int, to: Int) {
        val item = list.removeAt(from)
        list.add(to, item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_main_seek, parent, false)
        val bean = list[position]
        view.findViewById<TextView>(R.id.tv_name).text = bean.name
        GlideLoadUtils.getInstance().loadUrlTopRound(context ?: parent.context, bean.logo,
            view.findViewById<ImageView>(R.id.img_logo), R.drawable.icon_third_app_defualt)
        val badge = view.findViewById<TextView>(R.id.tv_watch)
        val selected = selectedIds.contains(bean.focuId)
        badge.visibility = if (isInEditMode) View.VISIBLE else View.GONE
        badge.text = if (selected) "✓" else "×"
        view.alpha = if (isInEditMode && selected) 0.4f else 1f
        badge.setOnClickListener {
            if (selectedIds.contains(bean.focuId)) selectedIds.remove(bean.focuId) else selectedIds.add(bean.focuId)
            notifyDataSetChanged()
        }
        return view
    }
}
