/*
 * Paints the view's background as a filled bar with a small downward-pointing triangle below it,
 * all in one color. The background is a ShapeDrawable whose custom Shape calls drawBottomBar,
 * wrapped in a StateListDrawable that uses that same drawable for every state. setBottomBarColor
 * rebuilds this background and sets the paint color.
 */
package com.pgyersdk.feedback.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.widget.LinearLayout;

import com.pgyersdk.g.b;

public class BottomBarLayout
  extends LinearLayout
{
  private Context context;
  private Paint paint;
  
  public BottomBarLayout(Context paramContext, int paramInt)
  {
    super(paramContext);
    this.context = paramContext;
    this.paint = new Paint();
    setBottomBarColor(paramInt);
  }
  
  /**
   * The first path fills from the top down to getHeight() minus b.a(context, 5.0F). The second is
   * a triangle whose apex touches the bottom edge, starting at i and b.a(context, 10.0F) wide.
   */
  private void drawBottomBar(Context paramContext, Canvas paramCanvas)
  {
    Path localPath = new Path();
    localPath.moveTo(0.0F, 0.0F);
    localPath.lineTo(getWidth(), 0.0F);
    localPath.lineTo(getWidth(), getHeight() - b.a(this.context, 5.0F));
    localPath.lineTo(0.0F, getHeight() - b.a(this.context, 5.0F));
    paramCanvas.drawPath(localPath, this.paint);
    // The triangle's x is one sixth of the screen width, not the view's width, minus
    // b.a(paramContext, 10.0F); on a 1080-pixel-wide screen that is 180 minus that value.
    int i = paramContext.getResources().getDisplayMetrics().widthPixels / 6 - b.a(paramContext, 10.0F);
    localPath = new Path();
    localPath.moveTo(i, getHeight() - b.a(this.context, 5.0F));
    localPath.lineTo(i + b.a(this.context, 5.0F), getHeight());
    localPath.lineTo(i + b.a(this.context, 10.0F), getHeight() - b.a(this.context, 5.0F));
    localPath.lineTo(i, getHeight() - b.a(this.context, 5.0F));
    paramCanvas.drawPath(localPath, this.paint);
  }
  
  /**
   * A state list uses the first state set a view matches, in the order added, so the empty set
   * added last catches every remaining state.
   */
  public static StateListDrawable createStateDrawable(Drawable paramDrawable1, Drawable paramDrawable2, Drawable paramDrawable3, Drawable paramDrawable4)
  {
    StateListDrawable localStateListDrawable = new StateListDrawable();
    localStateListDrawable.addState(new int[] { 16842919, 16842910 }, paramDrawable2);
    localStateListDrawable.addState(new int[] { 16842910, 16842908 }, paramDrawable3);
    localStateListDrawable.addState(new int[] { 16842910 }, paramDrawable1);
    localStateListDrawable.addState(new int[] { 16842908 }, paramDrawable3);
    localStateListDrawable.addState(new int[] { 16842909 }, paramDrawable4);
    localStateListDrawable.addState(new int[0], paramDrawable1);
    return localStateListDrawable;
  }
  
  public void setBottomBarColor(int paramInt)
  {
    // drawBottomBar fills with this.paint; the ShapeDrawable's paint is set as well, but the
    // custom Shape never uses the paint passed to draw.
    this.paint.setColor(paramInt);
    this.paint.setStyle(Paint.Style.FILL);
    Shape local1 = new Shape()
    {
      @Override
      public void draw(Canvas paramAnonymousCanvas, Paint paramAnonymousPaint)
      {
        BottomBarLayout.this.drawBottomBar(BottomBarLayout.this.context, paramAnonymousCanvas);
      }
    };
    ShapeDrawable localShapeDrawable = new ShapeDrawable(local1);
    localShapeDrawable.getPaint().setColor(paramInt);
    localShapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    setBackgroundDrawable(createStateDrawable(localShapeDrawable, localShapeDrawable, localShapeDrawable, localShapeDrawable));
  }
}
