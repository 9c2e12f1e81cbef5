package com.velvaza.emojilibrary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义图片表情布局
 *
 */

public class FaceLayout extends RelativeLayout {

    private List<EmojiItem> faces;
    private ViewPager viewPager;
    private List<View> pageViews;
    private IndicatorView indicatorView;

    public FaceLayout(Context context) {
        this(context,null,new ArrayList<EmojiItem>());
    }

    public FaceLayout(Context context, List<EmojiItem> list) {
        this(context,null,list);
    }

    public FaceLayout(Context context, @Nullable AttributeSet attrs,List<EmojiItem> list) {
       this(context, attrs,0,list);
    }

    public FaceLayout(Context context, @Nullable AttributeSet attrs, int defStyle,List<EmojiItem> list) {
        super(context, attrs, defStyle);

        faces = list;
        View mContentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_face,this,true);
        viewPager = (ViewPager) mContentView.findViewById(R.id.view_page);
        indicatorView  = (IndicatorView) mContentView.findViewById(R.id.indicator_view);

        setupPages();
    }


    private void setupPages(){

        // Each grid page holds 4 * 2 = 8 faces; 17 faces give 3 pages.
        int pageCount = getPageCount(faces.size());
        indicatorView.createDots(pageCount);
        pageViews = new ArrayList<>();
        for (int i=0;i<pageCount;i++){
            // Page i starts at item i * 8: 0, 8, 16, ...
            pageViews.add(createFacePage(i * 4 * 2));
        }
        ViewPageAdapter vpAdapter = new ViewPageAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        // Replaces the earlier listener, so each rebuild starts with a fresh lastPosition of 0.
        viewPager.setOnPageChangeListener(new ExpressVpPageChangeListener(indicatorView));
    }

    private void refreshPage(int currentItem){
        setupPages();
        // setupPages installs a new adapter, so the pager would otherwise return to page 0.
        viewPager.setCurrentItem(currentItem);
    }

    private int getPageCount(int size) {
      return   size % (4 * 2) == 0 ? size / (4 * 2) : size / (4 * 2) + 1;
    }


    private View createFacePage(int begin){

        View pageView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_face_grid_view, null, false);
        GridView gridView = (GridView) pageView.findViewById(R.id.grid_view);
        int end = begin + 4 * 2;
        // The last page may hold fewer than 8 faces.
        if (end > faces.size()) {
            end = faces.size();
        }
        // pageFaces is a view backed by faces; every change to faces is followed by a setupPages
        // call that rebuilds these views.
        final List<EmojiItem> pageFaces = faces.subList(begin, end);
        gridView.setAdapter(new FaceAdapter(getContext(), pageFaces));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (faceListener != null) {
                    String name = pageFaces.get(position).getType();
                    // The addType entry calls onAddClicked instead of onFaceSelected.
                    if (!TextUtils.isEmpty(name)&&name.equals("addType")){
                        faceListener.onAddClicked();
                    }else {
                        faceListener.onFaceSelected(pageFaces.get(position));

                    }

                }

            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (faceListener != null) {
                    String name = pageFaces.get(position).getType();

                    if (TextUtils.isEmpty(name)||!name.equals("addType")){
                        faceListener.onFaceLongClicked(pageFaces.get(position));
                    }
                }
                // Returning true consumes the press, so a long press on any entry never also
                // raises a click.
                return true;
            }
        });
        return gridView;
    }


    private FaceSelectListener faceListener;

    public void setFaceListener(FaceSelectListener faceListener) {
        this.faceListener = faceListener;
    }

    public interface FaceSelectListener{
        void onFaceSelected(EmojiItem item) ;
        void onFaceLongClicked(EmojiItem e);
        void onAddClicked();
    }



    public void addFaces(List<EmojiItem> face){
        // The addType entry goes before the given faces; insertFace and insertFaces add after
        // index 0 to keep it first.
        faces.add(new EmojiItem(0L,"addType","","","",0,0));
        faces.addAll(face);
        setupPages();
    }

    public void insertFace(EmojiItem item){
        // Index 1 needs at least one entry; on an empty list nothing is added, but the pages are
        // still rebuilt.
        if(faces.size()>0){
            faces.add(1,item);
        }
        setupPages();
    }

    public void insertFaces(List<EmojiItem> list){
        if(faces.size()>0){
            faces.addAll(1,list);
        }

        setupPages();
    }

    public void removeFace(EmojiItem item){
        faces.remove(item);
        int current = viewPager.getCurrentItem();
        refreshPage(current);
    }


}
