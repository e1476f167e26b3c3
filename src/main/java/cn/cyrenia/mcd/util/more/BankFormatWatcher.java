/*
 * Reformats an EditText's text into groups of four digits split by single spaces while the user
 * types, then puts the cursor back near the edit. Only onTextChanged does work: it decides whether
 * to reformat, calls formatBankNum, writes the result with setText and places the cursor. It
 * removes itself as listener before setText and adds itself back afterwards, so its own change
 * does not call it again.
 */
package cn.cyrenia.mcd.util.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 格式工具watcher<br/>
 */
public class BankFormatWatcher implements TextWatcher {


    /**
     * 需要格式化的编辑框
     */
    public EditText editText;

    public BankFormatWatcher(EditText editText) {
        this.editText = editText;
    }



    /**
     * 四位一空格分隔数字(用于银行卡项)
     */
    public static String formatBankNum(String number) {
        // Spaces are stripped first so the input can be reformatted again without doubling gaps;
        // the regex then adds a space after each four digits not followed by the end or a space.
        // Example: "123456789" becomes "1234 5678 9", while "1234" stays as it is.
        String resultNumber = number.replaceAll(" ", "");
        resultNumber = resultNumber.replaceAll("\\d{4}(?!$|\\s)", "$0 ");
        return resultNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (null == s) {
            return;
        }
        // canInput means the edit did not end at the last character (an edit inside the text);
        // isMode means the length is a multiple of five. Typing the fifth digit at the end gives
        // "12345" (length 5), which becomes "1234 5".
        boolean canInput = (start + count) < s.length();
        boolean isMode = 0 == s.length() % 5;
        // 末尾输入时只有长度为5的倍数才需要重新格式化
        boolean needFormat = canInput ? true : 0 < s.length() && isMode;
        // An edit at the end whose length is not a multiple of five leaves the text as typed.
        if (!needFormat) {
            String resultStr = formatBankNum(s.toString());
            return;
        }
        editText.removeTextChangedListener(this);
        String resultStr = formatBankNum(s.toString());
        editText.setText(resultStr);



        // An edit at the end, or a change of two or more characters, puts the cursor at the end of
        // the new text.
        if (!canInput || 2 <= count) {
            editText.setSelection(resultStr.length());
        } else {
        	//只有一个字符的改变
            if (0 == count) {//删除一个字符
            	int index = start;
            	// Every fifth position (index 4, 9, ...) holds a space, so after this deletion the
            	// cursor moves back one place, clamped at 0.
            	if(index%5==0){//删除空格是意味着要删除数字
            		editText.setSelection((index - 1)>0?(index - 1):0);
            	}else{
            		editText.setSelection((index > resultStr.length()) ? resultStr.length() : index );
            	}
            	
				
            } else {
				// When the insertion ends on a space position, the cursor skips past the space,
				// clamped to the text length.
				int index = start + count ;
				if (index %5==0){
					editText.setSelection(((start + count + 1) >= resultStr
							.length()) ? resultStr.length() : (start
							+ count + 1));
				}else{
				editText.setSelection(start + count);
				}

			}
        }
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
