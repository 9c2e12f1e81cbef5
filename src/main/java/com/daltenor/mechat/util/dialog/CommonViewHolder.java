/*
 * Holds the views of one list row in an adapter. getHolder either inflates a new row and tags it
 * with a new holder, or takes the holder from a recycled row's tag and updates its position.
 * getView caches each findViewById result by id, and the chained setters use it to update one
 * child view at a time.
 */
package com.daltenor.mechat.util.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CommonViewHolder {

    private SparseArray<View> mViews ;
    private int mPosition ;
    private View mConvertView ;
    private Context mContext ;

    public CommonViewHolder(Context context , ViewGroup parent, int layoutId, int position) {
        this.mContext = context ;
        this.mPosition = position ;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }


    /**
     * A non-null convertView must carry a CommonViewHolder tag, which only rows built here have.
     * On reuse, context, parent and layoutId are ignored and only the position changes.
     */
    public static CommonViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }

        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * A lookup hits findViewById once per id and then uses the SparseArray. The cast is unchecked,
     * so asking for the wrong view type fails at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public Context getmContext() {
        return mContext;
    }

    public CommonViewHolder setText(int viewId , String text){
        TextView t = getView(viewId);
        t.setText(text);
        return this ;
    }
    public CommonViewHolder setVisiable(int viewId , int visibility){
        View v = getView(viewId);
        v.setVisibility(visibility);
        return this ;
    }
    public CommonViewHolder setImageResource(int viewId , int resId){
        ImageView v = getView(viewId);
        v.setImageResource(resId);
        return this ;
    }
    public CommonViewHolder setImageBitmap(int viewId , Bitmap bitmap){
        ImageView v = getView(viewId);
        v.setImageBitmap(bitmap);
        return this ;
    }
    public CommonViewHolder setBackgroundImage(int viewId , int resId){
        ImageView v = getView(viewId);
        v.setBackgroundResource(resId);
        return this ;
    }
    /**
     * The int goes straight to setBackgroundColor, so it is read as a packed color value, not as a
     * resource id, and the view must be a TextView.
     */
    public CommonViewHolder setBackgroundColor(int viewId , int resId){
        TextView v = getView(viewId);
        v.setBackgroundColor(resId);
        return this ;
    }


    /**
     * Glide loads the image in the background through the holder's context and fills the ImageView
     * when the load finishes.
     */
    public CommonViewHolder setImageUrl(int viewId, String imagePath) {
        ImageView v = getView(viewId);
        Glide.with(mContext).load(imagePath).into(v);
        return this ;
    }

}
