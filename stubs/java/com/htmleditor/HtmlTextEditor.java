/*
 * Stand-in for HtmlTextEditor of an HTML editor library (com.htmleditor), which no registry here
 * serves: only the members this app calls. A multi-line text box: setText shows the given HTML
 * with its formatting, getText returns the edited content as HTML ("" when the box is empty).
 */
package com.htmleditor;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HtmlTextEditor extends LinearLayout {

    private final EditText editText;

    public HtmlTextEditor(Context context) {
        this(context, null);
    }

    public HtmlTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(5);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String html) {
        editText.setText(html == null ? "" : Html.fromHtml(html));
    }

    public String getText() {
        if (editText.getText().toString().trim().isEmpty()) {
            return "";
        }
        return Html.toHtml(editText.getText());
    }
}
