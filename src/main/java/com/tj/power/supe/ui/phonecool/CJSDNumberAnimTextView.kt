/*
 * A text view with both the XML-inflation and the code constructors, adding no behaviour of its
 * own.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CJSDNumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
