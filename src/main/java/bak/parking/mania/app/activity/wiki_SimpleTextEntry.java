/*
 * A prompt that shows a title and a text box, then returns the trimmed text to its caller under
 * the "Entry" extra. The title, prefilled text, input type and suggestion flag come from the saved
 * state if there is one, otherwise from the launching intent's extras. onSaveInstanceState writes
 * the same four keys that onCreate reads, so a recreated activity keeps its setup. OK with blank
 * input shakes the field instead of closing, while Cancel closes with RESULT_CANCELED.
 */
package bak.parking.mania.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import bak.parking.mania.app.adapter.SuggestionAdapter;
import bak.parking.mania.app.wikiApplication;

import res.R;

/**
 * 
 * This activity gives the user a simple prompt and text entry box to complete with an OK
 * or Cancel button.
 * 
 */
public class wiki_SimpleTextEntry extends _wiki_BonfireActivity implements View.OnClickListener {

	AutoCompleteTextView inputField;
	Button cancelButton, okButton;

	String instructions = null, prefill = null;
	/**
	 * The -98 defaults last only when neither bundle exists; if a bundle lacks a key,
	 * Bundle.getInt returns 0 and replaces them.
	 */
	int inputType = -98, special = -98;

	private void finishWithResult(int resultCode) {
		// Trims before returning, so "  abc " comes back as "abc"; Cancel also returns the text.
		String enteredText = inputField.getText().toString().trim();
		Bundle bun = new Bundle();
		bun.putString("Entry", enteredText);
		Intent mIntent = new Intent();
		mIntent.putExtras(bun);
		setResult(resultCode, mIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_text_entry);

		inputField = (AutoCompleteTextView) findViewById(R.id.input);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		okButton = (Button) findViewById(R.id.ok_button);

		// The assignment reuses the parameter, so with no saved state the intent extras are read
		// through the same variable; saved state takes priority over extras.
		if (savedInstanceState != null
				|| (savedInstanceState = getIntent().getExtras()) != null) {
			instructions = savedInstanceState.getString("Instructions");
			prefill = savedInstanceState.getString("Prefill");
			inputType = savedInstanceState.getInt("InputType");
			special = savedInstanceState.getInt("Special");
		}
		setTitle(instructions);

		inputField.setInputType(inputType);
		if (prefill != null)
			inputField.setText(prefill);

		if (special == 1) {
			// Suggestions span the full width. Only special == 1 turns suggestions on.
			inputField.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			SuggestionAdapter s = new SuggestionAdapter(this,
					R.layout.suggestion_item);

			inputField.setAdapter(s);
		}
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Instructions", instructions);
		outState.putString("Prefill", prefill);
		outState.putInt("InputType", inputType);
		outState.putInt("Special", special);
	}

	/*
	 * -----------------------------------------------------------------------
	 * 
	 * OVERRIDDEN INHERITOR CLASS FUNCTIONS
	 */

	@Override
	final String getDefaultText() {
		return null;
	}

	@Override
	public final int getDefaultInputType() {
		return 0;
	}

	@Override
	final View[] getButtonViews() {
		// Both buttons are handed to the base class, which takes this array from the activity.
		return new View[] { cancelButton, okButton };
	}

	@Override
	final boolean allowsEmpty() {
		return false;
	}

	@Override
	final boolean isCancelable() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent, and a click that matches neither button does nothing.
		if (v == cancelButton)
			finishWithResult(RESULT_CANCELED);
		if (v == okButton) {
			String s = inputField.getText().toString();
			if (s != null)
				s = s.trim();
			// Whitespace-only input counts as empty, for example "   " trims to "", so the field
			// shakes and the activity stays open.
			if (s == null || s.length() == 0) {
				inputField.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.shake));
			} else
				finishWithResult(RESULT_OK);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return wikiApplication.createDialog(this);
	}

}
