/*
 * Lists FileInfo rows for picking, each showing a name and size parsed from the JSON in getMsg_t,
 * and toggles a tick icon when a row is tapped. The selection lives in the selectedFiles list
 * handed in by the caller: binding reads it and taps add to it or remove from it in place, so the
 * caller sees each change in its own list. After every tap the OnSelectChangeListener receives the
 * row position. setMaxSelectCount sets a cap, default 9, that limits only how many files may be
 * added.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.FileInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSelectAdapter extends RecyclerView.Adapter {
    private OnSelectChangeListener selectListener;
    private List<FileInfo> files;
    /**
     * Caller-owned list that row clicks change in place; membership is tested with contains, so it
     * relies on FileInfo equality.
     */
    private List<FileInfo> selectedFiles;
    private Context context;
    /**
     * Checked only when adding, so lowering it below the current selection size removes nothing.
     */
    private int maxSelectCount = 9;
    private LayoutInflater inflater;

    public FileSelectAdapter(Context context, List<FileInfo> files, List<FileInfo> selectedFiles) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.files = files;
        this.selectedFiles = selectedFiles;
    }

    /**
     * Needs to be set before any row is tapped, because the click handler calls it
     * unconditionally.
     */
    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        bindItemViewHolder(holder, position);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row the parent's layout params.
        View itemView = inflater.inflate(R.layout.item_file_select, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.fileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        holder.fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        holder.logoView = (ImageView) itemView.findViewById(R.id.img_file_logo);
        holder.selectView = (ImageView) itemView.findViewById(R.id.img_select);
        holder.rootView = itemView;
        return holder;
    }

    public void bindItemViewHolder(@NonNull final ViewHolder holder, final int position) {
        final FileInfo file = files.get(position);
        // If the JSON fails to parse, fileName stays null and fileSize 0, so the row shows no name
        // and the size text for 0 but still gets its click handler.
        String fileName = null;
        Long fileSize = 0L;
        // Row text comes from the JSON in getMsg_t. When that is null or empty, the row's views and
        // click listener are cleared and the method returns.
        if (!TextUtils.isEmpty(file.getMsg_t())) {
            try {
                JSONObject jsonObject = new JSONObject(file.getMsg_t());
                fileName = jsonObject.getString("fileName");
                fileSize = jsonObject.getLong("fileSize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.fileNameView.setText(null);
            holder.fileSizeView.setText(null);
            holder.selectView.setImageResource(R.drawable.chat_edit_select_no);
            holder.rootView.setOnClickListener(null);
            return;
        }
        holder.fileNameView.setText(fileName);
        // fileSize is a boxed Long, and longValue unboxes it for the formatter.
        holder.fileSizeView.setText(StringUtil.getFileSizeWithUnit(fileSize.longValue()));
        // Both branches set the icon because a recycled holder still shows the previous row's
        // tick.
        if (selectedFiles.contains(file)) {
            holder.selectView.setImageResource(R.drawable.chat_edit_select_on);
        } else {
            holder.selectView.setImageResource(R.drawable.chat_edit_select_no);
        }

        // Each bind replaces the handler, so the file and position it captures are those of the
        // current row.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new file is added only while the list holds fewer than maxSelectCount entries.
                // The listener below is told either way.
                if (selectedFiles.contains(file) || selectedFiles.size() < maxSelectCount) {
                    // With the default cap of 9 and 9 files selected, tapping a ticked row removes
                    // it and shows the empty icon. Tapping an unticked row skips this block and
                    // the list stays at 9.
                    if (selectedFiles.contains(file)) {
                        selectedFiles.remove(file);
                        holder.selectView.setImageResource(R.drawable.chat_edit_select_no);
                    } else {
                        holder.selectView.setImageResource(R.drawable.chat_edit_select_on);
                        selectedFiles.add(file);
                    }
                }
                // Reports the position captured at bind time, including when the cap blocked the
                // add.
                selectListener.onSelectChanged(position);
            }
        });
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(int position);
    }

    /**
     * Plain holder whose view fields are filled in by createItemViewHolder rather than by this
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView fileNameView;
        TextView fileSizeView;
        ImageView logoView;
        ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
