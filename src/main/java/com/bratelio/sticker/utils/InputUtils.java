/*
 * Helpers for EditText input and the soft keyboard; each works alone, and the keyboard ones
 * swallow every Exception.
 */
package com.bratelio.sticker.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public abstract class InputUtils {
    /**
     * A null field or empty text changes nothing. The selection ends are ordered first because a
     * selection can run backward: ends 5 and 2 replace characters 2 to 5, and equal ends insert at
     * the cursor.
     */
    public static void insertText(EditText editText, String text) {
        if (editText == null || TextUtils.isEmpty(text)) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable editable = editText.getText();

        // 如果有选中文本，就替换；如果没有选中，就插入到光标位置
        int min = Math.min(start, end);
        int max = Math.max(start, end);

        editable.replace(min, max, text, 0, text.length());
    }
    /**
     * A null list does nothing. The keyboard is hidden for each view's window token, and an
     * Exception on one view silently skips the rest.
     */
    public static void hideKeyboard(Context context, List<View> list) {
        try {
            if (list == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏软键盘
            for(View view : list) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){

        }
    }
    /**
     * Focus is requested before the keyboard is asked for, and the keyboard is shown only
     * implicitly.
     */
    public static void showKeyboard(Context context, EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            //显示软键盘
            imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){

        }
    }
    /**
     * Same steps as showKeyboard.
     */
    public static void showSoftInput(Context context, EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            //显示软键盘
            imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){

        }
    }

}
