/*
 * Shows one fixed-choice question as generated buttons and writes the user's choice back into the
 * Question object it was given. setQuestion rebuilds the buttons from the question's options and
 * restores any stored answer. After that, every check change makes updateAnswer re-read all the
 * buttons and replace the answer. The view and its caller share the same Question instance, so the
 * caller reads the answer from it.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.settings.survey.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * A survey question with fixed choices. A RadioList takes one choice, stored as the option text; a
 * CheckList takes several, stored as a list of option texts. No choice leaves the answer null.
 */
public class SurveySelectView extends LinearLayout {

	/**
	 * This field is package-private and holds the question whose answer updateAnswer overwrites.
	 */
	Question question;
	private final TextView label;
	private final RadioGroup optionsContainer;
	private final TextView error;

	public SurveySelectView(Context context) {
		this(context, null);
	}

	public SurveySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.survey_select_item, this, true);
		label = findViewById(R.id.label);
		optionsContainer = findViewById(R.id.optionsContainer);
		error = findViewById(R.id.error);
	}

	public void showError(boolean showError) {
		error.setVisibility(showError ? VISIBLE : GONE);
	}

	public void setQuestion(Question question) {
		this.question = question;
		// The old buttons are removed first, so a null question leaves an empty group and a
		// repeated call doesn't duplicate the options.
		optionsContainer.removeAllViews();
		if (question == null) {
			return;
		}
		label.setText(question.getLabel());
		// Any other type, including null, is treated as single choice with radio buttons.
		boolean multiple = "CheckList".equalsIgnoreCase(question.getQuestionType());
		List<String> options = question.getOptions() != null ? question.getOptions() : new ArrayList<>();
		Object answer = question.getAnswer();
		for (String option : options) {
			CompoundButton button = multiple ? new CheckBox(getContext()) : new RadioButton(getContext());
			// A RadioGroup tracks its checked button by id, so each generated button needs its
			// own.
			button.setId(generateViewId());
			button.setText(option);
			button.setTextColor(getResources().getColor(R.color.darkText, null));
			// A stored answer is restored before the listener is set, so it is not written again.
			button.setChecked(multiple ? answer instanceof List && ((List<?>) answer).contains(option) : option.equals(answer));
			button.setOnCheckedChangeListener((view, isChecked) -> updateAnswer(multiple));
			optionsContainer.addView(button);
		}
	}

	private void updateAnswer(boolean multiple) {
		// The answer is rebuilt from every button rather than from the one that changed, so after
		// the last change event it matches what is shown.
		List<String> selected = new ArrayList<>();
		for (int i = 0; i < optionsContainer.getChildCount(); i++) {
			CompoundButton button = (CompoundButton) optionsContainer.getChildAt(i);
			if (button.isChecked()) {
				// The stored answer is the button text, which is the option string itself, so
				// setQuestion can match it again later.
				selected.add(button.getText().toString());
			}
		}
		if (selected.isEmpty()) {
			question.setAnswer(null);
		} else if (multiple) {
			// Choices are stored in display order, e.g. checking the third option and then the
			// first stores [first, third].
			question.setAnswer(selected);
		} else {
			question.setAnswer(selected.get(0));
		}
	}
}
