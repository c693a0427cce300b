/*
 * Contract for a view that marks the selected ViewPager page: it is bound to a pager, follows its
 * page changes, and can move or refresh the selection.
 */
package com.system.report.jujireportsystem.View;

import android.support.v4.view.ViewPager;

public interface PageIndicator
  extends ViewPager.OnPageChangeListener
{
  void notifyDataSetChanged();
  
  void setCurrentItem(int item);
  
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
  
  void setViewPager(ViewPager viewPager);
  
  void setViewPager(ViewPager viewPager, int initialPosition);
}
