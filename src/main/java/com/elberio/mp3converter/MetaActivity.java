/*
 * Shows an editor for one track's tag fields and cover image, then returns the TagInfo to the
 * caller under EXTRA_META_INFO. The starting values come from saved state or the launching intent.
 * The cover bytes come from there too, or are loaded from the tag's cover path. Picking a cover
 * opens an image chooser; the result fills the image bytes and records the picked URI. OK copies
 * the text fields, and the picked URI if any, into the TagInfo. Cancel returns it with
 * RESULT_CANCELED.
 */
package com.elberio.mp3converter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.model.TagInfo;
import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

public class MetaActivity extends BaseActivity implements View.OnClickListener {
	
	private Typeface typeface;
	
	private TagInfo meta;
	
	private ImageView coverImage;
	
	private Button okButton, cancelButton, coverButton;
	private EditText titleEdit, artistEdit, albumEdit, genreEdit, yearEdit;
	
	/**
	 * Bytes of the cover currently shown; null leaves the ImageView unchanged.
	 */
	private byte[] imageBytes = null;
	
	private final int pickRequestCode = 100;
	/**
	 * Stays empty until an image pick succeeds; only a non-empty value replaces the tag's cover
	 * path when OK is pressed.
	 */
	private String imageUri = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meta);
		enableHomeButton();
		
		typeface = AudioUtils.getAppTypeface(this);

		TextView coverLabel = (TextView) findViewById(R.id.txtCover);
		coverLabel.setTypeface(typeface);
		TextView titleLabel = (TextView) findViewById(R.id.textView1);
		titleLabel.setTypeface(typeface);
		TextView albumLabel = (TextView) findViewById(R.id.textView2);
		albumLabel.setTypeface(typeface);
		TextView artistLabel = (TextView) findViewById(R.id.textView3);
		artistLabel.setTypeface(typeface);
		TextView genreLabel = (TextView) findViewById(R.id.textView4);
		genreLabel.setTypeface(typeface);
		TextView yearLabel = (TextView) findViewById(R.id.textView5);
		yearLabel.setTypeface(typeface);
		
		coverImage = (ImageView) findViewById(R.id.imgCover);
		
		coverButton = (Button) findViewById(R.id.btnCover);
		coverButton.setTypeface(typeface);
		
		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setTypeface(typeface);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setTypeface(typeface);
		
		titleEdit = (EditText) findViewById(R.id.editTitle);
		titleEdit.setTypeface(typeface);
		albumEdit = (EditText) findViewById(R.id.editAlbum);
		albumEdit.setTypeface(typeface);
		artistEdit = (EditText) findViewById(R.id.editArtist);
		artistEdit.setTypeface(typeface);
		genreEdit = (EditText) findViewById(R.id.editGenre);
		genreEdit.setTypeface(typeface);
		yearEdit = (EditText) findViewById(R.id.editYear);
		yearEdit.setTypeface(typeface);
		
		coverButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// Saved state takes priority over the intent, so edits in progress and a picked cover
		// survive recreation.
		if (savedInstanceState != null) {
			meta = (TagInfo) savedInstanceState.getSerializable("EXTRA_META_INFO");
			imageBytes = savedInstanceState.getByteArray("EXTRA_IMAGE_BYTES");
			imageUri = savedInstanceState.getString("EXTRA_IMAGE_URI");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				meta = (TagInfo) intent.getSerializableExtra("EXTRA_META_INFO");
				imageBytes = intent.getByteArrayExtra("EXTRA_IMAGE_BYTES");
			} else {
				// Without a launching intent, editing starts from an empty TagInfo.
				meta = new TagInfo();
			}
		}
		
		titleEdit.setText(meta.getTitle());
		albumEdit.setText(meta.getAlbum());
		artistEdit.setText(meta.getArtist());
		genreEdit.setText(meta.getGenre());
		yearEdit.setText(meta.getYear());
		
		// Only when no bytes were supplied: they are loaded from the tag's cover path, with the
		// embedded flag telling AudioUtils how to read that path.
		if (imageBytes == null) {
			if (!meta.getCoverPath().equals("")) {
				imageBytes = AudioUtils.loadArtworkBytes(this, meta.getCoverPath(), meta.isEmbeddedCover());
			}
		}
		
		showCover();
	}
	
	private void showCover() {
		if (imageBytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			coverImage.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only a successful result for this screen's own pick request that carries data.
		if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			try {
				// The picked URI is stored only if loading the thumbnail does not throw first.
				imageBytes = AudioUtils.loadThumbnailBytes(this, uri);
				imageUri = data.getDataString();
				showCover();
			} catch (Exception e) {
				AudioUtils.showToast(this, getString(R.string.error_retrieve_image));
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCover:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
			    // Wrapped in a chooser so the user picks the gallery app. If no app can handle the
			    // pick, the catch below shows a toast instead.
			    intent = Intent.createChooser(intent, getString(R.string.title_choose_image));
			    startActivityForResult(intent , pickRequestCode);
			} catch (ActivityNotFoundException e) {
				AudioUtils.showToast(this, getResources().getString(R.string.error_image_app));
			}
			break;
		default:
			// The default branch handles both OK and Cancel; only OK writes the edited fields back
			// into meta.
			if (v.getId() == R.id.btnOK) {
				// Click OK
				if (!imageUri.equals("")) {
					meta.setCoverPath(imageUri);
					meta.setEmbeddedCover(false);
				}
				meta.setTitle(titleEdit.getText().toString());
				meta.setAlbum(albumEdit.getText().toString());
				meta.setArtist(artistEdit.getText().toString());
				meta.setGenre(genreEdit.getText().toString());
				meta.setYear(yearEdit.getText().toString());
			}
			Intent intent = new Intent();
			intent.putExtra("EXTRA_META_INFO", meta);
			// meta is sent back in both cases; on cancel it holds the values the screen started
			// with.
			setResult((v.getId() == R.id.btnOK) ? RESULT_OK : RESULT_CANCELED, intent);
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("EXTRA_META_INFO", meta);
		// Image bytes and URI are saved so a picked cover survives recreation.
		outState.putByteArray("EXTRA_IMAGE_BYTES", imageBytes);
		outState.putString("EXTRA_IMAGE_URI", imageUri);
		super.onSaveInstanceState(outState);
	}

}
