/*
 * Read-only list adapter for GroupRuleJiChaRow items. CommonAdapter inflates item_group_rule_jicha
 * for each row and calls convert, which passes the row to bindRow to show the grade title and
 * first rate and to stripe the background.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belralio.im.model.GroupRuleJiChaRow;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechat.util.dialog.CommonAdapter;
import com.daltenor.mechat.util.dialog.CommonViewHolder;

import java.util.List;

public class GroupRuleJiChaAdapter extends CommonAdapter<GroupRuleJiChaRow> {
    public GroupRuleJiChaAdapter(Context pContext, List<GroupRuleJiChaRow> pDatas) {
        super(pContext, pDatas, R.layout.item_group_rule_jicha);
    }

    @Override
    public void convert(CommonViewHolder holder, final GroupRuleJiChaRow data) {
        bindRow(holder, data);
    }

    public void bindRow(CommonViewHolder holder, GroupRuleJiChaRow bean) {

        View convertView = holder.getConvertView();

        // Rows are striped by position parity, so positions 0, 2 and 4 get light grey and 1, 3 and
        // 5 get white. Both branches set a colour, so a recycled view never keeps the stripe of
        // the row it showed before.
        if (holder.getPosition() % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        } else {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));

        }

        holder.setText(R.id.item_name_text, bean.getGradeTitle());
        TextView textView = holder.getView(R.id.tv_rate);
        // Only the first rate is shown. When notEmptyList rejects the list, the rate text is
        // cleared on this bind.
        if (StrNumUtil.notEmptyList(bean.getRuleRates())) {
            textView.setText(bean.getRuleRates().get(0).getRate());
        } else {
            textView.setText("");
        }
    }


}
