/*
 * Collects a one-to-five star rating for a survey Question. Each star tap resets all five stars,
 * fills and tints stars one through the tapped one, then stores the count in the rating field and
 * as an Integer answer. setQuestion restores a stored answer by filling stars without the tint
 * that taps apply, so restored and freshly tapped ratings look different. A question must be bound
 * before any star is tapped, since each tap writes to it.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.SurveyRatingItemBinding;
import com.ixverix.android.sdk.settings.survey.Question;

public class SurveyRatingView extends LinearLayout {

	Question question;
	private SurveyRatingItemBinding binding;
	/**
	 * 0 means no rating; taps set 1 to 5, while a restored answer is copied as stored.
	 */
	int rating = 0;

	public SurveyRatingView(Context context) {
		super(context);
		init();
	}

	public SurveyRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		binding = SurveyRatingItemBinding.inflate(inflater, this, true);
		binding.star1.setOnClickListener(v -> onStar1Click());
		binding.star2.setOnClickListener(v -> onStar2Click());
		binding.star3.setOnClickListener(v -> onStar3Click());
		binding.star4.setOnClickListener(v -> onStar4Click());
		binding.star5.setOnClickListener(v -> onStar5Click());
	}

	public void showError(boolean showError) {
		if (showError) {
			binding.error.setVisibility(VISIBLE);
		} else {
			binding.error.setVisibility(GONE);
		}
	}

	public void setQuestion(Question question) {
		this.question = question;
		if (question != null) {
			// Clearing the rating and stars before reading the answer makes a question without one
			// show zero and five empty stars.
			rating = 0;
			resetStars();
			binding.label.setText(question.getLabel());
			if (question.getAnswer() != null) {
				// The stored answer must be an Integer. Values of 5 or more fill all stars, and
				// values below 1 fill none. All stars are emptied and untinted first, then only
				// filled here, so no previously bound rating stays visible.
				rating = (Integer) question.getAnswer();
				if (rating >= 1) {
					binding.star1.setImageResource(R.drawable.rating_star_full);
				}
				if (rating >= 2) {
					binding.star2.setImageResource(R.drawable.rating_star_full);
				}
				if (rating >= 3) {
					binding.star3.setImageResource(R.drawable.rating_star_full);
				}
				if (rating >= 4) {
					binding.star4.setImageResource(R.drawable.rating_star_full);
				}
				if (rating >= 5) {
					binding.star5.setImageResource(R.drawable.rating_star_full);
				}
			}
		}
	}

	/**
	 * Returns the value unclamped, so a restored answer of 7 reads back as 7 while five stars
	 * show.
	 */
	public int getRating() {
		return rating;
	}

	/**
	 * Clearing the color filter as well as the image removes tint left by a larger earlier rating;
	 * going from 4 to 2 untints stars 3 and 4.
	 */
	private void resetStars() {
		binding.star1.setImageResource(R.drawable.rating_star_empty);
		binding.star1.clearColorFilter();
		binding.star2.setImageResource(R.drawable.rating_star_empty);
		binding.star2.clearColorFilter();
		binding.star3.setImageResource(R.drawable.rating_star_empty);
		binding.star3.clearColorFilter();
		binding.star4.setImageResource(R.drawable.rating_star_empty);
		binding.star4.clearColorFilter();
		binding.star5.setImageResource(R.drawable.rating_star_empty);
		binding.star5.clearColorFilter();
	}

	public void onStar1Click() {
		resetStars();
		binding.star1.setImageResource(R.drawable.rating_star_full);
		// The null theme resolves the tertiary color without theme attributes.
		binding.star1.setColorFilter(getResources().getColor(R.color.tertiary, null));
		rating = 1;
		// Autoboxed to an Integer, the type setQuestion casts the answer back to.
		question.setAnswer(rating);
	}

	/**
	 * Every star handler follows the same reset, fill, tint and store order; only the number of
	 * stars differs.
	 */
	public void onStar2Click() {
		resetStars();
		binding.star1.setImageResource(R.drawable.rating_star_full);
		binding.star1.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star2.setImageResource(R.drawable.rating_star_full);
		binding.star2.setColorFilter(getResources().getColor(R.color.tertiary, null));
		rating = 2;
		question.setAnswer(rating);
	}

	public void onStar3Click() {
		resetStars();
		binding.star1.setImageResource(R.drawable.rating_star_full);
		binding.star1.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star2.setImageResource(R.drawable.rating_star_full);
		binding.star2.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star3.setImageResource(R.drawable.rating_star_full);
		binding.star3.setColorFilter(getResources().getColor(R.color.tertiary, null));
		rating = 3;
		question.setAnswer(rating);

	}

	public void onStar4Click() {
		resetStars();
		binding.star1.setImageResource(R.drawable.rating_star_full);
		binding.star1.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star2.setImageResource(R.drawable.rating_star_full);
		binding.star2.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star3.setImageResource(R.drawable.rating_star_full);
		binding.star3.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star4.setImageResource(R.drawable.rating_star_full);
		binding.star4.setColorFilter(getResources().getColor(R.color.tertiary, null));
		rating = 4;
		question.setAnswer(rating);
	}

	public void onStar5Click() {
		resetStars();
		binding.star1.setImageResource(R.drawable.rating_star_full);
		binding.star1.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star2.setImageResource(R.drawable.rating_star_full);
		binding.star2.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star3.setImageResource(R.drawable.rating_star_full);
		binding.star3.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star4.setImageResource(R.drawable.rating_star_full);
		binding.star4.setColorFilter(getResources().getColor(R.color.tertiary, null));
		binding.star5.setImageResource(R.drawable.rating_star_full);
		binding.star5.setColorFilter(getResources().getColor(R.color.tertiary, null));
		rating = 5;
		question.setAnswer(rating);
	}
}
