/*
 * ListView that always measures tall enough to show every row, so a scrolling parent does the
 * scrolling instead of the list.
 */
package com.daltenor.mechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**  
* <p>Description:整体recycleview中撑高listview </p>    
*/

public class  ListViewForScroMax extends ListView{

	public ListViewForScroMax(Context context) {
		this(context, null);
	}
  @Override

   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 keeps the size well inside
    // the bits left below them; AT_MOST with that size lets ListView add up all its row heights.
    int expandSpec = MeasureSpec.makeMeasureSpec(

        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, expandSpec);

   }

  public ListViewForScroMax(Context context, AttributeSet attrs) {
	  this(context, attrs,0);
  }
  
  public ListViewForScroMax(Context context, AttributeSet attrs,int defStyleAttr) {
	  super(context, attrs,defStyleAttr);
  
  }
}
