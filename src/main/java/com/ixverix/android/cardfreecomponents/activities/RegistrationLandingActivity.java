package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.content.ContentData;

/**
 * Landing screen of sign-up: register, sign in, or continue as a guest. The caller's extras (go to
 * home, receipt token, referral code, claim data, enrolling, prefilled user) are handed on to the
 * registration or sign-in screen, and a successful result from either (RESULT_LOGIN,
 * RESULT_REGISTER or RESULT_ENROLL) is passed back to the caller. Continuing as a guest, or
 * closing, returns RESULT_CANCELED.
 */
public class RegistrationLandingActivity extends CAFActivity {
    private static final int REGISTER_REQUEST = 4101;
    private static final int LOGIN_REQUEST = 4102;

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.registration_landing_activity);

        HeaderView header = findViewById(R.id.header);
        header.setType(HeaderView.TYPE_CLOSE);

        // The same content as the registration screen: loyalty sign-up text when there is some,
        // otherwise the standard text. Without content the layout's default texts stay.
        ContentData content = getContentData("CreateAccountLoyalty");
        if (content == null) {
            content = getContentData("CreateAccountStandard");
        }
        if (content != null) {
            TextView title = findViewById(R.id.landingTitle);
            TextView message = findViewById(R.id.landingMessage);
            if (content.getTitle() != null && content.getTitle().length() > 0) {
                title.setText(content.getTitle());
            }
            if (content.getDescription() != null && content.getDescription().length() > 0) {
                message.setText(content.getDescription());
                message.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.registerButton).setOnClickListener(v -> onRegisterClick());
        findViewById(R.id.signInButton).setOnClickListener(v -> onSignInClick());
        findViewById(R.id.guestButton).setOnClickListener(v -> onGuestClick());

        // A signed-in user enrolling from a receipt has no choice to make here: the registration
        // screen takes the enroll (account update) path at once.
        if (savedInstanceState == null && getIntent().getBooleanExtra(RegistrationActivity.IS_ENROLLING_KEY, false)) {
            onRegisterClick();
        }
    }

    public void onRegisterClick() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivityForResult(intent, REGISTER_REQUEST);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void onSignInClick() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // This screen already offers registration, so sign-in does not link back to it.
        intent.putExtra(LoginActivity.SHOW_CREATE_ACCOUNT, false);
        startActivityForResult(intent, LOGIN_REQUEST);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void onGuestClick() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign-in that ended outside this screen's results (a social sign-in that went on to
        // complete the account) leaves nothing to choose here.
        if (!isFinishing() && OauthManager.INSTANCE.isLoggedIn()
                && !getIntent().getBooleanExtra(RegistrationActivity.IS_ENROLLING_KEY, false)) {
            setResult(LoginActivity.RESULT_LOGIN);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REGISTER_REQUEST && requestCode != LOGIN_REQUEST) {
            return;
        }
        if (resultCode == LoginActivity.RESULT_LOGIN || resultCode == RegistrationActivity.RESULT_REGISTER
                || resultCode == RegistrationActivity.RESULT_ENROLL) {
            setResult(resultCode, data);
            finish();
        } else if (getIntent().getBooleanExtra(RegistrationActivity.IS_ENROLLING_KEY, false)) {
            // Enrolling never showed the choices, so a cancelled enroll closes this screen too.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}
