// Stand-in for the outside drop-down filter menu: told which row of which column was picked.
package com.jayfang.dropdownmenu;

import android.view.View;

public interface OnMenuSelectedListener {
	void onSelected(View listview, int RowIndex, int ColumnIndex);
}
