/*
 * Stand-in for the uiparts DragListView (com.dylan.uiparts), which no registry serves: the screens
 * use it as a plain list, so it is one.
 */
package com.dylan.uiparts.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragListView extends ListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
