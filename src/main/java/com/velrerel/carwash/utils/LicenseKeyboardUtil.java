package com.velrerel.carwash.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.velrerel.carwash.R;

/**
 * The plate keyboard: three pages (province abbreviations, numbers, letters and digits) on the
 * activity's R.id.keyboard_view inside R.id.keyboard_layout. A key is typed into the plate field
 * at its cursor; the delete key removes the character before the cursor.
 */
public class LicenseKeyboardUtil {

    private View mKeyboardLayout;
    private KeyboardView mKeyboardView;
    private EditText mEditText;
    private Keyboard mProvinceKeyboard, mNumKeyboard, mAbcKeyboard;

    /**
     * @param text the plate text so far; it is already in editText, where keys are typed
     */
    public LicenseKeyboardUtil(Activity activity, String text, EditText editText) {
        mEditText = editText;
        mKeyboardLayout = activity.findViewById(R.id.keyboard_layout);
        mKeyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        mProvinceKeyboard = new Keyboard(activity, R.xml.province_short_keyboard);
        mNumKeyboard = new Keyboard(activity, R.xml.keyboard_numbers);
        mAbcKeyboard = new Keyboard(activity, R.xml.lettersanddigit_keyboard);
        mKeyboardView.setKeyboard(mProvinceKeyboard);
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = mEditText.getText();
                int start = mEditText.getSelectionStart();
                if (start < 0) {
                    start = editable.length();
                }
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else {
                    editable.insert(start, String.valueOf((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /**
     * Keeps the system keyboard from opening when the plate field takes focus.
     */
    public void hideSoftInputMethod() {
        mEditText.setShowSoftInputOnFocus(false);
        InputMethodUtils.hideSoftInput(mEditText);
    }

    /**
     * Shows the keyboard on its province page.
     */
    public void showKeyboard() {
        showProvince();
        mKeyboardLayout.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardLayout.setVisibility(View.GONE);
    }

    public void showProvince() {
        mKeyboardView.setKeyboard(mProvinceKeyboard);
    }

    public void showNum() {
        mKeyboardView.setKeyboard(mNumKeyboard);
    }

    public void showAbc() {
        mKeyboardView.setKeyboard(mAbcKeyboard);
    }
}
