/*
 * A ListView with only the two-argument constructor that inflation from XML uses.
 */
package com.tj.power.supe.ui.tax

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

class CJSDContactListViewImpl(context: Context, attrs: AttributeSet?) : ListView(context, attrs)
