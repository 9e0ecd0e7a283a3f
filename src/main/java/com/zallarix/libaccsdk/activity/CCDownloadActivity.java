/*
 * Shows a download prompt with two buttons: return closes the screen, while download tries to open
 * a fixed web address in a browser and then closes the screen whatever the outcome. setupListeners
 * has to run after onCreate has looked up both views, or the listeners would be set on null
 * fields.
 */
package com.zallarix.libaccsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zallarix.libaccsdk.R;
import com.norraVik.misc.Logger;

public class CCDownloadActivity extends Activity
{
	// view
	View returnButton;
	Button downloadButton;

	// listener
	private void setupListeners()
	{
		// return button
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// download button
		downloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openDownloadPage();
			}
		});
	}

	private void openDownloadPage()
	{
		// goto download page
		Uri downloadUri = Uri.parse("https://download.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
		// NEW_TASK lets the browser run in its own task, apart from this screen, which finishes
		// right after.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Logger.debug("CCDownloadActivity, uri=" + downloadUri);
		
		try
		{
			// switch 1, system default browser
			startActivity(intent);
		}
		catch( Exception e )
		{
			Logger.error("CCDownloadActivity, switch 1, " + e.getMessage());
			
			// switch 2, common webbroswer
	        Uri openUri = Uri.parse("https://download.example");
	        Intent intent2 = new Intent(Intent.ACTION_VIEW, openUri);
	        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The fallback names one browser component explicitly, so it works only on devices
			// that ship that package; otherwise startActivity throws and the toast below is shown.
			intent2.setClassName("com.android.browser",
			        "com.android.browser.BrowserActivity");
			try
			{
				startActivity(intent2);
			}
			catch( Exception e2 )
			{
				Logger.error("CCDownloadActivity, switch 2, " + e2.getMessage());
				Toast.makeText(this, R.string.unable_to_start_webbroswer, Toast.LENGTH_SHORT).show();
			}
		}
		finish(); // 最后需要finish
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);

		// find view
		returnButton = findViewById(R.id.returnBtn);
		downloadButton = (Button) findViewById(R.id.downloadBtn);

		// set listeners
		setupListeners();
	}

}
