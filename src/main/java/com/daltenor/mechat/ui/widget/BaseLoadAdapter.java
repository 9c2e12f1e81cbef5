/*
 * Base RecyclerView adapter that adds a status footer row after the items once the list holds at
 * least one page of them. getItemCount and getItemViewType both compare items.size() with
 * pageSize, so the footer exists only at 10 or more items and always sits at position
 * items.size(). Subclasses create and bind the item rows and supply loadMore. The footer is bound
 * here from footerState, which callers set directly or through showNoMore. addData appends a page
 * and clears the loading flag.
 */
package com.daltenor.mechat.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltenor.mechat.R;

import java.util.List;

public abstract class BaseLoadAdapter<T> extends RecyclerView.Adapter{

    /**
     * Must be set before the RecyclerView asks for counts or types, because getItemCount and
     * getItemViewType call items.size() with no null check.
     */
    public List<T> items;

    /**
     * Written only when the footer is bound: false for the no-more state, true for the loading and
     * failed states.
     */
    boolean hasMore = true;

    boolean loading = false;

    /**
     * Holds one of the BASE_ITEM_ constants and is read only when the footer row is bound, so a
     * change shows only after that row is rebound, as showNoMore does with notifyItemChanged. A
     * value matching none of the constants leaves the footer views as they were last bound.
     */
    public int footerState;

    /**
     * Threshold for the footer: with 9 items the count is 9 and there is no footer, while with 10
     * items the count is 11 and position 10 is the footer.
     */
    private int pageSize = 10;

    protected abstract void loadMore();

    /**
     * Receives only ITEM_VIEW, because getItemViewType here returns no other type for an item row.
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType== BaseLoadAdapter.FOOTER_VIEW){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_layout, parent, false);
            return  new BottomViewHolder(view);
        }else {
            return createItemViewHolder(parent,viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

       if(BaseLoadAdapter.FOOTER_VIEW == getItemViewType(position)){
           BottomViewHolder viewHolder = (BottomViewHolder) holder;
           final ProgressBar progress = viewHolder.progress;
           final TextView title = viewHolder.title;
           final ImageView icon = viewHolder.icon;
           final View itemView = holder.itemView;
           switch (footerState){
               case BASE_ITEM_LOARDONG:
                    progress.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    title.setText(R.string.loading);
                    itemView.setOnClickListener(null);
                   hasMore = true;
                   break;

               case BASE_ITEM_MEIYOUDURE:
                   progress.setVisibility(View.GONE);
                   icon.setVisibility(View.VISIBLE);
                   icon.setImageResource(R.drawable.info_icon);
                   title.setText(R.string.meiyougengduole);
                   itemView.setOnClickListener(null);
                   hasMore = false;
                   break;
               case BASE_ITEM_FAILED:
                   progress.setVisibility(View.GONE);
                   icon.setVisibility(View.VISIBLE);
                   icon.setImageResource(R.drawable.error_icon);
                   title.setText(R.string.jiazaishibaidianji);
                   // Retry shows the loading look at once and calls loadMore, but footerState
                   // stays at failed, so a rebind shows the failure again until a caller changes
                   // footerState.
                   itemView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           progress.setVisibility(View.VISIBLE);
                           icon.setVisibility(View.GONE);
                           title.setText(R.string.loading);
                           loadMore();
                       }
                   });
                   hasMore = true;
                   break;
           }
       }else {
           bindItemViewHolder(holder,position);
       }
    }


    @Override
    public int getItemViewType(int position) {

        if(items.size()<pageSize){
            return BaseLoadAdapter.ITEM_VIEW;
        }
        if (position == items.size()) {
            return BaseLoadAdapter.FOOTER_VIEW;
        }
        return BaseLoadAdapter.ITEM_VIEW;
    }

    @Override
    public int getItemCount() {
        if(items.size() < pageSize) {
            return items.size();
        }else {
            return items.size()+1;
        }
    }

    public void showNoMore(){
        this.footerState = BaseLoadAdapter.BASE_ITEM_MEIYOUDURE;
        notifyItemChanged(items.size());
    }

    public void addData(List data){
        // The old size is read before addAll so the inserted range starts where the new rows land;
        // for example, 10 items plus 5 notifies positions 10 to 14.
        int positionStart =  items.size();
       items.addAll(data);
       notifyItemRangeInserted(positionStart,data.size());
       // Nothing in this class sets loading to true; it is only cleared here or changed through
       // setLoading.
       setLoading(false);
    }

    public int getPageSize() {
        return pageSize;
    }


    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title;

        ProgressBar progress;

        public BottomViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.bottom_title);
            icon = (ImageView) itemView.findViewById(R.id.bottom_icon);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    public static final int ITEM_VIEW = 1;

    public static final int FOOTER_VIEW = 2;

    public static final  int BASE_ITEM_LOARDONG = 1;//加载中

    public static final  int BASE_ITEM_MEIYOUDURE = 2;//没有更多了

    public static final  int BASE_ITEM_FAILED = 3;//加载失败

}
