/*
 * Mirrors an EditText into storage. On each text change it saves the field's full current text
 * under the key with AppUtils.saveString, so every keystroke rewrites the whole value, and the
 * other two callbacks do nothing.
 */
package com.ralnerel.speed.smartwearapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PreferenceTextWatcher implements TextWatcher {
		
		final OptionListAdapter owner;
		final String key;
		final EditText textField;
		
		PreferenceTextWatcher(OptionListAdapter owner, String key, EditText textField){
			this.owner = owner;
			this.key = key;
			this.textField = textField;
		}

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			AppUtils.saveString(owner.context, key, textField.getText().toString());
		}
	}
