/*
 * Editable version of the rule rows: each row shows a grade title and an EditText holding the
 * first rule rate, and typing writes the text straight back into the backing list mDatas. bindRow
 * keeps at most one TextWatcher per EditText by storing it as a view tag keyed by edt_rate and
 * removing it on the next bind, so recycled rows do not pile up watchers.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.belralio.im.model.GroupRuleJiChaRow;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechat.util.dialog.CommonAdapter;
import com.daltenor.mechat.util.dialog.CommonViewHolder;

import java.util.List;

public class GroupRuleJiChaEditAdapter extends CommonAdapter<GroupRuleJiChaRow> {

    public GroupRuleJiChaEditAdapter(Context pContext, List<GroupRuleJiChaRow> pDatas) {
        super(pContext, pDatas, R.layout.item_group_rule_jicha_edit);
    }

    @Override
    public void convert(final CommonViewHolder holder, final GroupRuleJiChaRow data) {
        bindRow(holder, data);
    }

    public void bindRow(final CommonViewHolder holder, GroupRuleJiChaRow data) {

        View convertView = holder.getConvertView();

        if (holder.getPosition() % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        } else {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));

        }

        holder.setText(R.id.item_name_text, data.getGradeTitle());

        final EditText editText = holder.getView(R.id.edt_rate);
        // The old watcher has to be detached before the setText calls below, because setText fires
        // every attached watcher and would push the new row's text into the data list through the
        // previous bind's watcher.
        Object oldWatcher = editText.getTag(R.id.edt_rate);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
            editText.setTag(R.id.edt_rate, null);
        }
        // Rows whose rate list fails notEmptyList get empty text and no watcher.
        if (StrNumUtil.notEmptyList(data.getRuleRates())) {
            editText.setText(data.getRuleRates().get(0).getRate());

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is read from the holder when the text changes, not when the
                    // watcher is created. Only index 0 is written, which is the same rate the
                    // field shows, and each keystroke stores the whole text as a string.
                    mDatas.get(holder.getPosition()).getRuleRates().get(0).setRate(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.edt_rate, watcher);
        } else {
            editText.setText("");
        }
    }
}
