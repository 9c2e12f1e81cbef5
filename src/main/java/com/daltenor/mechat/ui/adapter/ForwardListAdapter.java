/*
 * Displays the messages inside a merged forward, one row for each JSONObject in a JSONArray, with
 * sender nickname, time, round avatar and a body that ForwardViewRenderer draws according to
 * msgType. setMessages must be called before the list is laid out, because getItemCount reads the
 * array directly. Consecutive rows with the same fromUid hide the repeated avatar. Each renderer
 * receives the whole array along with its row's object.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.chatforward.ForwardViewRenderer;
import com.daltenor.mechat.util.StringUtil;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * One array shared by the item count, binding and every renderer instance.
     */
    private JSONArray messages;

    public void setMessages(JSONArray messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setMessages has not been called yet.
        return messages.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((ThisViewHolder) holder, position);
    }

    public ThisViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_list_layout, parent, false);
        return new ThisViewHolder(itemView);
    }

    public void bindItemViewHolder(ThisViewHolder holder, final int position) {
        try {
            // getJSONObject throws JSONException for a non-object entry, and the catch only logs
            // it, so that row keeps whatever the holder showed before.
            holder.bind(messages.getJSONObject(position));
            // Reset first because a recycled holder may come from a row whose avatar was hidden;
            // position 0 always keeps it visible.
            holder.headView.setVisibility(View.VISIBLE);
            if (position > 0) {
                // For fromUids a, a, b the avatars are visible, hidden and visible. INVISIBLE
                // keeps the avatar's space so bodies stay aligned. optString gives "" for a
                // missing key, so two entries that both lack fromUid count as the same sender.
                if (messages.getJSONObject(position).optString("fromUid").equals(messages.getJSONObject(position - 1).optString("fromUid"))) {
                    holder.headView.setVisibility(View.INVISIBLE);
                } else {
                    holder.headView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private ImageView headView;
        private TextView nickNameView;
        private TextView timeView;
        private LinearLayout container;
        private LinearLayout containerImg;

        public ThisViewHolder(View itemView) {
            super(itemView);
            nickNameView = itemView.findViewById(R.id.nike_name);
            timeView = itemView.findViewById(R.id.time);
            headView = itemView.findViewById(R.id.iv_head_picture);
            container = itemView.findViewById(R.id.container);
            containerImg = itemView.findViewById(R.id.containerImg);
        }

        public void bind(JSONObject jsonObject) {
            nickNameView.setText(jsonObject.optString("tv_title"));
            // optLong gives 0 when time is missing, which is then formatted like any other
            // timestamp.
            timeView.setText(StringUtil.getFormatDate(jsonObject.optLong("time"), "HH:mm MM-dd"));
            GlideLoadUtils.getInstance().loadUrlRound(context, jsonObject.optString("avatar"), headView, R.drawable.ic_head);
            // optInt gives 0 when msgType is missing or not numeric, so such entries render as
            // text through case 0.
            int msgType = jsonObject.optInt("msgType");
            // A new renderer on every bind, given the array and context before its show method
            // runs.
            ForwardViewRenderer forwardViewRenderer = new ForwardViewRenderer();
            forwardViewRenderer.setMessages(messages);
            forwardViewRenderer.setContext(context);
            // Both containers are reset on every bind so that a holder recycled from an image row
            // returns to the default layout; only case 1 swaps them.
            container.setVisibility(View.VISIBLE);
            containerImg.setVisibility(View.GONE);
            switch (msgType) {
                case 0:
                    container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    forwardViewRenderer.showTextForward(context, container, jsonObject);
                    break;
                case 1:
                    container.setVisibility(View.GONE);
                    containerImg.setVisibility(View.VISIBLE);
                    container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    forwardViewRenderer.showImageForward(context, containerImg, jsonObject);
                    break;
                case 2:
                    container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    forwardViewRenderer.showFileForward(context, container, jsonObject);
                    break;
                case 3:
                    // Only merged forwards get the bordered background; the other types set a
                    // transparent one.
                    container.setBackgroundResource(R.drawable.shape_round_white_bg_gray_borde);
                    forwardViewRenderer.showMergedForward(context, container, jsonObject);
                    break;
                case 4:
                    container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    forwardViewRenderer.showLocationForward(context, container, jsonObject);
                    break;
                case 5:
                    container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    forwardViewRenderer.showLinkForward(context, container, jsonObject);
                    break;
                // Other msgType values leave container visible, and this method calls no show
                // method for them.
                default:
                    break;
            }
        }
    }
}
