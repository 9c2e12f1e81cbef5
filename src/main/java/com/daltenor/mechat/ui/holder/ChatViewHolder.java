/*
 * Holds one RecyclerView row and gives adapter code id-based helpers to fill it. Every helper
 * resolves its view through findView, which searches the row's tree once per id and then serves
 * the view from a cache, so rebinding a recycled row avoids repeated searches. The GIF helpers
 * hand the found view and its URL or file path to GlideLoadUtils to load.
 */
package com.daltenor.mechat.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.mechat.util.image.GlideLoadUtils;

import pl.droidsonroids.gif.GifImageView;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    /**
     * Lives as long as the holder, so cached views stay valid across rebinds of the same row.
     */
    private SparseArray<View> viewCache;
    private Context context;
    public int viewType;

    public ChatViewHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        this.viewCache = new SparseArray<>();
    }

    /**
     * The cast is unchecked, so a wrong type fails with a ClassCastException where the caller
     * assigns the result. A miss stores null, so that id is searched again on the next call.
     */
    public <T extends View> T findView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = this.rootView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView findTextView(int resId) {
        return (TextView) findView(resId);
    }

    public ImageView findImageView(int resId) {
        return (ImageView) findView(resId);
    }

    public RelativeLayout findRelativeLayout(int resId) {
        return (RelativeLayout) findView(resId);
    }

    public LinearLayout findLinearLayout(int resId) {
        return (LinearLayout) findView(resId);
    }

    /**
     * Expects the id to exist in the row; only setVisible checks for a missing view.
     */
    public void setText2(int resId, String str) {
        TextView textView = findTextView(resId);
        textView.setText(str);
    }

    public void setImageResource2(int resId, int drawable) {
        ImageView imageView = findImageView(resId);
        imageView.setImageResource(drawable);
    }

    public void loadRoundGifForChat(Context context, int resId, String url, int width, int height, int placeholder) {
        glideLoadRoundGif(context, resId, url, width, height, placeholder);
    }

    public void loadFileRoundGifForChat(Context context, int resId, String url, int placeholder) {
        glideLoadFileRoundGif(context, resId, url, placeholder);
    }

    private void glideLoadRoundGif(Context context, int resId, String url, int width, int height, int placeholder) {
        // The id must name a GifImageView, since findView's result is cast to that type here.
        GifImageView imageView = findView(resId);
        GlideLoadUtils.getInstance().glideLoadRoundForChat(context, url, imageView, width, height, placeholder);
    }

    private void glideLoadFileRoundGif(Context context, int resId, String filePath, int placeholder) {
        GifImageView imageView = findView(resId);
        GlideLoadUtils.getInstance().glideLoadFileRoundForChat(context, filePath, imageView, placeholder);
    }

    public void setVisible(int resId, boolean visible) {
        View view = findView(resId);
        if (view != null) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
