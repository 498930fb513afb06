/*
 * Bottom sheet offering edit, duplicate, delete and cancel for one routine in a list. The caller
 * passes an IMoreActionsListener to the constructor and opens the sheet with the three-argument
 * show, which records the list position. Each entry then forwards that position to the listener,
 * except cancel, which forwards nothing. None of the entries closes the sheet itself.
 */
package com.selnotra.widgetlib.widgets.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.itemtouchhelper.IMoreActionsListener
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Because the listener has a null default, the system can still re-create the sheet through a
 * no-argument constructor.
 */
class RoutineMoreActionsFragment( private val mMoreActionsListener: IMoreActionsListener? = null) : BottomSheetDialogFragment() {
    /**
     * Stays -1 until the three-argument show supplies a position, so opening through the inherited
     * show makes every action report -1.
     */
    private var currentPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system after a rotation, the sheet has no listener to act for, so it
        // closes.
        if (mMoreActionsListener == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_routine_more_actions, container, false)
        val editRoutineBtn = view.findViewById<WidgetCustomTextView>(R.id.edit_routine_btn)
        val duplicateRoutineBtn = view.findViewById<WidgetCustomTextView>(R.id.duplicate_routine_btn)
        val cancelBtn = view.findViewById<WidgetCustomTextView>(R.id.cancel_btn)
        val deleteRoutineBtn = view.findViewById<WidgetCustomTextView>(R.id.delete_routine_btn)
        editRoutineBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMoreActionsListener?.onEdit(currentPosition)
            }
        })

        duplicateRoutineBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMoreActionsListener?.onDuplicate(currentPosition)
            }
        })

        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMoreActionsListener?.onCancel()
            }
        })

        deleteRoutineBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMoreActionsListener?.onDelete(currentPosition)
            }
        })
        return view
    }
    /**
     * super.show only commits a fragment transaction, so the view does not exist yet when the
     * position is stored, and clicks see the new value.
     */
    fun show(manager: FragmentManager, tag: String?, currentPosition: Int ) {
        super.show(manager, tag)
        this.currentPosition = currentPosition
    }

}
