/*
 * Implements one row of a task list as a card that shows a task's title and icon, lets the user
 * rename the task in place and lets the user tick a checkbox to select it. Edits are committed
 * when the keyboard Done action fires or the input loses focus while shown: the text is checked
 * first for a duplicate name, then for length, and only then passed to listeners as a new name,
 * after which editing ends. The listener set and the selected-ordinal list live in the companion
 * object, so every row in the process shares them, and each row registers its own listener in
 * init. setTaskProvider must be called before a commit or updateItem can read names from the
 * provider, and cleanup empties both shared collections.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.Adapter.TaskResourceProvider

class TaskListItem : CardView {
    /**
     * Position of this row in the provider's task list; it is used both for provider lookups and
     * as the value stored in sSelectedTasks.
     */
    private var mOrdinal = 0
    /**
     * Read from the editable attribute; it decides whether the checkbox stays visible while any
     * row is being edited and whether showAsEditable has any effect.
     */
    private var mEditable = false
    private var mResourceProvider: TaskResourceProvider? = null
    /**
     * Read only when mResourceProvider is non-null, and setTaskProvider assigns both together, so
     * provider-guarded reads never meet it uninitialized.
     */
    private lateinit var mSerialID: String

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        setAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
        setAttributes(context, attrs)
    }

    /**
     * Inflates the row's layout into this card and wires every child listener, so each constructor
     * calls it before setAttributes looks up child views.
     */
    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.add_task_list_item, this)

        findViewById<WidgetCustomEditText>(R.id.task_name_input)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Done action commits, but the method returns true for every action,
                    // so the field consumes all editor actions.
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                        // Checking for a duplicate comes before the length check, so a long
                        // duplicate name is reported only as a duplicate.
                        if (isNameDuplicated(
                                findViewById<WidgetCustomEditText>(R.id.task_name_input).getText().toString()
                            )
                        ) {
                            // For each registered listener, the row sends the notice and then puts
                            // back the provider's stored name in both the title and the input, so
                            // the rejected text is discarded.
                            for (listener in sEditCompleteListener) {
                                listener.onDuplicateNameEntered()
                                if(mResourceProvider != null){
                                    mResourceProvider!!.getStringName(
                                        mOrdinal, mSerialID
                                    )?.let {
                                        findViewById<WidgetCustomTextView>(
                                            R.id.item_title
                                        ).setText(it)
                                        findViewById<WidgetCustomEditText>(
                                            R.id.task_name_input
                                        ).setText(it)
                                    }

                                }
                            }
                        } else if(findViewById<WidgetCustomEditText>(
                            R.id.task_name_input
                        ).getText()?.length!! > 255){
                            for (listener in sEditCompleteListener) {
                                listener.onTaskNameTooLong()
                                if(mResourceProvider != null){
                                    mResourceProvider!!.getStringName(
                                        mOrdinal, mSerialID
                                    )?.let {
                                        findViewById<WidgetCustomTextView>(
                                            R.id.item_title
                                        ).setText(it)
                                        findViewById<WidgetCustomEditText>(
                                            R.id.task_name_input
                                        ).setText(it)
                                    }

                                }
                            }
                        }else {
                            // Only this accepting branch sends the text to listeners, and it sends
                            // it trimmed, which matches the form that isNameDuplicated compares.
                            for (listener in sEditCompleteListener) {
                                listener.onNameChanged(
                                    mOrdinal,
                                    findViewById<WidgetCustomEditText>(
                                        R.id.task_name_input
                                    ).getText().toString().trim()
                                )
                            }
                        }
                        // Every Done commit ends editing, whether the name was accepted or
                        // rejected.
                        finishEditing()
                    }
                    return true
                }
            })
        findViewById<WidgetCustomEditText>(R.id.task_name_input).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // The isShown test skips a focus loss that happens while the field is hidden,
                    // such as after finishEditing hides it following a Done commit, so one edit is
                    // not committed twice.
                    if (!hasFocus && v?.isShown == true) {
                        if (isNameDuplicated(
                                findViewById<WidgetCustomEditText>(R.id.task_name_input).getText().toString()
                            )
                        ) {
                            for (listener in sEditCompleteListener) {
                                listener.onDuplicateNameEntered()
                                if(mResourceProvider != null){
                                    mResourceProvider!!.getStringName(
                                        mOrdinal, mSerialID
                                    )?.let {
                                        findViewById<WidgetCustomTextView>(
                                            R.id.item_title
                                        ).setText(it)
                                        findViewById<WidgetCustomEditText>(
                                            R.id.task_name_input
                                        ).setText(it)
                                    }

                                }
                            }
                        } else if(findViewById<WidgetCustomEditText>(
                                R.id.task_name_input
                            ).getText()?.length!! > 255){
                            for (listener in sEditCompleteListener) {
                                listener.onTaskNameTooLong()
                                if(mResourceProvider != null){
                                    mResourceProvider!!.getStringName(
                                        mOrdinal, mSerialID
                                    )?.let {
                                        findViewById<WidgetCustomTextView>(
                                            R.id.item_title
                                        ).setText(it)
                                        findViewById<WidgetCustomEditText>(
                                            R.id.task_name_input
                                        ).setText(it)
                                    }

                                }
                            }
                        }else {
                            for (listener in sEditCompleteListener) {
                                listener.onNameChanged(
                                    mOrdinal,
                                    findViewById<WidgetCustomEditText>(
                                        R.id.task_name_input
                                    ).getText().toString().trim()
                                )
                            }
                        }
                        finishEditing()
                    }
                }
            }
        // This listener goes into the shared set, so it also reacts when any other row starts or
        // finishes editing: rows that are not editable hide their checkbox while any row is being
        // edited.
        addEditCompleteListener(object : TaskListItem.EditCompleteListener {
            override fun onEditionStarted(ordinal: Int) {
                if(!mEditable) {
                    findViewById<CheckBox>(R.id.checkboxItem).visibility = GONE
                }
            }

            // This runs after finishEditing has made the edit icon visible, so editable rows end
            // with the icon hidden again and the checkbox shown.
            override fun onEditionFinished() {
                findViewById<CheckBox>(R.id.checkboxItem).visibility = VISIBLE
                if(mEditable) {
                    findViewById<AppCompatImageView>(R.id.edit_icon).visibility = GONE
                }
            }
        })
        findViewById<CheckBox>(R.id.checkboxItem).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The shared list records ordinals, not views; the flag sent to listeners is true
                // whenever at least one ordinal remains in the list after the change.
                if(isChecked){
                    sSelectedTasks.add(mOrdinal)
                }else{
                    sSelectedTasks.remove(mOrdinal)
                }
                for (listener in sEditCompleteListener) {
                    listener.onTaskSelected(!sSelectedTasks.isEmpty())
                }
            }
        })
        findViewById<AppCompatImageView>(R.id.edit_icon).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startEditing()
            }
        })
        val inputWrapper = findViewById<CustomShInputTextLayout>(R.id.taskNameWrapper)
        // Hint display on the wrapper is turned off, so the field shows only its text and the
        // empty-name error.
        inputWrapper.setHintEnabled(false)
        findViewById<WidgetCustomEditText>(R.id.task_name_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The wrapper's error shows whenever the text is empty or only whitespace and clears
            // once any other character is typed; it does not stop a commit.
            override fun afterTextChanged(s: Editable?) {
                findViewById<CustomShInputTextLayout>(R.id.taskNameWrapper).showErrorMsg(
                    TextUtils.isEmpty(s?.trim())
                )
            }

        })
    }

    /**
     * The row finds a clash by asking the provider for each stored name and comparing the trimmed
     * input with it. The loop covers indices 1 to size minus 1 and skips the row's own ordinal.
     * For example, with size 4 and mOrdinal 2, only indices 1 and 3 are compared. With no provider
     * the range is 1 until 0, which is empty, so the result is false.
     */
    private fun isNameDuplicated(taskTitle: String): Boolean {
        var found = false
        for (i in 1 until (mResourceProvider?.getSizeOfTasks() ?: 0)) {
            var savedTitle = ""
            if (mResourceProvider != null) {
                // A missing name becomes an empty string, so a blank input can count as a
                // duplicate of a task with no name.
                savedTitle = mResourceProvider!!.getStringName(
                    i, mSerialID
                )?: ""
            }
            // This is an exact, case-sensitive match on the trimmed text, the same text
            // onNameChanged receives.
            if (i != mOrdinal && taskTitle.trim().equals(savedTitle)) {
                found = true
            }
        }
        return found
    }

    /**
     * Applies the layout attributes. The title fills both the label and the input, an image
     * resource of -1 means none, the ordinal defaults to 0 and the editable flag defaults to
     * false. The typed array is recycled once it has been read.
     */
    private fun setAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.TaskListItem)
        var itemTitle = typedArray?.getString(R.styleable.TaskListItem_taskTitle)
        if (itemTitle != null) {
            findViewById<WidgetCustomTextView>(R.id.item_title).setText(itemTitle)
            findViewById<WidgetCustomEditText>(R.id.task_name_input).setText(itemTitle)
        }
        val imageId = typedArray?.getResourceId(R.styleable.TaskListItem_taskImage, -1) ?: -1
        if (imageId != -1) {
            findViewById<ImageView>(R.id.item_icon).setImageResource(imageId)
        }
        mOrdinal = typedArray?.getInteger(R.styleable.TaskListItem_ordinal, 0)?: 0
        mEditable = typedArray?.getBoolean(R.styleable.TaskListItem_editable, false)?: false
        typedArray?.recycle()
    }

    /**
     * Must be called before a provider-backed lookup can happen. Passing null turns off name
     * restoring and duplicate checks, and it turns updateItem into a no-op.
     */
    fun setTaskProvider(resourceProvider: TaskResourceProvider?, serialID: String) {
        mResourceProvider = resourceProvider
        mSerialID = serialID
    }

    /**
     * Pulls this row's current name and icon from the provider by ordinal; a null from either
     * lookup leaves that view unchanged.
     */
    fun updateItem() {
        if (mResourceProvider != null) {
            mResourceProvider!!.getStringName(
                mOrdinal, mSerialID
            )?.let {
                findViewById<WidgetCustomTextView>(R.id.item_title).setText(it)
                findViewById<WidgetCustomEditText>(R.id.task_name_input).setText(it)
            }
        }
        if (mResourceProvider != null) {
            mResourceProvider!!.getImageResourceId(mOrdinal)?.let {
                findViewById<ImageView>(R.id.item_icon).setImageResource(
                    it
                )
            }
        }
    }

    /**
     * Changes visibility before notifying listeners, so the listeners' own visibility changes,
     * such as hiding the edit icon on editable rows, are the ones that stay.
     */
    private fun finishEditing() {
        findViewById<CustomShInputTextLayout>(R.id.taskNameWrapper).visibility = View.GONE
        findViewById<WidgetCustomEditText>(R.id.task_name_input).visibility = View.GONE
        findViewById<WidgetCustomTextView>(R.id.item_title).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.edit_icon).visibility = View.VISIBLE
        val imm: InputMethodManager? =
            ContextCompat.getSystemService(this.context, InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(findViewById<WidgetCustomEditText>(R.id.task_name_input).getWindowToken(), 0)
        // This goes to every row's listener, so every row shows its checkbox again when any single
        // row finishes editing.
        for (listener in sEditCompleteListener) {
            listener.onEditionFinished()
        }
    }

    /**
     * Listeners hear about the start before the input takes focus and the keyboard is requested,
     * so rows that are not editable hide their checkboxes first; the title and edit icon are
     * hidden last.
     */
    private fun startEditing() {
        findViewById<CustomShInputTextLayout>(R.id.taskNameWrapper).visibility = View.VISIBLE
        findViewById<WidgetCustomEditText>(R.id.task_name_input).visibility = View.VISIBLE
        for (listener in sEditCompleteListener) {
            listener.onEditionStarted(mOrdinal)
        }
        findViewById<WidgetCustomEditText>(R.id.task_name_input).requestFocus()
        val imm: InputMethodManager? =
            ContextCompat.getSystemService(this.context, InputMethodManager::class.java)
        imm?.showSoftInput(
            findViewById<WidgetCustomEditText>(R.id.task_name_input),
            InputMethodManager.SHOW_IMPLICIT
        )
        findViewById<WidgetCustomTextView>(R.id.item_title).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.edit_icon).visibility = View.GONE
    }

    /**
     * Has no effect on rows that are not editable. On editable rows, the edit icon and checkbox
     * are always set to opposite states, so edit mode shows the icon and hides the checkbox.
     */
    fun showAsEditable(editing: Boolean) {
        if(mEditable) {
            findViewById<AppCompatImageView>(R.id.edit_icon).visibility = if (editing) VISIBLE else GONE
            findViewById<CheckBox>(R.id.checkboxItem).visibility = if (editing) View.GONE else VISIBLE
        }
    }

    /**
     * Hides the checkbox when select is true and shows it when false, whatever the editable flag
     * says.
     */
    fun isEditingTasks(select: Boolean) {
        findViewById<CheckBox>(R.id.checkboxItem).visibility = if (select) GONE else VISIBLE
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface EditCompleteListener {
        fun onNameChanged(ordinal: Int, name: String) {}
        fun onEditionStarted(ordinal: Int) {}
        fun onEditionFinished() {}
        fun onTaskNameTooLong() {}
        fun onDuplicateNameEntered() {}
        fun onTaskSelected(hasSelectedTasks: Boolean){}
    }

    companion object {
        /**
         * Insertion order sets the order of notification, and adding the same listener object
         * again has no effect; rows never remove their listeners, so only cleanup empties the set.
         */
        private var sEditCompleteListener: MutableSet<EditCompleteListener> =
            LinkedHashSet()
        /**
         * A list rather than a set, shared by all rows: each check adds the ordinal once more, and
         * each uncheck removes a single occurrence of that value.
         */
        var sSelectedTasks = mutableListOf<Int>()

        fun addEditCompleteListener(editCompleteListener: EditCompleteListener) {
            sEditCompleteListener.add(editCompleteListener)
        }

        /**
         * Empties both shared collections, including the listeners that live rows registered in
         * init; those rows get no further notifications until they register again.
         */
        fun cleanup(){
                sSelectedTasks.clear()
                sEditCompleteListener.clear()
        }
    }
}
