package com.ixverix.android.cardfreecomponents.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.MoneyInputFilter;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.TipOption;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    double tip = -1;
    /**
     * A value of -1 means not set. checkOrderTotal only adds these when they are 0 or more.
     */
    double deliveryFee = -1;
    double deliveryServiceCharge = -1;
    private double orderTotal = 1.0;
    private CheckoutActivityBinding binding;
    private Order order;
    private boolean isGooglePayEnabled = true;
    private boolean isCreditCardsEnabled = true;
    private boolean isGiftCardsEnabled = false;
    private ContentData content = null;


    private void initTip() {
        binding.tipContainer.setVisibility(View.VISIBLE);
        binding.tipHeader.setVisibility(View.VISIBLE);


        // Both states use the same colour, so the tip icon stays tertiary even when the field is
        // disabled.
        int[][] states = {
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.tertiary, null),  // enabled
                getResources().getColor(R.color.tertiary, null)   // disabled

        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        binding.otherValueText.setIcon(ContextCompat.getDrawable(this, R.drawable.wl_tip_icon), colorStateList);


        binding.otherValueText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

                double orderItemTotal = order.getOrderItemTotal();
                double tax = 0.0;
                // When the merchant option is set, tax is included in the tip base.
                if (merchantOptions.getCalculateTipAfterTax()) {
                    tax = order.getTax();
                    orderItemTotal += tax;
                }

                // The watcher is detached before rewriting the text, because setText would
                // otherwise call afterTextChanged again and recurse. It is reattached at the end
                // of this method.
                binding.otherValueText.setTextWatcher(null);
                // Text typed without a leading "$" gets one added, and every character except
                // digits, '.' and '^' is dropped. For example, "12a.5" becomes "$12.5".
                if (s.length() > 0 && s.charAt(0) != '$') {
                    String filterText = String.format("$%s", s.toString().replaceAll("[^\\d^.]", ""));
                    filterText = new SpannableString(filterText).toString();
                    binding.otherValueText.setText(filterText);
                    binding.otherValueText.setCursorPosition(filterText.length());

                } else if (s.length() > 1) {
                    binding.otherValueText.setText(s.toString());
                    binding.otherValueText.setCursorPosition(s.length());
                } else if (s.length() == 0 || s.toString().equals("$")) {
                    binding.otherValueText.setText("");
                }


                String value = binding.otherValueText.getText();
                try {
                    // This reads the reformatted text back, e.g. "$12.5" parses to 12.5.
                    double dollarValue = Double.parseDouble(value.replace("$", ""));
                    tip = dollarValue;
                    // new BigDecimal(double) takes the exact binary value, which is then rounded
                    // HALF_UP to cents, e.g. 3.456 becomes 3.46.
                    tip = new BigDecimal(tip).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (f != null) {
                        f.setTip(tip);
                    }


                    checkOrderTotal();
                    UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                    if (userPaymentData == null) {
                        userPaymentData = new UserPaymentData();
                        CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                    }
                    // The stored tip is the unrounded typed amount, while the tip field was
                    // rounded to cents above.
                    userPaymentData.setTip(dollarValue);
                    // The stored percent is a fraction of the tip base, e.g. 5 / 25.00 = 0.2. This
                    // is double division, so a zero base gives Infinity or NaN rather than an
                    // exception.
                    userPaymentData.setTipPercent(dollarValue / orderItemTotal);
                } catch (NumberFormatException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse to Double", e);
                }
                enableSubmit();
                binding.otherValueText.setTextWatcher(this);
            }
        });
        binding.otherValueText.setInputFilters(new InputFilter[]{new MoneyInputFilter(Integer.MAX_VALUE, 2)});
        binding.tipRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // RadioGroup.clearCheck() also calls this listener, with -1. The i > 0 test below then
            // leaves both the tip and the percent at 0.
            if (i == R.id.otherValue) {
                CompoundButton v = radioGroup.findViewById(R.id.otherValue);
                onAddValueRadioButtonChanged(v, v.isChecked());
            } else {
                CompoundButton v = radioGroup.findViewById(R.id.otherValue);
                onAddValueRadioButtonChanged(v, false);
                double dollarValue = 0.0;

                MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                double orderItemTotal = order.getOrderItemTotal();
                double tax = 0.0;
                if (merchantOptions.getCalculateTipAfterTax()) {
                    tax = order.getTax();
                    orderItemTotal += tax;
                }

                double percent = 0.0;
                if (i > 0) {
                    RadioButton b = radioGroup.findViewById(i);
                    TipOption option = (TipOption) b.getTag();
                    if (option != null) {
                        // A positive tipValue is a percentage, e.g. 20 on a 50.00 base gives
                        // 10.00. Otherwise the option is a fixed dollar amount.
                        if (option.getTipValue() > 0) {
                            percent = (option.getTipValue() / 100);
                            dollarValue = orderItemTotal * percent;
                            dollarValue = new BigDecimal(dollarValue).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        } else {
                            dollarValue = option.getDollarAmount();
                            // A percent of -1 marks a fixed-dollar tip. The restore code below
                            // treats any non-positive percent as a dollar match.
                            percent = -1.0;
                        }
                    }
                }


                UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                if (userPaymentData == null) {
                    userPaymentData = new UserPaymentData();
                    CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                }
                userPaymentData.setTip(dollarValue);
                userPaymentData.setTipPercent(percent);
                this.tip = dollarValue;
                this.tip = new BigDecimal(tip).setScale(2, RoundingMode.HALF_UP).doubleValue();
                OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                if (f != null) {
                    f.setTip(tip);
                }
                checkOrderTotal();
            }
        });

        List<TipOption> options = getTippingOptions();
        // Only the first three options are used. With fewer than three, fixed 15/20/25 percent
        // options are shown instead.
        if (options.size() > 2) {
            TipOption optionLow = options.get(0);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipLow, optionLow);
            TipOption optionMid = options.get(1);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipMid, optionMid);
            TipOption optionHigh = options.get(2);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipHigh, optionHigh);
        } else { //HARDCODED TIP OPTIONS
            TipOption optionLow = new TipOption();
            optionLow.setTipValue(15);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipLow, optionLow);
            TipOption optionMid = new TipOption();
            optionMid.setTipValue(20);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipMid, optionMid);
            TipOption optionHigh = new TipOption();
            optionHigh.setTipValue(25);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipHigh, optionHigh);
        }

        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        int identifier = 0;
        if (userPaymentData != null && userPaymentData.getTip() >= 0) {
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

            double orderItemTotal = order.getOrderItemTotal();
            double tax = 0.0;
            if (merchantOptions.getCalculateTipAfterTax()) {
                tax = order.getTax();
                orderItemTotal += tax;
            }

            double dollarValue = userPaymentData.getTip();
            double percent = userPaymentData.getTipPercent();
            if (percent > 0) {
                if (userPaymentData.getTipPercent() != 0.0) {
                    percent = userPaymentData.getTipPercent();
                } else {
                    percent = truncateTo(dollarValue / orderItemTotal, 2);
                }
                if (options.size() > 2) {
                    // This exact double comparison matches a percentage option, because a selected
                    // option stored percent as tipValue / 100, computed the same way. A custom
                    // amount divided by the base rarely matches and falls through to otherValue.
                    if (percent == options.get(0).getTipValue() / 100) {
                        identifier = R.id.tipLow;
                    } else if (percent == options.get(1).getTipValue() / 100) {
                        identifier = R.id.tipMid;
                    } else if (percent == options.get(2).getTipValue() / 100) {
                        identifier = R.id.tipHigh;
                    } else {
                        identifier = R.id.otherValue;
                        // The text is set before check() fires the listener, so
                        // onAddValueRadioButtonChanged parses this amount.
                        binding.otherValueText.setText(String.format(Locale.getDefault(), "$%.2f", dollarValue));
                    }
                } else { //HARDCODED OPTIONS
                    // 15 / 100 in double rounds to the same value as the literal .15, so a percent
                    // saved from the built-in options matches here.
                    if (percent == .15) {
                        identifier = R.id.tipLow;
                    } else if (percent == .20) {
                        identifier = R.id.tipMid;
                    } else if (percent == .25) {
                        identifier = R.id.tipHigh;
                    } else {
                        identifier = R.id.otherValue;
                        binding.otherValueText.setText(String.format(Locale.getDefault(), "$%.2f", dollarValue));
                    }
                }


            } else {
                // With fewer than three options, a dollar tip leaves identifier at 0, and the
                // group stays cleared.
                if (options.size() > 2) {
                    if (dollarValue == options.get(0).getDollarAmount()) {
                        identifier = R.id.tipLow;
                    } else if (dollarValue == options.get(1).getDollarAmount()) {
                        identifier = R.id.tipMid;
                    } else if (dollarValue == options.get(2).getDollarAmount()) {
                        identifier = R.id.tipHigh;
                    } else {
                        identifier = R.id.otherValue;
                        binding.otherValueText.setText(String.format(Locale.getDefault(), "$%.2f", dollarValue));
                    }
                }
            }


            // Clearing first makes check() fire the listener even when the same button was already
            // checked, so the tip and total are recomputed. Clearing also fires the listener with
            // -1, but dollarValue was already read.
            binding.tipRadioGroup.clearCheck();
            if (identifier != 0) {
                binding.tipRadioGroup.check(identifier);
            }

        } else {    // no saved tip: select the first option marked as default, if any
            binding.tipRadioGroup.clearCheck();
            if (options.size() > 2) {
                if (options.get(0).getDefaultTip()) {
                    binding.tipRadioGroup.check(R.id.tipLow);
                } else if (options.get(1).getDefaultTip()) {
                    binding.tipRadioGroup.check(R.id.tipMid);
                } else if (options.get(2).getDefaultTip()) {
                    binding.tipRadioGroup.check(R.id.tipHigh);
                } else {
                    binding.tipRadioGroup.clearCheck();
                }
            } else {
                binding.tipRadioGroup.clearCheck();
            }
        }
    }

    /**
     * The int cast truncates toward zero, e.g. (0.1875, 2) gives 18, which becomes 0.18. Products
     * beyond the int range clamp to Integer.MAX_VALUE.
     */
    private double truncateTo(double unroundedNumber, int decimalPlaces) {
        int truncatedNumberInt = (int) (unroundedNumber * Math.pow(10, decimalPlaces));
        double truncatedNumber = (double) (truncatedNumberInt / Math.pow(10, decimalPlaces));
        return truncatedNumber;
    }

    /**
     * Store options take precedence over merchant options. "OrderAhead" entries are preferred and
     * "Default" entries are the fallback. Entries of other types or with no type are skipped. The
     * result may be empty but is never null.
     */
    private List<TipOption> getTippingOptions() {
        List<TipOption> result = new ArrayList<>();
        List<TipOption> defaultTipOptions = new ArrayList<>();

        List<TipOption> tipOptionsList = null;
        Store store = StoreManager.INSTANCE.getCurrentStore();

        if (store != null && store.getTippingOptions() != null) {
            tipOptionsList = store.getTippingOptions();
        } else {
            //MerchantOptions
            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (options != null) {
                tipOptionsList = options.getTipOptionsList();
            }
        }

        if (tipOptionsList != null) {
            for (TipOption tipOption : tipOptionsList) {
                if (tipOption.getTippingOptionType() != null) {
                    if (tipOption.getTippingOptionType().equalsIgnoreCase("OrderAhead")) {
                        result.add(tipOption);
                    } else if (tipOption.getTippingOptionType().equalsIgnoreCase("Default")) {
                        defaultTipOptions.add(tipOption);
                    }
                }
            }
        }

        if (result.size() > 0) {
            return result;
        }

        return defaultTipOptions;
    }


    private void updateTips(int stringResId, TextView view, TipOption option) {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

        double orderItemTotal = order.getOrderItemTotal();
        double tax = 0.0;
        if (merchantOptions.getCalculateTipAfterTax()) {
            tax = order.getTax();
            orderItemTotal += tax;
        }

        if (option.getTipValue() > 0) {
            double percentageValue = orderItemTotal * (option.getTipValue() / 100);
            percentageValue = new BigDecimal(percentageValue).setScale(2, RoundingMode.HALF_UP).doubleValue();
            String result = String.format(Locale.getDefault(), getString(stringResId), (int) option.getTipValue(), percentageValue);
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(result);
            // The price part starts at the first '$'. The formatted string must contain one, or
            // substring(-1) throws.
            int position = result.indexOf('$');
            String priceLabel = result.substring(position);
            // The price part is drawn at 67% of the text size.
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(.67f);

            CAFUtility.setSpannable(view, spannable, relativeSizeSpan, priceLabel);

        } else {
            double dollarAmount = option.getDollarAmount();
            view.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString),
                    dollarAmount));
        }

        // The tag carries the option, and the radio group listener reads it back.
        view.setTag(option);
    }


    public void onAddValueRadioButtonChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.customTipContainer.setVisibility(View.VISIBLE);
            binding.otherValueText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }

            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

            double orderItemTotal = order.getOrderItemTotal();
            double tax = 0.0;
            if (merchantOptions.getCalculateTipAfterTax()) {
                tax = order.getTax();
                orderItemTotal += tax;
            }

            // An empty field or a lone "$" counts as a zero tip.
            if (binding.otherValueText.getText().length() != 0 && !binding.otherValueText.getText().equals("$")) {

                String value = binding.otherValueText.getText();
                try {
                    double dollarValue = Double.parseDouble(value.replace("$", ""));
                    UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                    if (userPaymentData == null) {
                        userPaymentData = new UserPaymentData();
                        CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                    }
                    userPaymentData.setTip(dollarValue);
                    userPaymentData.setTipPercent(dollarValue / orderItemTotal);
                    tip = dollarValue;
                    tip = new BigDecimal(tip).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (f != null) {
                        f.setTip(tip);
                    }
                    checkOrderTotal();
                } catch (NumberFormatException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse to double", e);
                }
            } else {
                UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                if (userPaymentData == null) {
                    userPaymentData = new UserPaymentData();
                    CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                }
                userPaymentData.setTip(0);
                userPaymentData.setTipPercent(0.0);
                tip = 0;
                // This is the only path here that writes the tip to the order itself; the others
                // only update the fragment and the payment data.
                order.setTip(0);

                OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                if (f != null) {
                    f.setTip(tip);
                }
                checkOrderTotal();
            }

        } else {

            binding.customTipContainer.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(binding.otherValueText.getWindowToken(), 0);
            }
        }

        enableSubmit();
    }


    // recomputes the order total and toggles the Google Pay and order buttons
    private void checkOrderTotal() {
        double total = order.getTotal();
        // A negative fee means none was set (the fields start at -1). A set service charge
        // replaces the order's own charge rather than adding to it.
        total = (deliveryFee >= 0) ? deliveryFee + total : total;
        total = (deliveryServiceCharge >= 0) ? deliveryServiceCharge + total : order.getServiceCharge() + total;
        orderTotal = total + tip;

        // A total of zero or less hides Google Pay and shows the order button with the no-price
        // label.
        if (orderTotal > 0) {

            if (isGooglePayEnabled) {
                binding.googlePayButton.setVisibility(View.VISIBLE);

                // When Google Pay is the only enabled method, the order button is hidden.
                if (!isCreditCardsEnabled && !isGiftCardsEnabled) {
                    binding.orderButton.setVisibility(View.GONE);
                }
            }

            if (content != null) {
                MetaData metaData = content.getMetaData();
                if (metaData != null) {
                    binding.orderButton.setText(metaData.getButtonCta());
                } else {
                    binding.orderButton.setText(R.string.checkoutSubmitButton);
                }
            } else {
                binding.orderButton.setText(R.string.checkoutSubmitButton);
            }
        } else {
            binding.googlePayButton.setVisibility(View.GONE);
            binding.orderButton.setVisibility(View.VISIBLE);
            binding.orderButton.setText(R.string.checkoutSubmitButtonNoPrice);
        }
    }

}
