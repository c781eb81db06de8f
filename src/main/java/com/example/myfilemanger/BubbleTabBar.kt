package com.example.myfilemanger

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of tabs, one per child view. Tapping a child marks it selected and reports its id to the
 * listeners; setSelected(position) marks the child at that position.
 */
class BubbleTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val listeners = ArrayList<(Int) -> Unit>()

    fun addBubbleListener(listener: (Int) -> Unit) {
        listeners.add(listener)
    }

    fun setSelected(position: Int) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == position
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { tab ->
            setSelected(indexOfChild(tab))
            listeners.forEach { it(tab.id) }
        }
    }
}
