/*
 * RecyclerView adapter that lists sent or received red packets, one row each with type label,
 * amount, date and status. Row creation and binding are passed on to createHolder and bindHolder,
 * which hands each record to the holder's bind. The showCreateTime flag, set through its setter,
 * chooses which timestamp is shown and whether the status text appears. The setter does not
 * refresh the list, so it should be called before binding or followed by a notify call.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralio.im.model.RedList;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <收到、发出红包的记录>
 */
public class RedPacketRecordAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<RedList.DataBean.RedEnvelopeListBean> recordList = new ArrayList<>();

    /**
     * Defaults to false, so rows show the update time and hide the status.
     */
    private boolean showCreateTime;

    public RedPacketRecordAdapter(Context context, List<RedList.DataBean.RedEnvelopeListBean> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThisViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * No notifyDataSetChanged here; rows already bound keep their old mode until they are bound
     * again.
     */
    public void setShowCreateTime(boolean showCreateTime){
        this.showCreateTime = showCreateTime;
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    public ThisViewHolder createHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_record_layout, parent, false);
        ThisViewHolder mHolder = new ThisViewHolder(view);
        return mHolder;
    }

    public void bindHolder(ThisViewHolder holder, int position) {
        holder.bind(recordList.get(position));
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView amountText;
        private TextView timeText;
        private TextView stateText;

        public ThisViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.names);
            amountText = (TextView) view.findViewById(R.id.amt);
            timeText = (TextView) view.findViewById(R.id.dateTime);
            stateText = (TextView) view.findViewById(R.id.redState);
        }

        public void bind(RedList.DataBean.RedEnvelopeListBean info) {
            // Bag type 12 gets the spell-luck label, and every other type gets the normal red
            // packet label.
            if(info.getBagType()==12){
                nameText.setText(R.string.Spell_lucky_money);
            }else{
                nameText.setText(context.getString(R.string.normal_red));
            }
            // The amount is turned into text and parsed back into a float so that it can go into
            // the yuan format string.
            float amt = Float.parseFloat(info.getBagAmount() + "");
            amountText.setText(String.format(context.getString(R.string.yuan), amt));
            String date;
            if(showCreateTime){
                // Division binds tighter than the string concatenation, so the time is divided by
                // 1000 first; a long value of 1500000000123 becomes "1500000000".
                date= StringUtil.unix2Date( info.getCreateTime() / 1000L+"");
                stateText.setVisibility(View.VISIBLE);
            }else{
                date=StringUtil.unix2Date(info.getUpdateTime() / 1000L+"");
                stateText.setVisibility(View.GONE);
            }
            timeText.setText(date);
            // Status 0 means not received and 1 means received; any other value shows the
            // timed-out text. The text is set even when the view is hidden.
            if(info.getBagStatus()==0){
                stateText.setText(R.string.no_recive_red);
            }else if(info.getBagStatus()==1){
                stateText.setText(R.string.recived_red);
            }else {
                stateText.setText(R.string.outtime_red);
            }
        }
    }
}
