/*
 * Holds a MultiType binder, its view holder and a click callback for a list of image paths. The
 * binder inflates item_pictures_group_msg and loads each path into the holder's image view as a
 * rounded chat image, with a default placeholder. Taps are passed on as the row position, and long
 * presses as the pressed view.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.daltenor.mechat.R
import com.daltenor.mechat.util.image.GlideLoadUtils
import me.drakeet.multitype.ItemViewBinder

public class PicturesGroupMsgAdapter {

    public class PicturesGroupBinder(
        private val context: Context,
        val listener: PicturesGroupMsgAdapter.ItemClickListener,
        val longClickListener: View.OnLongClickListener
    ) : ItemViewBinder<String, ViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            val view = inflater.inflate(R.layout.item_pictures_group_msg, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, path: String) {
            val imageView = holder.imageView
            GlideLoadUtils.getInstance().glideLoadRoundForChat(
                context,
                path,
                imageView,
                R.drawable.icon_chat_img_default_big,
                0,
                0
            )
            // layoutPosition is read when the click happens, not when the row is bound, so it
            // still matches the row's current place if the list has shifted since binding.
            imageView.setOnClickListener { v -> listener.onItemClick(holder.layoutPosition) }
            imageView.setOnLongClickListener { v -> longClickListener.onLongClick(v) }
        }
    }

    public interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    public class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The item layout must contain an ImageView with id img, because the non-null property
         * fails as soon as the holder is built without it.
         */
        val imageView: ImageView = view.findViewById(R.id.img)

    }

}
