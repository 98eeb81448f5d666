// Stand-in for FirebaseUI's sign-in screens: one e-mail field that signs that e-mail's user in locally.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Back leaves with RESULT_CANCELED and no data, as the framework does by default.
 */
public class EmailSignInActivity extends Activity {
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_LOGO = "logo";

    private EditText emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0)
            setTheme(theme);
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        emailText = new EditText(this);
        emailText.setHint("E-mail");
        emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailText);
        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signInButton);
        setContentView(layout);
    }

    private void signIn() {
        String email = emailText.getText().toString().trim();
        if (email.isEmpty()) {
            emailText.setError("Enter your e-mail");
            return;
        }
        // Signs in with the e-mail alone, with no password or network check, unlike FirebaseUI.
        FirebaseAuth.getInstance().signInWithEmail(email);
        // The result has no error-code extra, so IdpResponse.fromResultIntent reads it as code 0.
        setResult(RESULT_OK, new Intent().putExtra("email", email));
        finish();
    }
}
