/*
 * Two numeric password fields from the shared password layout take a PIN and its confirmation.
 * Save stores the PIN only when the two match and are not empty, then finishes. A successful save
 * clears the isHomePress flag, as back does, so the pause that follows doesn't end the app.
 */
package kk.imagelocker;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dn3.imagelocker.R;

/**
 * Sets a new PIN, entered twice, in the "kk" preferences. Left other than by back or save, it
 * closes the main screen too (result 1234).
 */
public class PasswordChangeActivity extends BaseActivity {

	private EditText edtPin, edtConfirm;
	private boolean isHomePress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);
		setTitle(getString(R.string.change_pin));

		edtPin = findViewById(R.id.edtFirst);
		edtConfirm = findViewById(R.id.edtSecond);
		edtPin.setHint(getString(R.string.new_pin));
		edtConfirm.setHint(getString(R.string.confirm_pin));
		// A number-password field brings up the digit keypad and masks what is typed.
		edtPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edtConfirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pin = edtPin.getText().toString();
				// An empty first field fails even when the second is also empty, so an empty PIN
				// is never stored; e.g. 4321/1111 and empty/empty both only show the mismatch
				// toast.
				if (TextUtils.isEmpty(pin) || !pin.equals(edtConfirm.getText().toString())) {
					Toast.makeText(PasswordChangeActivity.this, getString(R.string.pin_mismatch), Toast.LENGTH_LONG).show();
					return;
				}
				// commit() writes synchronously, so the PIN is stored before the screen finishes;
				// it replaces any earlier "password" exactly as typed, with no trimming.
				getSharedPreferences("kk", MODE_PRIVATE).edit().putString("password", pin).commit();
				Toast.makeText(PasswordChangeActivity.this, getString(R.string.saved), Toast.LENGTH_LONG).show();
				// Cleared before finish(), whose pause would otherwise set 1234 and close the main
				// screen as well.
				isHomePress = false;
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		isHomePress = false;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isHomePress) {
			setResult(1234);
			finish();
		}
	}
}
