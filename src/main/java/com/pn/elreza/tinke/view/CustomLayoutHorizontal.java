/*
 * Package-private holder of a horizontal entry's type, name, params and value.
 */
package com.pn.elreza.tinke.view;

import android.widget.LinearLayout;

class CustomLayoutHorizontal {
	String type;
	String nameType;
	
	LinearLayout.LayoutParams level;
	LinearLayout.LayoutParams space;
	
	String value;
}
