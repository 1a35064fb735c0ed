/*
 * Reuses the password layout's two fields as a free-text question and its answer. Save trims both
 * and refuses with a toast when either is empty. Otherwise it stores the pair and closes the
 * screen.
 */
package kk.imagelocker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dn3.imagelocker.R;

/**
 * Sets the recovery question and its answer in the "kk" preferences.
 */
public class PasswordRecoveryActivity extends BaseActivity {

	private EditText edtQuestion, edtAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);
		setTitle(getString(R.string.change_questions));

		edtQuestion = findViewById(R.id.edtFirst);
		edtAnswer = findViewById(R.id.edtSecond);
		edtQuestion.setHint(getString(R.string.question));
		edtAnswer.setHint(getString(R.string.answer));

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a blank entry such as " " count as empty and stores "Rex " as
				// "Rex".
				String question = edtQuestion.getText().toString().trim();
				String answer = edtAnswer.getText().toString().trim();
				if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
					Toast.makeText(PasswordRecoveryActivity.this, getString(R.string.fill_both), Toast.LENGTH_LONG).show();
					return;
				}
				// Both keys go in one commit, so a new question is never stored alongside an old
				// answer.
				getSharedPreferences("kk", MODE_PRIVATE).edit().putString("question", question)
						.putString("answer", answer).commit();
				Toast.makeText(PasswordRecoveryActivity.this, getString(R.string.saved), Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
