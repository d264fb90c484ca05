/*
 * Lets the user edit a deliverable text received in the "jiao" extra. Saving returns the text
 * under "jiaofu" with RESULT_OK; the back button leaves without setting a result.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class JiaofujianActivity1 extends Activity {
	private TextView text_fanhui, baocun;

	private EditText edtext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaofujian);
		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}

		});

		edtext = (EditText) findViewById(R.id.edtext);
		String ji = getIntent().getStringExtra("jiao");
		edtext.setText(ji);

		baocun = (TextView) findViewById(R.id.baocun);
		baocun.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				Bundle bundle = new Bundle();
				bundle.putString("jiaofu", edtext.getText().toString());

				// The bundle is added to the launching intent, so the caller gets back its own
				// extras together with "jiaofu".
				setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
				finish();
			}

		});

	}

}
