/*
 * Builds a horizontal search row in code: a weighted EditText filling the free width, then a
 * cancel label. Callers get the EditText through getEditor to react to typing or the search key,
 * and register a listener that runs after cancel empties the field.
 */
package com.example.likun.View;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索栏：输入框加“取消”，都在代码里建。
 */
public class SearchBarLayout extends LinearLayout {

    public interface OnCancelSearchLayout {
        void OnCancel();
    }

    private EditText editor;
    private OnCancelSearchLayout onCancelSearchLayout;

    /**
     * The two-argument constructor lets the view be declared in XML layouts.
     */
    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);

        editor = new EditText(context);
        editor.setSingleLine(true);
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
        // This only makes the keyboard show a search key; handling that action is up to whoever
        // attaches an editor-action listener to getEditor().
        editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editor.setHint("搜索");
        editor.setTextSize(14);
        // Width 0 with weight 1 gives the field all the space left after the cancel label's own
        // width.
        addView(editor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(14);
        cancel.setTextColor(Color.DKGRAY);
        cancel.setPadding(padding, padding, padding, padding);
        //点击取消：清空输入并通知
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs before the callback, so the listener already sees an empty field.
                editor.setText("");
                if (onCancelSearchLayout != null) {
                    onCancelSearchLayout.OnCancel();
                }
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditor() {
        return editor;
    }

    public void setCancelSearchLayout(OnCancelSearchLayout onCancelSearchLayout) {
        this.onCancelSearchLayout = onCancelSearchLayout;
    }
}
