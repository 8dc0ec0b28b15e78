/*
 * Package-private holder of a layout entry's type, name, params, value and visibility.
 */
package com.pn.elreza.tinke.view;

import android.widget.LinearLayout;

class CustomLayout {
	String type;
	String nameType;
	
	LinearLayout.LayoutParams level;
	LinearLayout.LayoutParams space;
	
	String value;
	
	int visible;
}
