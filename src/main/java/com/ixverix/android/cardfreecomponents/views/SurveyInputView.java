/*
 * Edits the text answer of one survey Question: the label becomes the hint, a stored answer
 * pre-fills the field, and every edit is written straight back into the question.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixverix.android.cardfreecomponents.databinding.SurveyTextItemBinding;
import com.ixverix.android.sdk.settings.survey.Question;

public class SurveyInputView extends LinearLayout {

	Question question;
	private SurveyTextItemBinding binding;

	public SurveyInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SurveyInputView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		binding = SurveyTextItemBinding.inflate(inflater, this, true);

		binding.editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// no op
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// no op
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText calls in setQuestion, so a non-null
				// question must be bound before the text changes.
				question.setAnswer(s.toString());
			}
		});
	}

	public void showError(boolean showError) {
		if (showError) {
			binding.error.setVisibility(VISIBLE);
		} else {
			binding.error.setVisibility(GONE);
		}
	}

	public void setQuestion(Question question) {
		// Assigned before setText so the watcher that setText triggers writes into this question
		// and not a previously bound one.
		this.question = question;

		if (question != null) {
			binding.editText.setHint(question.getLabel());
			if (question.getAnswer() != null) {
				// The stored answer must be a String; the cursor is then placed after its last
				// character.
				String input = (String) question.getAnswer();
				binding.editText.setText(input);
				binding.editText.setSelection(input.length());
			} else {
				binding.editText.setText("");
				// An empty answer is stored so an untouched field still reads back as text rather
				// than no answer.
				question.setAnswer("");
			}
		}
	}

	public String getInput() {
		return binding.editText.getText().toString();
	}
}
