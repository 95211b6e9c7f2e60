/*
 * Turns an EditText into a card-number field. After each edit it strips spaces, regroups the
 * digits in blocks of four, and writes the text back only when it differs, keeping the cursor
 * after the same digit. It then hands the space-free number to the listener twice: once as is,
 * then with a verdict on length and Luhn check. attachTo is the only way to build one, and it
 * registers the watcher at once.
 */
package com.jalsavan.commission.cusview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalsavan.commission.utils.ValidateUtils;

/**
 * 银行卡号输入: shows the number in groups of four digits and reports the digits after each change.
 */
public class BankCardWatcher implements TextWatcher {

    public interface CardCheckListener {
        void onCardNoChanged(String cardNo);

        /**
         * isCardNoOk: 16 to 19 digits that pass the Luhn check.
         */
        void onCardChecked(boolean isCardNoOk, String cardNo);
    }

    private final EditText editText;
    private final CardCheckListener listener;
    /**
     * True while this watcher rewrites the text itself, so the nested afterTextChanged call that
     * the replace triggers returns at once instead of formatting and notifying again.
     */
    private boolean formatting;

    private BankCardWatcher(EditText editText, CardCheckListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    public static void attachTo(EditText editText, CardCheckListener listener) {
        editText.addTextChangedListener(new BankCardWatcher(editText, listener));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String cardNo = text.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            // A space goes before every fourth digit after the first, so "6222021234" becomes
            // "6222 0212 34".
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(cardNo.charAt(i));
        }
        if (!formatted.toString().equals(text)) {
            // The cursor stays behind the same digit it was behind before the spaces moved.
            int cursor = Math.max(0, editText.getSelectionEnd());
            int digitsBefore = text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            int newCursor = 0;
            // Walks the formatted text until digitsBefore non-space characters are passed; with 5
            // digits before the cursor in "6222 0212" it stops at index 6, just after the fifth
            // digit.
            for (int seen = 0; newCursor < formatted.length() && seen < digitsBefore; newCursor++) {
                if (formatted.charAt(newCursor) != ' ') {
                    seen++;
                }
            }
            editText.setSelection(Math.min(newCursor, s.length()));
        }
        listener.onCardNoChanged(cardNo);
        // Length is tested first, so a 15-digit number is rejected without running the Luhn check.
        boolean ok = cardNo.length() >= 16 && cardNo.length() <= 19 && ValidateUtils.isLuhnValid(cardNo);
        listener.onCardChecked(ok, cardNo);
    }
}
