/*
 * Shows a menu of text rows for one chat message, using a RecyclerView inside BasePopup's
 * popupWindow. showForMessage first removes entries from the caller's list based on the message's
 * direction, age, send status and type. It then copies what is left into items, refreshes
 * ListAdapter2 and opens the window just below the pressed view. Tapping a row passes the item and
 * the stored message to ItemClickListener, if one is set, and then closes the window. initViews
 * must have created the adapter before showForMessage is called.
 */
package com.daltenor.mechat.ui.popwindow;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralio.im.IMMessage;
import com.belralio.im.MessageType;
import com.belralio.im.websocket.SendStatus;
import com.daltenor.mechat.R;

import java.util.ArrayList;

/**
 * 列表弹出窗体
 */

public class ListPopup extends BasePopup{

    RecyclerView recyclerView;
    public ItemClickListener listener;
    boolean centerText = false;
    ListAdapter2 adapter;
    ArrayList<ListItem> items = new ArrayList<>();
    private IMMessage message;//当前类所在消息

    /**
     * When isDp is true, sizes are converted to pixels, except a WRAP_CONTENT height, which must
     * keep its special negative value. Example: width 120 at density 3.0 becomes 360.
     */
    public ListPopup(int width, int height, boolean isDp,Context context) {
        this.context = context;
        if (isDp) {
            this.width = dpToPx(context,width);
            if(height == ViewGroup.LayoutParams.WRAP_CONTENT){
                this.height = height;
            }else {
                this.height = dpToPx(context,height);
            }
        }else {
            this.width = width;
            this.height = height; 
        }
    }

    /**
     * 为某个消息弹出
     * @param items
     * @param parent
     * @param message
     * @param isGroupChat 是否是群组聊天
     * @param memberCount  群组人数
     */
    public void showForMessage(ArrayList<ListItem> items, View parent, IMMessage message,boolean isGroupChat,int memberCount) {
        this.message = message;
        // The first type-3 entry is dropped when the chat is one-to-one or has at least two
        // members, and the message is either incoming or older than 120,000 ms, which is two
        // minutes. Example: an outgoing message sent 90 seconds ago stays below the limit, so the
        // entry is kept.
        if ((!isGroupChat || memberCount >= 2) && (message.isIn || (System.currentTimeMillis() - message.times) > 2 * 60 * 1000)) {
            removeItemsOfType(items,3);
        }
        // A message whose status is anything other than SEND_SUCCESS loses the first type-3 entry
        // in every case. If the check above already removed one, a second one would be removed
        // here.
        if (message.msgStatus != SendStatus.SEND_SUCCESS) {
            removeItemsOfType(items,3);
        }
        if (message.msgType == MessageType.voice || message.msgType == MessageType.videoCall || message.msgType == MessageType.audio) {
            removeItemsOfType(items,2);
        }
        // The removals above change the caller's list in place. The adapter reads this class's own
        // items copy.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int baseX = location[0];
        // Adding the parent's height places the popup's top edge at the parent's bottom edge,
        // measured in window coordinates.
        int baseY = location[1] + parent.getHeight() ;
        // On API 24 and lower, the y position is capped at 1100 px.
        if(Build.VERSION.SDK_INT <= 24){
            popupWindow.getHeight();
            if(baseY > 1100){
                baseY = 1100;
            }
        }

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, baseX, baseY);

    }

    /**
     * Removes only the first entry with a matching type. Breaking right after the removal avoids
     * walking a list whose indices have just shifted.
     */
    public void removeItemsOfType(ArrayList<ListItem> items,int type){
        for(int i = 0 ; i < items.size();i++){
            if(items.get(i).type == type){
                items.remove(items.get(i));
                break;
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_list_window_layout;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 1.5
     * gives 15.5, which truncates to 15.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp*density+0.5f);
    }

    @Override
    void initViews() {
        recyclerView = contentView.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListAdapter2();
        recyclerView.setAdapter(adapter);
    }


    public static class ListItem {
        public int type;
        public String text;
    }

    public interface ItemClickListener {
        void onItemClick(ListItem item, IMMessage message);
    }

    class ListAdapter2 extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent,viewType);
        }

        public ItemViewHolder inflateHolder(ViewGroup v , int i){
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_list_text_layout,v,false);
            return new ItemViewHolder(contentView);
        }

        public void bindItem(ItemViewHolder holder,final int position){
            holder.textView.setText(items.get(position).text);
            // Only the last row, where position + 1 equals the size, hides its divider.
            if(position+1 == items.size()){
                holder.divider.setVisibility(View.GONE);//最后一项不显示分割线
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if(centerText)
                holder.textView.setGravity(Gravity.CENTER);
            // The position is captured when the row is bound, so the click reports whatever items
            // holds at that index when it is tapped.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(items.get(position),message);
                    }
                    popupWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        View divider;
        View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txText);
            divider = itemView.findViewById(R.id.line);
            rootView = itemView;
        }
    }

    @Override
    protected void applyAnimation() {

    }
}
