/*
 * Lists transaction page entries on top of BaseLoadAdapter, showing the time, a status description
 * and a signed, colored amount for each row. The amount is formatted by StringUtil.getMoneyFormat.
 * Pay type 0 gets a plus sign in money_green and any other pay type a minus sign in red. When the
 * base class asks to load more, the request goes to the OnLoadMoreListener given at construction.
 * Row taps go to an OnItemClickListener when one is set.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralio.im.model.TransactionDeatilsInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.widget.BaseLoadAdapter;
import com.daltenor.mechat.util.StringUtil;

import java.util.List;

public class TransactionDetailsAdapter extends BaseLoadAdapter<TransactionDeatilsInfo.DataBean.PageDataBean> {

    Context context;
    OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;

    /**
     * The list becomes the base class's items by reference.
     */
    public TransactionDetailsAdapter(Context context, List<TransactionDeatilsInfo.DataBean.PageDataBean> data,
                                    OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.items = data;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context; the color lookups in binding read resources from it.
        if (context == null) {
            context = parent.getContext();
        }
        // Inflated with attachToRoot false, so the RecyclerView attaches the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_money_detail, parent, false);
        TransactionViewHolder viewHolder = new TransactionViewHolder(itemView);
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TransactionDeatilsInfo.DataBean.PageDataBean bean = items.get(position);
        String money = StringUtil.getMoneyFormat(bean.getPrice());
        // If the formatted price is "5.00", pay type 0 shows "+5.00" in green and pay type 1 shows
        // "-5.00" in red.
        if (bean.getPayType() == 0) {//目前是加
            ((TransactionViewHolder) holder).amountView.setText("+" + money);
            ((TransactionViewHolder) holder).amountView.setTextColor(context.getResources().getColor(R.color.money_green));
        } else {
            ((TransactionViewHolder) holder).amountView.setText("-" + money);
            ((TransactionViewHolder) holder).amountView.setTextColor(context.getResources().getColor(R.color.red));
        }

        ((TransactionViewHolder) holder).timeView.setText(bean.getCreateTime());
        ((TransactionViewHolder) holder).typeView.setText(bean.getPayStatusDesc());

        ((TransactionViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while no item listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    protected void loadMore() {
        // Returns early when no load-more listener was given.
        if (loadMoreListener == null) {
            return;
        }
        loadMoreListener.onLoadMore();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Looks up the time, amount and type views once, in the constructor.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView amountView;
        TextView typeView;
        /**
         * Points to the same view as the base class's itemView.
         */
        View itemView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeView = itemView.findViewById(R.id.tv_tradeTime);
            amountView = itemView.findViewById(R.id.tv_tradeAmount);
            typeView = itemView.findViewById(R.id.tv_payType);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
